/*
 * Looks up the six views of a rights row by id and stores them in the matching
 * RightsAdapter.Holder fields, then clears them again on unbind. Every lookup runs in the
 * constructor. A layout that lacks one of these ids, or holds a view of another type under one,
 * therefore fails with an exception when the holder is built rather than later while a row is
 * being filled.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class RightsAdapter$Holder_ViewBinding implements Unbinder {
  public RightsAdapter.Holder target;

  @UiThread
  public RightsAdapter$Holder_ViewBinding(RightsAdapter.Holder target, View source) {
    this.target = target;

    target.rightsRootView = Utils.findRequiredViewAsType(source, R.id.rights_root_view, "field 'rightsRootView'", RelativeLayout.class);
    target.rightsTitle = Utils.findRequiredViewAsType(source, R.id.rights_title, "field 'rightsTitle'", TextView.class);
    target.endDateTv = Utils.findRequiredViewAsType(source, R.id.end_date_tv, "field 'endDateTv'", TextView.class);
    target.checkBtn = Utils.findRequiredViewAsType(source, R.id.check_btn, "field 'checkBtn'", Button.class);
    target.remainTv = Utils.findRequiredViewAsType(source, R.id.remain_tv, "field 'remainTv'", TextView.class);
    target.failureImg = Utils.findRequiredViewAsType(source, R.id.failure_img, "field 'failureImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so
    // unbind works only once. A repeat call meets the null check and throws.
    RightsAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightsRootView = null;
    target.rightsTitle = null;
    target.endDateTv = null;
    target.checkBtn = null;
    target.remainTv = null;
    target.failureImg = null;
  }
}
