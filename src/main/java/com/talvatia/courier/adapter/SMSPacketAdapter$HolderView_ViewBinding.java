/*
 * Resolves the count and amount text views of an SMS packet row by id and assigns them to the
 * SMSPacketAdapter.HolderView fields. unbind nulls them again. A missing or mistyped view makes
 * the constructor throw.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class SMSPacketAdapter$HolderView_ViewBinding implements Unbinder {
  public SMSPacketAdapter.HolderView target;

  @UiThread
  public SMSPacketAdapter$HolderView_ViewBinding(SMSPacketAdapter.HolderView target, View source) {
    this.target = target;

    target.smsCountTv = Utils.findRequiredViewAsType(source, R.id.sms_count_tv, "field 'smsCountTv'", TextView.class);
    target.packetAmtTv = Utils.findRequiredViewAsType(source, R.id.packet_amt_tv, "field 'packetAmtTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because this.target is nulled before the fields are cleared, a second unbind fails the null
    // check and throws.
    SMSPacketAdapter.HolderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsCountTv = null;
    target.packetAmtTv = null;
  }
}
