/*
 * Binds a BuySMSPacketAct's views to its fields and wires one click handler, then undoes both in
 * unbind. The constructor finds each view by id under the given source and fails at once if one is
 * missing. unbind may run only once per binding.
 */
package com.talvatia.courier.activity.smsPacket;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class BuySMSPacketAct_ViewBinding implements Unbinder {
  public BuySMSPacketAct target;

  public View smsBuyRecordView;

  @UiThread
  public BuySMSPacketAct_ViewBinding(BuySMSPacketAct target) {
    // With only the activity given, its window's decor view is the search root, so the content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuySMSPacketAct_ViewBinding(final BuySMSPacketAct target, View source) {
    this.target = target;

    View view;
    target.residueSmsNum = Utils.findRequiredViewAsType(source, R.id.residue_sms_num, "field 'residueSmsNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sms_buy_record, "method 'onViewClicked'");
    smsBuyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuySMSPacketAct target = this.target;
    // A second unbind throws instead of clearing twice. Nulling target first is what makes this
    // check hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.residueSmsNum = null;
    target.recyclerView = null;

    // Detaching the listener keeps the view from calling back into the activity after unbinding.
    smsBuyRecordView.setOnClickListener(null);
    smsBuyRecordView = null;
  }
}
