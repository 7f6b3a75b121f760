/*
 * Connects FaceRecognitionAct's surface and shutter image fields to the views in the given root,
 * and sends clicks on the shutter to onViewClicked through a debouncing listener. unbind clears
 * those fields and the listener, and it may run only once.
 */
package com.talvatia.courier.activity.register;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FaceRecognitionAct_ViewBinding implements Unbinder {
  public FaceRecognitionAct activity;

  public View takePicView;

  @UiThread public FaceRecognitionAct_ViewBinding(FaceRecognitionAct activity) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public FaceRecognitionAct_ViewBinding(final FaceRecognitionAct target, View source) {
    this.activity = target;

    target.surfaceViewFace = Utils.findRequiredViewAsType(source, R.id.surface_view_face, "field 'surfaceViewFace'", SurfaceView.class);
    View view = Utils.findRequiredView(source, R.id.take_pic_img, "field 'takePicImg' and method 'onViewClicked'");
    target.takePicImg = Utils.castView(view, R.id.take_pic_img, "field 'takePicImg'", ImageView.class);
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override 
  @CallSuper
  public void unbind() {
    FaceRecognitionAct target = activity;
    // A second unbind throws instead of failing silently on the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.surfaceViewFace = null;
    target.takePicImg = null;

    // Detaching the listener stops later clicks from reaching the released activity.
    takePicView.setOnClickListener(null);
    takePicView = null;
  }
}
