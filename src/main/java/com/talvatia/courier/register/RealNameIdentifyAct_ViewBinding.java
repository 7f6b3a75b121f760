/*
 * Binds RealNameIdentifyAct's seven views from the layout. One debounced listener is placed on
 * each of the company row, the delivery-area field and the next button, and all three send the
 * tapped view to onViewClicked. That method tells them apart by view id. unbind nulls the target's
 * fields, then detaches each listener, and cannot run twice.
 */
package com.talvatia.courier.register;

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

  public View viewCompanyLayout;

  public View viewDeliverArea;

  public View viewBtnNext;

  @UiThread
  public RealNameIdentifyAct_ViewBinding(RealNameIdentifyAct target) {
    // With no explicit source, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameIdentifyAct_ViewBinding(final RealNameIdentifyAct target, View source) {
    // Every lookup below is required, so any missing id makes the constructor fail instead of
    // leaving a field null.
    this.target = target;

    View view;
    target.realNameEt = Utils.findRequiredViewAsType(source, R.id.real_name_et, "field 'realNameEt'", EditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.id_card_et, "field 'idCardEt'", EditText.class);
    // The company row is both a bound field and a click source, so its view is also kept in
    // viewCompanyLayout for unbind.
    view = Utils.findRequiredView(source, R.id.company_layout, "field 'companyLayout' and method 'onViewClicked'");
    target.companyLayout = Utils.castView(view, R.id.company_layout, "field 'companyLayout'", LinearLayout.class);
    viewCompanyLayout = view;
    // Passes the clicked view itself, so the switch in onViewClicked can pick the company branch
    // by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    target.etJobNum = Utils.findRequiredViewAsType(source, R.id.et_job_num, "field 'etJobNum'", EditText.class);
    // et_deliver_area is bound as a TextView and acts as a tap target that toggles the area popup,
    // not as typed input.
    view = Utils.findRequiredView(source, R.id.et_deliver_area, "field 'etDeliverArea' and method 'onViewClicked'");
    target.etDeliverArea = Utils.castView(view, R.id.et_deliver_area, "field 'etDeliverArea'", TextView.class);
    viewDeliverArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Taps on the next button reach onViewClicked as well, which then calls submitRealName.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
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
    RealNameIdentifyAct target = this.target;
    // Calling unbind a second time throws this exception, since the target reference is cleared
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.realNameEt = null;
    target.idCardEt = null;
    target.companyLayout = null;
    target.companyTv = null;
    target.etJobNum = null;
    target.etDeliverArea = null;
    target.btnNext = null;

    // Each stored click view has its listener removed so that it no longer calls into the
    // activity.
    viewCompanyLayout.setOnClickListener(null);
    viewCompanyLayout = null;
    viewDeliverArea.setOnClickListener(null);
    viewDeliverArea = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
