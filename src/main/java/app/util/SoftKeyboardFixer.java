/*
 * Below API 28, shrinks a container's first child to the visible window height while the soft
 * keyboard is up and restores it afterward. A global-layout listener runs adjustForKeyboard on
 * each layout pass. That method compares the visible height with the root view's height to detect
 * the keyboard and rewrites the child's layout height.
 */
package app.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * 修复键盘遮挡底部内容的问题
 */
public class SoftKeyboardFixer {

    public View contentView;
    public ViewGroup.LayoutParams contentParams;

    public int lastVisibleHeight;
    public boolean firstLayout = true;
    public int fullHeight;

    public static void attach(ViewGroup container) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            new SoftKeyboardFixer(container);
        }
    }

    public SoftKeyboardFixer(ViewGroup container) {
        if (container != null) {
            contentView = container.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                adjustForKeyboard();
            });

            contentParams = contentView.getLayoutParams();
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int actionBarHeight = DeviceUtil.dpToPx(contentView.getContext(), 44);
        return r.bottom - r.top - actionBarHeight;
    }

    private void adjustForKeyboard() {
        if (firstLayout) {
            //记录键盘关闭时的布局完整高度
            fullHeight = contentView.getHeight();
            firstLayout = false;
        }

        int newSize = computeVisibleHeight();

        // lastVisibleHeight starts at 0, so the first pass always sets a height; later passes act
        // only when the visible height changes.
        if (newSize != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();

            // Counts as open when more than a quarter of the root is hidden. With a 1920 px root,
            // a visible height of 1000 hides 920 > 480, so open; a visible height of 1700 hides
            // 220, so closed.
            if (rootHeight - newSize > rootHeight / 4) {
                //键盘开启，高度改为可见高度，使之不被键盘遮挡
                contentParams.height = newSize;
            } else {
                //键盘关闭，高度还原
                contentParams.height = fullHeight != 0 ? fullHeight : rootHeight;
            }

            contentView.requestLayout();

            lastVisibleHeight = newSize;
        }
    }

}
