/*
 * Binds RealNameIdentifyAct's views. The constructor finds seven views under a root and writes
 * them into the activity's fields. It hooks the company row, delivery-area view and next button to
 * one shared onViewClicked, which tells them apart by id. unbind clears those fields and
 * listeners, and may run only once.
 */
package com.talvatia.courier.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class RealNameIdentifyAct_ViewBinding implements Unbinder {
  public RealNameIdentifyAct target;

  /**
   * The three clickable views are kept here only so unbind can remove their listeners.
   */
  public View companyLayoutView;

  public View etDeliverAreaView;

  public View btnNextView;

  @UiThread
  public RealNameIdentifyAct_ViewBinding(RealNameIdentifyAct target) {
    // With no root given, lookup runs against the window's decor view, so it must follow
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameIdentifyAct_ViewBinding(final RealNameIdentifyAct target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is absent or the view has another
    // type, so layout and fields must stay in step.
    target.realNameEt = Utils.findRequiredViewAsType(source, R.id.real_name_et, "field 'realNameEt'", EditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.id_card_et, "field 'idCardEt'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.company_layout, "field 'companyLayout' and method 'onViewClicked'");
    target.companyLayout = Utils.castView(view, R.id.company_layout, "field 'companyLayout'", LinearLayout.class);
    companyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // Passes the clicked view so onViewClicked can switch on its id. The debouncing listener
        // drops rapid repeat clicks.
        target.onViewClicked(source);
      }
    });
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    target.etJobNum = Utils.findRequiredViewAsType(source, R.id.et_job_num, "field 'etJobNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_deliver_area, "field 'etDeliverArea' and method 'onViewClicked'");
    target.etDeliverArea = Utils.castView(view, R.id.et_deliver_area, "field 'etDeliverArea'", TextView.class);
    etDeliverAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameIdentifyAct target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.realNameEt = null;
    target.idCardEt = null;
    target.companyLayout = null;
    target.companyTv = null;
    target.etJobNum = null;
    target.etDeliverArea = null;
    target.btnNext = null;

    // Detaches the listeners so these views no longer call into the unbound activity.
    companyLayoutView.setOnClickListener(null);
    companyLayoutView = null;
    etDeliverAreaView.setOnClickListener(null);
    etDeliverAreaView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
