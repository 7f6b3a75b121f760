/*
 * Binds FaceRecognitionRemindAct's three views from the layout and routes taps on the confirm
 * button to its onViewClicked, using a debouncing listener. unbind reverses this: it clears the
 * target's view fields, detaches the listener, and may run only once per binding.
 */
package com.talvatia.courier.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class FaceRecognitionRemindAct_ViewBinding implements Unbinder {
  public FaceRecognitionRemindAct target;

  public View viewBtnConfirm;

  @UiThread
  public FaceRecognitionRemindAct_ViewBinding(FaceRecognitionRemindAct target) {
    // With no source view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionRemindAct_ViewBinding(final FaceRecognitionRemindAct target, View source) {
    this.target = target;

    View view;
    target.tvInfoFace = Utils.findRequiredViewAsType(source, R.id.tv_info_face, "field 'tvInfoFace'", TextView.class);
    // A required lookup: if btn_confirm is missing from the layout, binding fails at this point
    // rather than later.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // The button is also kept here so that unbind can detach its listener after the target's
    // fields are cleared.
    viewBtnConfirm = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one tap triggers one permission
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceRecognitionRemindAct target = this.target;
    // A second call to unbind throws this exception, because the target reference has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfoFace = null;
    target.btnConfirm = null;
    target.agreementTv = null;

    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
