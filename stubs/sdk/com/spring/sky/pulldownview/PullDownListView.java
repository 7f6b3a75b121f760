/* Stand-in for the PullDownListView library (com.spring.sky.pulldownview), not served by Maven Central: only the members the app calls. */
package com.spring.sky.pulldownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A vertical list with a pull-down refresh header and a "load more" footer. The inner ListView is
 * public so callers set its adapter and item listener directly.
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener {

    /** Refresh (pull down at the top) and load-more (footer / end of list) callbacks. */
    public interface OnRefreshListioner {
        void onRefresh();

        void onLoadMore();
    }

    public ListView mListView;
    private final TextView headerView;
    private final TextView footerView;
    private OnRefreshListioner listener;
    private boolean more;
    private boolean ableRefresh = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setText("正在刷新...");
        headerView.setVisibility(GONE);
        LinearLayout headerWrapper = new LinearLayout(context);
        headerWrapper.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The refresh header is the list's first row, so list positions are one ahead of the
        // adapter's items (callers read item position - 1).
        mListView = new ListView(context);
        mListView.addHeaderView(headerWrapper, null, false);
        mListView.setOnScrollListener(this);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("点击加载更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        headerView.setTextColor(color);
        footerView.setTextColor(color);
    }

    /** Whether another page can be loaded; shows or hides the footer. */
    public void setMore(boolean more) {
        this.more = more;
        footerView.setText("点击加载更多");
        footerView.setVisibility(more ? VISIBLE : GONE);
    }

    /** Whether pulling down at the top starts a refresh. */
    public void setAbleRefresh(boolean ableRefresh) {
        this.ableRefresh = ableRefresh;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerView.setText("点击加载更多");
        footerView.setVisibility(more ? VISIBLE : GONE);
    }

    private void startRefresh() {
        if (refreshing || !ableRefresh) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (loadingMore || refreshing || !more) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        return mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A downward drag of a fifth of the height from the top of the list refreshes.
                if (downY >= 0 && ev.getY() - downY > getHeight() / 5f) {
                    downY = -1;
                    startRefresh();
                }
                break;
            default:
                downY = -1;
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 1
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
