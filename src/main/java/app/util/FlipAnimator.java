/*
 * Spins a view once around its vertical axis over one second and keeps the view disabled while it
 * turns. flip creates a new FlipAnimation on each call and stores it in the shared instance's
 * flipAnim field. It re-enables the view from the end listener. The view is reached only through a
 * WeakReference, so the listener itself holds no strong reference to it.
 */
package app.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;

public class FlipAnimator {

    /**
     * The holder's static field is set when the holder class is first initialized, which the first
     * getInstance call triggers.
     */
    public static class InstanceHolder {
        public static FlipAnimator instance = new FlipAnimator();

        public static FlipAnimator getInstance() {
            return instance;
        }
    }

    public static FlipAnimator getInstance() {
        return InstanceHolder.getInstance();
    }

    public void flip(View view) {
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        if (viewRef.get() != null)
            viewRef.get().setEnabled(false);
        // Each call replaces flipAnim, so the field refers only to the most recently started
        // animation.
        flipAnim = new FlipAnimation();
        flipAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enabling happens only when the animation ends, so the view stays unclickable
                // for the full second.
                if (viewRef.get() != null)
                    viewRef.get().setEnabled(true);
            }
        });
        if (viewRef.get() != null)
            viewRef.get().startAnimation(flipAnim);
    }

    public static class FlipAnimation extends Animation {

        public int centerX;
        public int centerY;
        public Camera camera = new Camera();

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the view's own center, taken from its size when the animation is
            // initialized.
            centerX = width / 2;
            centerY = height / 2;

            setDuration(1000);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();
            // The same Camera is reused for every frame, so save and restore keep each frame's
            // rotation from adding to the next.
            camera.save();
            // interpolatedTime runs linearly from 0 to 1. At 0.25 the view is turned 90 degrees
            // and seen edge-on, and at 1 it has made a full 360-degree turn.
            camera.rotateY(360 * interpolatedTime);
            camera.getMatrix(matrix);
            // Translating by the negative center before the rotation and by the center after it
            // makes the rotation pivot on the view's middle instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            camera.restore();
        }
    }

    public FlipAnimation flipAnim;

}
