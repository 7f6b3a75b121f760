/*
 * Watches a RecyclerView's scrolling and asks a listener for more data once the AdapterWrapper
 * footer is fully in view. The constructor sets the wrapper up to match the layout manager and
 * registers the helper as a scroll listener. Each trigger sets isLoading, which blocks further
 * triggers until the caller calls finishLoading. When scrolling stops with the footer only partly
 * showing, the list scrolls back so the footer is hidden.
 */
package com.talvatia.courier.view.recyclerUtils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeToLoadHelper extends RecyclerView.OnScrollListener {

    public boolean isLoading = false;
    public boolean loadEnabled = true;

    public OnLoadMoreListener loadMoreListener;

    public AdapterWrapper adapterWrapper;

    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;


    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper) {

        layoutManager = recyclerView.getLayoutManager();
        this.adapterWrapper = adapterWrapper;

        // GridLayoutManager extends LinearLayoutManager, so it has to be tested first, or grids
        // would be set up as plain lists.
        if (layoutManager instanceof GridLayoutManager) {
            adapterWrapper.setMode(AdapterWrapper.GRID_MODE);
            this.adapterWrapper.setSpanCount(((GridLayoutManager) layoutManager).getSpanCount());
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // While loading is enabled the footer position takes the whole row width;
                    // every other cell, fillers included, takes one span.
                    if (isLoadEnabled(SwipeToLoadHelper.this)
                            && position == getLayoutManager(SwipeToLoadHelper.this).getItemCount() - 1)
                        return gridLayoutManager.getSpanCount();
                    else return 1;
                }
            });
        } else if (layoutManager instanceof LinearLayoutManager) {
            adapterWrapper.setMode(AdapterWrapper.LINEAR_MODE);
        }
        recyclerView.addOnScrollListener(this);
    }

    /**
     * Must be called after each load completes, since isLoading stays true until then and no
     * further load is triggered; it also puts the footer back to its idle text.
     */
    public void finishLoading() {
        isLoading = false;
        adapterWrapper.showLoadState(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Passing the change to the wrapper makes it add or drop the footer and refresh all rows.
     */
    public void setLoadEnabled(boolean enabled) {
        if (loadEnabled != enabled) {
            this.loadEnabled = enabled;
            adapterWrapper.setLoadMoreEnabled(enabled);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (!loadEnabled) return;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading) {
            // This is also true for GridLayoutManager, so grids go through the same checks.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;


                int lastCompleteItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the second-to-last item is the last one fully visible, the footer is only
                // partly on screen.
                if (lastCompleteItemPosition == layoutManager.getItemCount() - 2) {
                    // 底部加载项未完全显示时，回滚将其隐藏

                    int firstCompletePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    View lastView = linearLayoutManager.findViewByPosition(lastCompleteItemPosition);
                    if (lastView == null) return;

                    // The gap between the last full item and the inner bottom edge is the visible
                    // part of the footer. For example, a height of 1000, padding 0 and an item
                    // bottom of 940 give 60, and scrolling by -60 hides it.
                    int offset = recyclerView.getHeight() - recyclerView.getPaddingBottom() - lastView.getBottom();
                    // Skipped when the first item is fully visible, so a short list resting at its
                    // top is not pulled back.
                    if (offset > 0 && firstCompletePosition != 0) {
                        recyclerView.smoothScrollBy(0, -offset);
                    }
                } else if (lastCompleteItemPosition == layoutManager.getItemCount() - 1) {
                    // Set before the listener runs, so a later idle state cannot start a second
                    // load while this one is in progress.
                    isLoading = true;
                    adapterWrapper.showLoadState(true);
                    // 加载更多
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }


        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Static accessors that the anonymous SpanSizeLookup uses to read the helper's current state
     * each time a span size is asked for.
     */
    public static boolean isLoadEnabled(SwipeToLoadHelper helper) {
        return helper.loadEnabled;
    }

    public static RecyclerView.LayoutManager getLayoutManager(SwipeToLoadHelper helper) {
        return helper.layoutManager;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
