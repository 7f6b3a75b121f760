/*
 * Binds five views of a MySMSPacketAct to its fields and routes clicks on the residue and
 * today-send layouts to its onViewClicked. It keeps both clickable views so unbind can detach
 * their listeners. Views are found by id under the given source, and a missing one makes the
 * constructor fail at once. unbind clears the activity's fields and both listeners, and may run
 * only once.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class MySMSPacketAct_ViewBinding implements Unbinder {
  public MySMSPacketAct target;

  public View residueLayoutView;

  public View todaySendLayoutView;

  @UiThread
  public MySMSPacketAct_ViewBinding(MySMSPacketAct target) {
    // With only the activity given, its window's decor view is the search root, so setContentView
    // must have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySMSPacketAct_ViewBinding(final MySMSPacketAct target, View source) {
    this.target = target;

    View view;
    target.sendSmsMonth = Utils.findRequiredViewAsType(source, R.id.send_sms_month, "field 'sendSmsMonth'", TextView.class);
    target.checkMoreTv = Utils.findRequiredViewAsType(source, R.id.check_more_tv, "field 'checkMoreTv'", TextView.class);
    target.residueSmsNum = Utils.findRequiredViewAsType(source, R.id.residue_sms_num, "field 'residueSmsNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.residue_layout, "method 'onViewClicked'");
    residueLayoutView = view;
    // Both layouts share one handler method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_send_layout, "method 'onViewClicked'");
    todaySendLayoutView = view;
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
    MySMSPacketAct target = this.target;
    // Nulling target before clearing means a second call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendSmsMonth = null;
    target.checkMoreTv = null;
    target.residueSmsNum = null;
    target.recyclerView = null;
    target.rootView = null;

    // Listeners are removed before the references are dropped, so neither layout can call the
    // activity after unbinding.
    residueLayoutView.setOnClickListener(null);
    residueLayoutView = null;
    todaySendLayoutView.setOnClickListener(null);
    todaySendLayoutView = null;
  }
}
