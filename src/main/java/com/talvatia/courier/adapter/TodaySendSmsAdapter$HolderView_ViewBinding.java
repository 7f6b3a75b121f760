/*
 * Wires the phone, type and state text views of a row that lists SMS sent today to
 * TodaySendSmsAdapter.HolderView by id, and clears them on unbind. Lookups are strict: a missing
 * id or a non-TextView throws when the holder is built.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class TodaySendSmsAdapter$HolderView_ViewBinding implements Unbinder {
  public TodaySendSmsAdapter.HolderView target;

  @UiThread
  public TodaySendSmsAdapter$HolderView_ViewBinding(TodaySendSmsAdapter.HolderView target, View source) {
    this.target = target;

    target.userPhoneTv = Utils.findRequiredViewAsType(source, R.id.user_phone_tv, "field 'userPhoneTv'", TextView.class);
    target.smsTypeTv = Utils.findRequiredViewAsType(source, R.id.sms_type_tv, "field 'smsTypeTv'", TextView.class);
    target.smsStateTv = Utils.findRequiredViewAsType(source, R.id.sms_state_tv, "field 'smsStateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodaySendSmsAdapter.HolderView target = this.target;
    // unbind clears this.target before the fields, so calling it twice throws at this check
    // instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoneTv = null;
    target.smsTypeTv = null;
    target.smsStateTv = null;
  }
}
