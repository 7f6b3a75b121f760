/*
 * Binds the four text views of an SMS purchase record row, the date header and three detail lines,
 * into SmsBuyRecordAdapter.HolderViewRecord by id, and nulls them on unbind. The constructor
 * throws if any id is missing or has the wrong view type.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class SmsBuyRecordAdapter$HolderViewRecord_ViewBinding implements Unbinder {
  public SmsBuyRecordAdapter.HolderViewRecord target;

  @UiThread
  public SmsBuyRecordAdapter$HolderViewRecord_ViewBinding(SmsBuyRecordAdapter.HolderViewRecord target, View source) {
    this.target = target;

    target.dateStr = Utils.findRequiredViewAsType(source, R.id.date_str, "field 'dateStr'", TextView.class);
    target.userPhoneTv = Utils.findRequiredViewAsType(source, R.id.user_phone_tv, "field 'userPhoneTv'", TextView.class);
    target.smsTypeTv = Utils.findRequiredViewAsType(source, R.id.sms_type_tv, "field 'smsTypeTv'", TextView.class);
    target.smsStateTv = Utils.findRequiredViewAsType(source, R.id.sms_state_tv, "field 'smsStateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before the views are cleared makes unbind one-shot: a repeated call
    // reaches the null check and throws IllegalStateException.
    SmsBuyRecordAdapter.HolderViewRecord target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateStr = null;
    target.userPhoneTv = null;
    target.smsTypeTv = null;
    target.smsStateTv = null;
  }
}
