/*
 * Keeps an index into its adapter and lays out an odd number of equal-height rows centred on it.
 * The rows are rebuilt whenever the index, the row count, cyclic mode or the adapter's data
 * changes. Touch handling turns vertical drags into whole-row steps through setCurrentItem, which
 * moves the index and notifies the changing listeners. Scrolling listeners are told once when a
 * touch starts and once when it ends or is cancelled.
 */
package com.talvatia.choosewheelview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talvatia.courier.view.OnWheelChangedListener;
import com.talvatia.courier.view.OnWheelScrollListener;

import lib.wheel.core.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging up or down by one row height moves the current item by one (wrapping when cyclic);
 * changing listeners hear every move, scrolling listeners hear the start and end of a drag.
 */
public class WheelView extends LinearLayout {

    public AbstractWheelAdapter viewAdapter;
    public int currentItem;
    /**
     * Five rows means two above and two below the current item.
     */
    public int visibleItems = 5;
    public boolean cyclic;
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Holds the old row views only during rebuildItems; it is emptied at the end of each rebuild.
     */
    public final List<View> recycledViews = new ArrayList<>();
    public float lastTouchY;
    public boolean scrolling;
    /**
     * Registered with the adapter in setViewAdapter, so a data change rebuilds the rows.
     */
    public final Runnable dataObserver = new Runnable() {
        @Override
        public void run() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            // No data yet: keep the index so it applies once the adapter fills.
            currentItem = index;
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // For 5 items, index -1 wraps to 4 and index 7 wraps to 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChanging(old, index);
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemCount();
    }

    private void notifyChanging(int oldValue, int newValue) {
        // Iterating a copy lets a listener add listeners during the callback without breaking the
        // loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /** Puts the rows around the current item in place, reusing the previous row views. */
    public void rebuildItems() {
        for (int i = 0; i < getChildCount(); i++) {
            recycledViews.add(getChildAt(i));
        }
        removeAllViews();
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Integer division halves visibleItems, so an even count such as 4 still gives 5 rows, and
        // a count of 1 gives only the current row.
        int half = Math.max(visibleItems, 1) / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    // An empty row keeps the current item in the middle.
                    View empty = new View(getContext());
                    // Zero height with weight 1 splits the wheel's height evenly among all rows.
                    addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            View convert = recycledViews.isEmpty() ? null : recycledViews.remove(0);
            // Plain View instances are the empty placeholders and are not handed to the adapter
            // for reuse, since the adapter's rows carry their own child views.
            if (convert != null && convert.getClass() == View.class) {
                convert = null;
            }
            View row = viewAdapter.getItemView(index, convert, this);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        recycledViews.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking every touch keeps the row views from handling taps or drags themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        // For a height of 500 and 5 visible items a row is 100 pixels. The minimum of 1 keeps the
        // drag loop below from running forever on a zero height.
        int rowHeight = Math.max(1, getHeight() / Math.max(visibleItems, 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                scrolling = true;
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getY() - lastTouchY;
                while (Math.abs(delta) >= rowHeight) {
                    // Dragging down brings earlier items to the middle.
                    int step = delta > 0 ? -1 : 1;
                    setCurrentItem(currentItem + step);
                    // lastTouchY moves by a whole row even when setCurrentItem refuses at an end
                    // of a non-cyclic list, so the loop always ends. A 250-pixel drag down with
                    // 100-pixel rows steps back twice and keeps 50 pixels for the next move.
                    lastTouchY += -step * rowHeight;
                    delta = event.getY() - lastTouchY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The distance is measured from lastTouchY, which drag steps also move, and a
                // cancelled touch never selects a row.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - lastTouchY) < rowHeight / 2f) {
                    // A tap above or below the middle row selects that row.
                    int tappedRow = (int) (event.getY() / rowHeight) - Math.max(visibleItems, 1) / 2;
                    // With 100-pixel rows and 5 visible items, a tap at y 420 gives row 4 minus 2,
                    // which moves two items forward.
                    if (tappedRow != 0) {
                        setCurrentItem(currentItem + tappedRow);
                    }
                }
                // The flag makes sure one finished callback follows the one started callback from
                // ACTION_DOWN.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
