package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. With two children the first is the header (arrow, spinner, text),
 * kept above the top edge, and the second the content. Pulling the content down while it is at its
 * top moves both; past the header's height the listener hears showReleaseHint(), back above it
 * resetArrow(). Letting go past that point starts refreshing (header stays shown, onRefresh());
 * otherwise everything slides back. stopRefreshing() hides the header again.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        /** The pull went back under the trigger point, or a refresh ended. */
        void resetArrow();

        /** The pull passed the trigger point: letting go now refreshes. */
        void showReleaseHint();
    }

    public OnRefreshListener listener;
    public boolean refreshing;
    public boolean releaseHintShown;
    public float downY;
    public boolean dragging;
    public final int touchSlop;
    public final int minTrigger;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minTrigger = (int) (56 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefreshing() {
        refreshing = false;
        releaseHintShown = false;
        moveTo(0);
    }

    private View header() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() >= 2 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    private int triggerDistance() {
        View header = header();
        return header != null && header.getHeight() > 0 ? header.getHeight() : minTrigger;
    }

    /** Places the content offset pixels down, with the header right above it. */
    private void moveTo(float offset) {
        View header = header();
        View content = content();
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
        }
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(refreshing ? triggerDistance() : 0);
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || !contentAtTop()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return super.onTouchEvent(event);
        }
        float pull = Math.max(0, (event.getY() - downY) / 2f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                moveTo(pull);
                boolean past = pull >= triggerDistance();
                if (past != releaseHintShown) {
                    releaseHintShown = past;
                    if (listener != null) {
                        if (past) {
                            listener.showReleaseHint();
                        } else {
                            listener.resetArrow();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pull >= triggerDistance()) {
                    refreshing = true;
                    moveTo(triggerDistance());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTo(0);
                    if (releaseHintShown && listener != null) {
                        listener.resetArrow();
                    }
                    releaseHintShown = false;
                }
                return true;
            default:
                return true;
        }
    }
}
