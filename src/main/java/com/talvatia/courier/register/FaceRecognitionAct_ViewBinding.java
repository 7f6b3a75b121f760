/*
 * Binds FaceRecognitionAct's views with ButterKnife. The constructor looks up the surface view and
 * the take-picture image under a root view, assigns them to the activity's public fields, and
 * sends clicks on the image to onViewClicked through a debouncing listener. unbind clears those
 * fields and the listener, and it may be called only once.
 */
package com.talvatia.courier.register;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class FaceRecognitionAct_ViewBinding implements Unbinder {
  public FaceRecognitionAct target;

  public View takePicView;

  @UiThread
  public FaceRecognitionAct_ViewBinding(FaceRecognitionAct target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionAct_ViewBinding(final FaceRecognitionAct target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing, using the quoted description in its
    // message.
    target.surfaceViewFace = Utils.findRequiredViewAsType(source, R.id.surface_view_face, "field 'surfaceViewFace'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.take_pic_img, "field 'takePicImg' and method 'onViewClicked'");
    target.takePicImg = Utils.castView(view, R.id.take_pic_img, "field 'takePicImg'", ImageView.class);
    // The view is kept so unbind can remove the click listener after the target fields are
    // cleared.
    takePicView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap leads to one takePicture
    // call.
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
    FaceRecognitionAct target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceViewFace = null;
    target.takePicImg = null;

    takePicView.setOnClickListener(null);
    takePicView = null;
  }
}
