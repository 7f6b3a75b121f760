/*
 * Binds FaceRecognitionStepAct's reminder text and confirm button, and sends debounced clicks on
 * the button to onViewClicked. unbind clears the target's fields and the click listener, and may
 * be called only once per binding.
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

public class FaceRecognitionStepAct_ViewBinding implements Unbinder {
  public FaceRecognitionStepAct target;

  public View viewBtnConfirm;

  @UiThread
  public FaceRecognitionStepAct_ViewBinding(FaceRecognitionStepAct target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionStepAct_ViewBinding(final FaceRecognitionStepAct target, View source) {
    this.target = target;

    View view;
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
    // The lookup is required, so a layout without btn_confirm fails during binding.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // The button is kept here so that unbind can remove its click listener.
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceRecognitionStepAct target = this.target;
    // A repeated unbind throws this exception, since the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRemind = null;
    target.btnConfirm = null;

    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
