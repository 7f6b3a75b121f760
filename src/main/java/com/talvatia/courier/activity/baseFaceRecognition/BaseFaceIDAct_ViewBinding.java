/*
 * Wires the activity's layout views into its fields and routes clicks on the two title buttons to
 * onViewClicked; unbind reverses this. The constructor looks up each required view in source, the
 * window's decor view by default, and assigns it to the matching field of target, failing when an
 * id is missing or has the wrong type. The two clickable views are also kept here so that unbind
 * can remove their listeners after clearing the target's fields.
 */
package com.talvatia.courier.activity.baseFaceRecognition;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseFaceIDAct_ViewBinding implements Unbinder {
  public BaseFaceIDAct target;

  public View leftView;

  public View rightView;

  @UiThread
  public BaseFaceIDAct_ViewBinding(BaseFaceIDAct target) {
    // Searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFaceIDAct_ViewBinding(final BaseFaceIDAct target, View source) {
    this.target = target;

    target.surfaceViewFace = Utils.findRequiredViewAsType(source, R.id.surface_view_face, "field 'surfaceViewFace'", SurfaceView.class);
    target.takePicImg = Utils.findRequiredViewAsType(source, R.id.take_pic_img, "field 'takePicImg'", ImageView.class);
    target.titleTop = Utils.findRequiredView(source, R.id.title_top, "field 'titleTop'");
    View view;
    view = Utils.findRequiredView(source, R.id.left_view, "field 'leftView' and method 'onViewClicked'");
    target.leftView = Utils.castView(view, R.id.left_view, "field 'leftView'", Button.class);
    leftView = view;
    // DebouncingOnClickListener suppresses clicks that follow each other in rapid succession, so a
    // double tap on back reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_view, "field 'rightView' and method 'onViewClicked'");
    target.rightView = Utils.castView(view, R.id.right_view, "field 'rightView'", Button.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFaceIDAct target = this.target;
    // A second call throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceViewFace = null;
    target.takePicImg = null;
    target.titleTop = null;
    target.leftView = null;
    target.titleView = null;
    target.rightView = null;

    // Listeners are removed through the views kept here, since the target's fields were already
    // set to null above.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
