/*
 * Binds one batch-send row's twelve views to the fields of a BatchSendAdapter.HolderView and
 * clears them again in unbind. Every id is required, so the row view passed as source must contain
 * all of them or construction throws an exception naming the missing field. No listeners are
 * attached here; the adapter sets them each time it binds a row. unbind can run only once, because
 * it nulls target first and a second call then throws.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;

public class BatchSendAdapter$HolderView_ViewBinding implements Unbinder {
  public BatchSendAdapter.HolderView target;

  @UiThread
  public BatchSendAdapter$HolderView_ViewBinding(BatchSendAdapter.HolderView target, View source) {
    this.target = target;

    // Each lookup is also cast-checked, so a view of another type under the id throws instead of
    // being assigned.
    target.arrowImg = Utils.findRequiredViewAsType(source, R.id.arrow_img, "field 'arrowImg'", ImageView.class);
    target.arrowBtn = Utils.findRequiredViewAsType(source, R.id.arrow_btn, "field 'arrowBtn'", RelativeLayout.class);
    target.batchSelectBtn = Utils.findRequiredViewAsType(source, R.id.batch_select_btn, "field 'batchSelectBtn'", TextView.class);
    target.packageDateTv = Utils.findRequiredViewAsType(source, R.id.package_date_tv, "field 'packageDateTv'", TextView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", RelativeLayout.class);
    target.boxNum = Utils.findRequiredViewAsType(source, R.id.box_num, "field 'boxNum'", TextView.class);
    target.waybillNum = Utils.findRequiredViewAsType(source, R.id.waybill_num, "field 'waybillNum'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", TextView.class);
    target.communityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'communityName'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.sendSmsCb = Utils.findRequiredViewAsType(source, R.id.send_sms_cb, "field 'sendSmsCb'", CheckBox.class);
    // The content_wrap id fills the contentLayout field; the field name and the id differ.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_wrap, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchSendAdapter.HolderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches a second unbind.
    this.target = null;

    // Only the holder's references are cleared. The views stay in the row layout.
    target.arrowImg = null;
    target.arrowBtn = null;
    target.batchSelectBtn = null;
    target.packageDateTv = null;
    target.headLayout = null;
    target.boxNum = null;
    target.waybillNum = null;
    target.userPhone = null;
    target.communityName = null;
    target.addressTv = null;
    target.sendSmsCb = null;
    target.contentLayout = null;
  }
}
