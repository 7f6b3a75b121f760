/*
 * Binds the purchase-record screen's year, month and remaining-count texts, its list and its root
 * layout to SmsBuyRecordAct fields. It also routes taps on the date-select and remaining-count
 * layouts to the activity's onViewClicked. Each lookup fails on a missing required id, so the
 * constructor needs the activity's content already inflated. unbind clears every field, detaches
 * both listeners, and throws if called a second time.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmsBuyRecordAct_ViewBinding implements Unbinder {
  public SmsBuyRecordAct target;

  /**
   * The two click-only layouts have no field on the target. These references exist only so unbind
   * can remove their listeners.
   */
  public View dateSelectLayoutView;

  public View residueSmsLayoutView;

  @UiThread
  public SmsBuyRecordAct_ViewBinding(SmsBuyRecordAct target) {
    // Searches from the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsBuyRecordAct_ViewBinding(final SmsBuyRecordAct target, View source) {
    this.target = target;

    View view;
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.year_tv, "field 'yearTv'", TextView.class);
    target.monthTv = Utils.findRequiredViewAsType(source, R.id.month_tv, "field 'monthTv'", TextView.class);
    target.residueSmsNum = Utils.findRequiredViewAsType(source, R.id.residue_sms_num, "field 'residueSmsNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.date_select_layout, "method 'onViewClicked'");
    dateSelectLayoutView = view;
    // Both layouts call the same onViewClicked, which switches on the view id to show the date
    // popup or to finish the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.residue_sms_layout, "method 'onViewClicked'");
    residueSmsLayoutView = view;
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
    SmsBuyRecordAct target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind is caught by this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearTv = null;
    target.monthTv = null;
    target.residueSmsNum = null;
    target.recyclerView = null;
    target.rootView = null;

    // Listeners are removed so the two layouts stop calling into the released activity.
    dateSelectLayoutView.setOnClickListener(null);
    dateSelectLayoutView = null;
    residueSmsLayoutView.setOnClickListener(null);
    residueSmsLayoutView = null;
  }
}
