/*
 * A full-screen pop-up that adds itself to the host activity's content view and slides up from the
 * bottom edge on show. On dismiss it slides down and removes itself. isShowing and isAnimating
 * gate both calls, so a second show, or a dismiss during any animation, is ignored. Subclasses
 * give the layout through getLayoutId and bind views in initViews, both called from the
 * constructor, and handle clicks by overriding onViewClicked.
 */
package com.talvatia.choosewheelview.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopView extends FrameLayout implements View.OnClickListener {
    public InputMethodManager inputMethodManager;
    public boolean isAnimating;
    public boolean isShowing;
    public LayoutParams layoutParams;
    public ViewGroup parentView;
    public Map<String, Object> tags;

    public abstract int getLayoutId();

    public abstract void initViews();

    public BasePopView(Context context) {
        this(context, null);
    }

    public BasePopView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BasePopView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.tags = new HashMap();
        this.isShowing = false;
        this.isAnimating = false;
        // init, and with it the subclass's getLayoutId and initViews, runs inside this
        // constructor. That is before any subclass constructor body or field initializer, and
        // before inputMethodManager is set.
        init();
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void dismissWithAnimation() {
        // Moves the view down from its place by one screen height in pixels over 300 ms. The end
        // and cancel handlers both detach it and clear both flags, so a cancelled dismiss still
        // closes.
        ValueAnimator slide = ValueAnimator.ofFloat(0.0f, getResources().getDisplayMetrics().heightPixels);
        slide.setDuration(300L);
        slide.setTarget(this);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                BasePopView.this.isAnimating = true;
                BasePopView.this.setTranslationY((float) valueAnimator.getAnimatedValue());
            }
        });
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                BasePopView.this.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (BasePopView.this.parentView != null && BasePopView.this.getParent() != null) {
                    BasePopView.this.parentView.removeView(BasePopView.this);
                }
                BasePopView.this.isShowing = false;
                BasePopView.this.isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (BasePopView.this.parentView != null && BasePopView.this.getParent() != null) {
                    BasePopView.this.parentView.removeView(BasePopView.this);
                }
                BasePopView.this.isShowing = false;
                BasePopView.this.isAnimating = false;
            }
        });
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.start();
    }

    public void init() {
        if (getContext() instanceof Activity) {
            // parentView is the activity's content frame. For a non-Activity context it stays
            // null, and show, which casts getContext() to Activity, cannot be used.
            this.parentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        }
        this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A layout id of 0 or less skips inflation.
        if (getLayoutId() > 0) {
            View.inflate(getContext(), getLayoutId(), this);
        }
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The view is disabled only while onViewClicked runs, which blocks a nested click on it
        // during that call.
        view.setEnabled(false);
        onViewClicked(view);
        view.setEnabled(true);
    }

    public void onViewClicked(View view) {
    }

    public void clearTags() {
        this.tags.clear();
    }

    /**
     * Overloads View.setTag with a String key and stores the value in tags, not in the view's own
     * tag.
     */
    public void setTag(String key, Object value) {
        this.tags.put(key, value);
    }

    public void show() {
        Window window = ((Activity) getContext()).getWindow();
        View decorView = window.peekDecorView();
        if (decorView != null) {
            // The keyboard is hidden on every call, even when the pop-up is already showing or
            // moving.
            this.inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        if (this.isAnimating || this.isShowing) {
            return;
        }
        this.isShowing = true;
        // Added with MATCH_PARENT on both axes, so it covers the whole content area.
        if (getParent() == null && this.parentView != null) {
            this.parentView.addView(this, this.layoutParams);
        }
        // Below API 11 the view is attached with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            showWithAnimation();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showWithAnimation() {
        // Starts one screen height below its place and slides to 0 over 500 ms; isAnimating stays
        // true until the animation ends or is cancelled.
        ValueAnimator slide = ValueAnimator.ofFloat(getResources().getDisplayMetrics().heightPixels, 0.0f);
        slide.setDuration(500L);
        slide.setTarget(this);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                BasePopView.this.isAnimating = true;
                BasePopView.this.setTranslationY((float) valueAnimator.getAnimatedValue());
            }
        });
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                BasePopView.this.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                BasePopView.this.isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                BasePopView.this.isAnimating = false;
            }
        });
        slide.start();
    }

    public void dismiss() {
        // Ignored while a show animation runs, so a dismiss right after show does nothing.
        if (!this.isAnimating && this.isShowing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dismissWithAnimation();
                return;
            }
            // Runs only below API 11 and detaches the view at once.
            if (getParent() != null && this.parentView != null) {
                this.parentView.removeView(this);
            }
            this.isShowing = false;
        }
    }

    public boolean isShowing() {
        return this.isShowing;
    }
}
