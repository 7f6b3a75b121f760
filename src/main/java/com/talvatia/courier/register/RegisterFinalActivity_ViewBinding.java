/*
 * Binds RegisterFinalActivity's messageFace and btnBackToLogin from a source view and sends clicks
 * on that button to onViewClicked. The single-argument constructor uses the activity's window
 * decor view as the source. The clicked view is kept so unbind can remove its listener and null
 * every bound field.
 */
package com.talvatia.courier.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import f.c.c_2;
import f.c.e_2;

public class RegisterFinalActivity_ViewBinding implements Unbinder {
  private RegisterFinalActivity target;

  private View backToLoginView;

  @UiThread
  public RegisterFinalActivity_ViewBinding(RegisterFinalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFinalActivity_ViewBinding(final RegisterFinalActivity target, View source) {
    this.target = target;

    View view;
    target.messageFace = e_2.f(source, R.id.message_face, "field 'messageFace'", TextView.class);
    view = e_2.e(source, R.id.btn_back_to_login, "field 'btnBackToLogin' and method 'onViewClicked'");
    target.btnBackToLogin = e_2.c(view, R.id.btn_back_to_login, "field 'btnBackToLogin'", Button.class);
    backToLoginView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target before nulling the field makes a second unbind call throw instead of running
    // twice.
    RegisterFinalActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.messageFace = null;
    target.btnBackToLogin = null;

    // Removing the listener releases the anonymous click handler, which holds the activity.
    backToLoginView.setOnClickListener(null);
    backToLoginView = null;
  }
}
