/*
 * Resizes the first child of a root view when the soft keyboard shows or hides, on API levels
 * below 28 only. The constructor registers a global-layout listener. On each layout pass the
 * listener compares the current visible height with the previous one, and when the two differ it
 * sets the child's height and requests a new layout. The child's first measured height is kept so
 * it can be restored.
 */
package com.talvatia.courier.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * 修复Full Screen模式下，弹出输入键盘不能Resize 布局
 * <p>
 * Android 版本 9及以上设置不生效
 */
public class AndroidBug5497Workaround {

    public View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets a height.
     */
    public int usableHeightPrevious;
    public ViewGroup.LayoutParams frameLayoutParams;
    public int mChildHeight;
    public boolean isFirst = true;

    /**
     * Only API levels below 28 get a listener; on newer levels the call does nothing.
     */
    public static void assistActivity(ViewGroup rootView) {
        if (Build.VERSION.SDK_INT < 28) {
            new AndroidBug5497Workaround(rootView);
        }

    }

    public AndroidBug5497Workaround(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        mChildOfContent = rootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    /**
     * Example with a root height of 1920: a usable height of 1000 gives a difference of 920, above
     * 1920/4 = 480, so the child takes 1000. A usable height of 1800 gives 120, so the child
     * returns to mChildHeight, or to 1920 when that height was 0.
     */
    private void possiblyResizeChildOfContent() {
        if (isFirst) {
            // Recorded on the first callback only, when the keyboard is assumed hidden; later
            // restores use this value.
            mChildHeight = mChildOfContent.getHeight();
            isFirst = false;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightNow;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = mChildHeight != 0 ? mChildHeight : usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算contentView的高
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Takes a fixed 44 dp off the visible frame instead of measuring the status bar, so usable
        // height is the frame height minus 44 dp in pixels.
        int statusBarHeight = SystemUtil.dipToPx(mChildOfContent.getContext(), 44);
        return (r.bottom - r.top - statusBarHeight);
    }
}
