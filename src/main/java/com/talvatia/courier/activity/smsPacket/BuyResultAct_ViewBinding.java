/*
 * Binds BuyResultAct's message text and result image to its fields, and routes back_btn clicks to
 * onViewClicked through a debouncing listener. unbind clears all three.
 */
package com.talvatia.courier.activity.smsPacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class BuyResultAct_ViewBinding implements Unbinder {
  public BuyResultAct target;

  public View backBtnView;

  @UiThread
  public BuyResultAct_ViewBinding(BuyResultAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyResultAct_ViewBinding(final BuyResultAct target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes this throw with the field name in the
    // message.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.successImg = Utils.findRequiredViewAsType(source, R.id.success_img, "field 'successImg'", ImageView.class);
    // back_btn is bound only for its click; no field holds it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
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
    BuyResultAct target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point into the released layout.
    target.contentTv = null;
    target.successImg = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
