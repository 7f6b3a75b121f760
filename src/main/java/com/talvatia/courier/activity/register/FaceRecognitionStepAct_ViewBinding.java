/*
 * Binds FaceRecognitionStepAct's views. The constructor looks up the reminder text and confirm
 * button under a root view, stores them in the activity's fields and routes debounced clicks to
 * onViewClicked. unbind reverses this, once.
 */
package com.talvatia.courier.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class FaceRecognitionStepAct_ViewBinding implements Unbinder {
  public FaceRecognitionStepAct target;

  public View btnConfirmView;

  @UiThread
  public FaceRecognitionStepAct_ViewBinding(FaceRecognitionStepAct target) {
    // Without an explicit root, the window's decor view is searched, so binding must follow
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionStepAct_ViewBinding(FaceRecognitionStepAct target, View source) {
    this.target = target;

    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // Kept so unbind can still detach the listener after the activity's field is nulled.
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceRecognitionStepAct target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRemind = null;
    target.btnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
