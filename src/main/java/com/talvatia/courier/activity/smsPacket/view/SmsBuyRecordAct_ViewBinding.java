package com.talvatia.courier.activity.smsPacket.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import f.c.c_2;
import f.c.e_2;

/**
 * Binds SmsBuyRecordAct's views and sends both clickable layouts to onViewClicked, which tells
 * them apart by id.
 */
public class SmsBuyRecordAct_ViewBinding implements Unbinder {
  public SmsBuyRecordAct target;

  public View dateSelectLayoutView;

  public View residueSmsLayoutView;

  /**
   * Looks views up under the window's decor view, so setContentView must already have run.
   */
  @UiThread
  public SmsBuyRecordAct_ViewBinding(SmsBuyRecordAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsBuyRecordAct_ViewBinding(final SmsBuyRecordAct target, View source) {
    this.target = target;

    View view;
    target.yearTv = e_2.f(source, R.id.year_tv, "field 'yearTv'", TextView.class);
    target.monthTv = e_2.f(source, R.id.month_tv, "field 'monthTv'", TextView.class);
    target.residueSmsNum = e_2.f(source, R.id.residue_sms_num, "field 'residueSmsNum'", TextView.class);
    target.recyclerView = e_2.f(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = e_2.f(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    view = e_2.e(source, R.id.date_select_layout, "method 'onViewClicked'");
    // Only this binding keeps the layout, and only so unbind can detach its listener. The activity
    // has no field for it.
    dateSelectLayoutView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = e_2.e(source, R.id.residue_sms_layout, "method 'onViewClicked'");
    residueSmsLayoutView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsBuyRecordAct target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearTv = null;
    target.monthTv = null;
    target.residueSmsNum = null;
    target.recyclerView = null;
    target.rootView = null;

    // The listeners capture target, so they are detached to stop the views holding the activity.
    dateSelectLayoutView.setOnClickListener(null);
    dateSelectLayoutView = null;
    residueSmsLayoutView.setOnClickListener(null);
    residueSmsLayoutView = null;
  }
}
