/*
 * Binds the date and count text views of a ToudiAdapter.ViewHolder by resource id when
 * constructed, and clears them in unbind. unbind may run only once: it nulls target first, so a
 * second call finds it null and throws IllegalStateException.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class ToudiAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ToudiAdapter.ViewHolder target;

  @UiThread
  public ToudiAdapter$ViewHolder_ViewBinding(ToudiAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type, and the quoted field
    // name appears in that error.
    target.actDateTv = Utils.findRequiredViewAsType(source, R.id.actDateTv, "field 'actDateTv'", TextView.class);
    target.actNumTv = Utils.findRequiredViewAsType(source, R.id.actNumTv, "field 'actNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToudiAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actDateTv = null;
    target.actNumTv = null;
  }
}
