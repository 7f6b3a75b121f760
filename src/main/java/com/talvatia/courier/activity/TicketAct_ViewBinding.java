/*
 * Binds TicketAct's recyclerView and rootView by looking up recycler_view and rootView in a source
 * view; unbind clears both fields and the target, and a second call throws.
 */
package com.talvatia.courier.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class TicketAct_ViewBinding implements Unbinder {
  public TicketAct target;

  @UiThread
  public TicketAct_ViewBinding(TicketAct target) {
    // Uses the activity window's decor view as the source view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketAct_ViewBinding(TicketAct target, View source) {
    this.target = target;

    // The lookup throws if the view is missing or is not the expected type, naming the field in
    // its message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketAct target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rootView = null;
  }
}
