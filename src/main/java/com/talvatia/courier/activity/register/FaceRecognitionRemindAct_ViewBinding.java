/*
 * Connects FaceRecognitionRemindAct's info text, confirm button and agreement text to the views in
 * the given root. Confirm clicks are sent to onViewClicked through a debouncing listener. unbind
 * nulls all three fields, detaches the click listener, and throws if it is called a second time.
 */
package com.talvatia.courier.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FaceRecognitionRemindAct_ViewBinding implements Unbinder {
  public FaceRecognitionRemindAct activity;

  public View confirmView;

  @UiThread public FaceRecognitionRemindAct_ViewBinding(FaceRecognitionRemindAct activity) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // binding.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionRemindAct_ViewBinding(final FaceRecognitionRemindAct target, View source) {
    this.activity = target;

    target.tvInfoFace = Utils.findRequiredViewAsType(source, R.id.tv_info_face, "field 'tvInfoFace'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked();
      }
    });
    // Looked up after the button's listener is attached; a missing view fails here, partway
    // through binding.
    target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
  }

  @Override 
  @CallSuper
  public void unbind() {
    FaceRecognitionRemindAct target = activity;
    // A second call throws, because the activity reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.tvInfoFace = null;
    target.btnConfirm = null;
    target.agreementTv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
