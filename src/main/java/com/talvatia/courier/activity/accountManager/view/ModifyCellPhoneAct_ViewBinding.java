/*
 * Binds ModifyCellPhoneAct's views by id and wires its next button to onViewClicked through a
 * debouncing click listener; unbind undoes each step. The constructor that takes only the activity
 * searches from its window decor view. Each required lookup throws if the id is missing or the
 * view has the wrong type.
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

public class ModifyCellPhoneAct_ViewBinding implements Unbinder {
  public ModifyCellPhoneAct target;

  public View btnNextView;

  @UiThread
  public ModifyCellPhoneAct_ViewBinding(ModifyCellPhoneAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyCellPhoneAct_ViewBinding(final ModifyCellPhoneAct target, View source) {
    this.target = target;

    View view;
    target.oldCellPhoneTv = Utils.findRequiredViewAsType(source, R.id.old_cell_phone_tv, "field 'oldCellPhoneTv'", TextView.class);
    target.newCellPhoneEt = Utils.findRequiredViewAsType(source, R.id.new_cell_phone_et, "field 'newCellPhoneEt'", EditText.class);
    // confirmNewCellPhoneEt is looked up by id_card_number_et, the same id named in the activity's
    // @BindView for that field.
    target.confirmNewCellPhoneEt = Utils.findRequiredViewAsType(source, R.id.id_card_number_et, "field 'confirmNewCellPhoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // The raw view is kept in its own field so unbind can still remove the listener after
    // target.btnNext has been nulled.
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCellPhoneAct target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldCellPhoneTv = null;
    target.newCellPhoneEt = null;
    target.confirmNewCellPhoneEt = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
