/*
 * Binds RegisterFinalActivity's message text and back-to-login button from a view tree, and routes
 * button clicks to onViewClicked through ButterKnife's debouncing listener. The one-argument
 * constructor uses the window's decor view. unbind clears the fields and the listener, and it may
 * be called only once.
 */
package com.talvatia.courier.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFinalActivity_ViewBinding implements Unbinder {
  public RegisterFinalActivity target;

  public View btnBackToLoginView;

  @UiThread
  public RegisterFinalActivity_ViewBinding(RegisterFinalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFinalActivity_ViewBinding(final RegisterFinalActivity target, View source) {
    this.target = target;

    View view;
    target.messageFace = Utils.findRequiredViewAsType(source, R.id.message_face, "field 'messageFace'", TextView.class);
    // One lookup serves both the field and the click binding. The description names both so the
    // error is clear if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_back_to_login, "field 'btnBackToLogin' and method 'onViewClicked'");
    target.btnBackToLogin = Utils.castView(view, R.id.btn_back_to_login, "field 'btnBackToLogin'", Button.class);
    btnBackToLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFinalActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageFace = null;
    target.btnBackToLogin = null;

    // Removing the listener drops its reference back to the activity.
    btnBackToLoginView.setOnClickListener(null);
    btnBackToLoginView = null;
  }
}
