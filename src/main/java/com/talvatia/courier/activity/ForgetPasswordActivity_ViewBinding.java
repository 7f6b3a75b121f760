/*
 * Wires ForgetPasswordActivity to its layout. The constructor looks up both remind text views and
 * both buttons, and routes each button's click through onViewClicked. unbind reverses this by
 * clearing the fields and listeners. A second unbind call finds target null and throws
 * IllegalStateException.
 */
package com.talvatia.courier.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  public ForgetPasswordActivity target;

  public View viewPhoneMsg;

  public View viewIdNo;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail when the id is missing or of the wrong type, and the message
    // names the field or method.
    target.remindTv1 = Utils.findRequiredViewAsType(source, R.id.remind_tv_1, "field 'remindTv1'", TextView.class);
    target.remindTv2 = Utils.findRequiredViewAsType(source, R.id.remind_tv_2, "field 'remindTv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_phone_msg, "method 'onViewClicked'");
    viewPhoneMsg = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_id_no, "method 'onViewClicked'");
    viewIdNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first so that a repeated unbind is caught by the check above.
    this.target = null;

    target.remindTv1 = null;
    target.remindTv2 = null;

    viewPhoneMsg.setOnClickListener(null);
    viewPhoneMsg = null;
    viewIdNo.setOnClickListener(null);
    viewIdNo = null;
  }
}
