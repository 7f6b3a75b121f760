/*
 * Connects BatchSendSMSAct's send_sms_btn to its onViewClicked through a debouncing click
 * listener, and removes that listener on unbind.
 */
package com.talvatia.courier.activity.smsPacket;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class BatchSendSMSAct_ViewBinding implements Unbinder {
  public BatchSendSMSAct target;

  public View sendSmsBtnView;

  @UiThread
  public BatchSendSMSAct_ViewBinding(BatchSendSMSAct target) {
    // Uses the activity window's decor view as the root for finding the button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatchSendSMSAct_ViewBinding(final BatchSendSMSAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send_sms_btn, "method 'onViewClicked'");
    sendSmsBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts at most one confirm
    // dialog.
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
    BatchSendSMSAct target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the button's reference back to the activity.
    sendSmsBtnView.setOnClickListener(null);
    sendSmsBtnView = null;
  }
}
