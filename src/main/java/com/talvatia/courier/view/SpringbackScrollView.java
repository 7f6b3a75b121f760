/*
 * Lets the single child of a ScrollView be pulled past its top or bottom edge at half the finger
 * distance, then animates it back on release. onFinishInflate takes the first child, onLayout
 * records its rest position in originalRect, dispatchTouchEvent tracks edge state and lays the
 * child out with an offset, and resetPosition restores it. Left, top and right system window
 * insets are stored in insets and zeroed, so only the bottom inset reaches the ScrollView.
 */
package com.talvatia.courier.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class SpringbackScrollView extends ScrollView {
    public static final String TAG = "UserDefineScrollView ";
    // 拖动距离的缩放系数
    public static final float DRAG_FACTOR = 0.5f;
    // 回缩动画时间
    public static final int ANIMATION_DURATION = 300;

    public View contentView;
    /**
     * Rest position of the child; drag offsets and the reset are both measured from it.
     */
    public Rect originalRect = new Rect();

    /**
     * Edge state sampled at the moment the drag starts; an overscroll drag only begins while one
     * of these flags is set.
     */
    public boolean atTop = false;
    public boolean atBottom = false;
    public boolean isMoved = false;

    public float downY;
    /**
     * Holds left, top and right insets in slots 0–2; slot 3 is not written.
     */
    public int[] insets = new int[4];

    public SpringbackScrollView(Context context) {
        super(context);
    }

    public SpringbackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *  回到初始位置
     */
    private void resetPosition() {
        if (!isMoved) {
            return;
        }
        // Animates from the current displacement back to zero; a child pulled 40 px down slides
        // from 40 to 0 over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
        anim.setDuration(ANIMATION_DURATION);
        contentView.startAnimation(anim);

        // The real layout snaps back at once, while the animation only draws the movement.
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        this.atTop = false;
        this.atBottom = false;
        isMoved = false;
    }

    /**
     *  判断是否滚动到顶部
     */
    private boolean isAtTop() {
        // True at scroll 0, or when the content ends above the viewport bottom.
        return (this.getScrollY() == 0) || (this.contentView.getHeight() < this.getHeight() + this.getScrollY());
    }

    /**
     *  判断是否滚动到底部
     */
    private boolean isAtBottom() {
        // Content 1500, view 1000, scroll 500 gives 1500 <= 1500, so at the bottom.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // A touch outside the view's height resets any drag and is consumed without reaching the
        // ScrollView.
        if (ev.getY()>=this.getHeight() || ev.getY()<=0){
            if (isMoved){
                resetPosition();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.atTop || this.atBottom) {
                    // Half the finger travel since downY: downY 200, y 300 at the top gives value
                    // 100, offset 50. Both flags set means the content fits, so either direction
                    // is allowed.
                    int value = (int) (ev.getY() - downY);
                    if (this.atTop && value > 0 || this.atBottom && value < 0 || this.atBottom && this.atTop) {
                        int offset = (int) (value * DRAG_FACTOR);
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                        isMoved = true;
                    }
                } else {
                    // Until an edge is reached, downY keeps following the finger, so the pull is
                    // measured from where the edge was hit.
                    downY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                atTop = isAtTop();
                atBottom = isAtBottom();
                downY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 记录左、上、右边距并将其清零
     */
    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Clears the left, top and right insets so super applies only the bottom one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            insets.left = insets.top = insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            this.insets[0] = insets.getSystemWindowInsetLeft();
            Log.e("mInsets[0]",this.insets[0]+"");
            this.insets[1] = insets.getSystemWindowInsetTop();
            Log.e("mInsets[1]",this.insets[1]+"");
            this.insets[2] = insets.getSystemWindowInsetRight();
            Log.e("mInsets[2]",this.insets[2]+"");
            // Passes super a copy that keeps only the bottom inset; below KITKAT_WATCH the insets
            // are returned unchanged without calling super.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0,0,0,insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is tracked; without children every touch goes straight to the
            // ScrollView.
            contentView = getChildAt(0);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null) {
            return;
        }
        // Recorded after super lays out the child, so the rect holds its resting bounds.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }
}
