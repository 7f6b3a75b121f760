/*
 * Binds ResultModifyByFaceIdAct's image, message and finish button by id, and sends debounced
 * clicks on the button to onViewClicked. unbind clears the three fields and the listener. The
 * one-argument constructor searches from the activity's window decor view, and a missing id or
 * wrong view type makes the lookup throw.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class ResultModifyByFaceIdAct_ViewBinding implements Unbinder {
  public ResultModifyByFaceIdAct target;

  public View finishBtnView;

  @UiThread
  public ResultModifyByFaceIdAct_ViewBinding(ResultModifyByFaceIdAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultModifyByFaceIdAct_ViewBinding(final ResultModifyByFaceIdAct target, View source) {
    this.target = target;

    View view;
    target.resultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'resultImg'", ImageView.class);
    target.resultMsg = Utils.findRequiredViewAsType(source, R.id.result_msg, "field 'resultMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onViewClicked'");
    target.finishBtn = Utils.castView(view, R.id.finish_btn, "field 'finishBtn'", Button.class);
    // The view is kept apart from target.finishBtn so unbind can still reach it after the target's
    // fields are nulled.
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultModifyByFaceIdAct target = this.target;
    // target is nulled right after this check, so a repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultImg = null;
    target.resultMsg = null;
    target.finishBtn = null;

    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
