/*
 * Binds ModifyIdInfoAct's four views by id. Clicks on both the company label and the next button
 * go to the single onViewClicked(View), which tells them apart by id. The one-argument constructor
 * searches from the activity's window decor view, and a missing id or wrong view type makes the
 * lookup throw. unbind nulls the fields and detaches both listeners.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class ModifyIdInfoAct_ViewBinding implements Unbinder {
  public ModifyIdInfoAct target;

  public View courierCompanyView;

  public View btnNextView;

  @UiThread
  public ModifyIdInfoAct_ViewBinding(ModifyIdInfoAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyIdInfoAct_ViewBinding(final ModifyIdInfoAct target, View source) {
    this.target = target;

    View view;
    target.courierNameEt = Utils.findRequiredViewAsType(source, R.id.courier_name_et, "field 'courierNameEt'", EditText.class);
    target.idCardNumberEt = Utils.findRequiredViewAsType(source, R.id.id_card_number_et, "field 'idCardNumberEt'", EditText.class);
    // The local view variable is reused for both clickable views, so each one is saved to its own
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.courier_company_tv, "field 'courierCompanyTv' and method 'onViewClicked'");
    target.courierCompanyTv = Utils.castView(view, R.id.courier_company_tv, "field 'courierCompanyTv'", TextView.class);
    courierCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          // p0 is the clicked view, whose id onViewClicked switches on.
          target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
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
    ModifyIdInfoAct target = this.target;
    // Nulling target right after this check makes a repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courierNameEt = null;
    target.idCardNumberEt = null;
    target.courierCompanyTv = null;
    target.btnNext = null;

    // The listeners are removed through the saved views, because the activity's fields were
    // already nulled above.
    courierCompanyView.setOnClickListener(null);
    courierCompanyView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
