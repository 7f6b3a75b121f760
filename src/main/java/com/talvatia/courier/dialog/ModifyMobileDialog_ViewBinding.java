/*
 * A ButterKnife binding that routes clicks on both dialog buttons to
 * ModifyMobileDialog.onViewClicked through debouncing listeners. The one-argument constructor uses
 * the dialog window's decor view as the view source. unbind clears the listeners and the held
 * views and must run at most once.
 */
package com.talvatia.courier.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyMobileDialog_ViewBinding implements Unbinder {
  public ModifyMobileDialog target;

  public View updateIdCardBtn;

  public View giveUpBtn;

  @UiThread
  public ModifyMobileDialog_ViewBinding(ModifyMobileDialog target) {
    // getWindow() must already have content here, otherwise the button lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyMobileDialog_ViewBinding(final ModifyMobileDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.update_id_card_btn, "method 'onViewClicked'");
    updateIdCardBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.give_up_btn, "method 'onViewClicked'");
    giveUpBtn = view;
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
    ModifyMobileDialog target = this.target;
    // Because target is set to null first, a second unbind call reaches this check and throws
    // instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    updateIdCardBtn.setOnClickListener(null);
    updateIdCardBtn = null;
    giveUpBtn.setOnClickListener(null);
    giveUpBtn = null;
  }
}
