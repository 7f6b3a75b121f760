/*
 * Finds the six text views of a coupon ticket row by id and assigns them to
 * TicketAdapter.ViewHolder fields. unbind resets the fields to null. Each lookup requires the id
 * to exist and to be a TextView; otherwise construction throws, so layout changes show up as soon
 * as a holder is created.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class TicketAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TicketAdapter.ViewHolder target;

  @UiThread
  public TicketAdapter$ViewHolder_ViewBinding(TicketAdapter.ViewHolder target, View source) {
    this.target = target;

    target.villageTicket = Utils.findRequiredViewAsType(source, R.id.village_ticket, "field 'villageTicket'", TextView.class);
    target.indateTicket = Utils.findRequiredViewAsType(source, R.id.indate_ticket, "field 'indateTicket'", TextView.class);
    target.numberTicket = Utils.findRequiredViewAsType(source, R.id.number_ticket, "field 'numberTicket'", TextView.class);
    target.useCountTicket = Utils.findRequiredViewAsType(source, R.id.use_count_ticket, "field 'useCountTicket'", TextView.class);
    target.discountTicket = Utils.findRequiredViewAsType(source, R.id.discount_ticket, "field 'discountTicket'", TextView.class);
    target.addressTicket = Utils.findRequiredViewAsType(source, R.id.address_ticket, "field 'addressTicket'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and the field is cleared first, so only the first unbind succeeds and
    // any later call throws IllegalStateException.
    TicketAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.villageTicket = null;
    target.indateTicket = null;
    target.numberTicket = null;
    target.useCountTicket = null;
    target.discountTicket = null;
    target.addressTicket = null;
  }
}
