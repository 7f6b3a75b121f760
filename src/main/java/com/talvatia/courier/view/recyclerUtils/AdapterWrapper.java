/*
 * Wraps another RecyclerView adapter and adds one load-more footer row after its items, passing
 * every other position to the wrapped adapter. In grid mode it also pads the last row with
 * invisible filler cells, so the footer starts on a fresh row. SwipeToLoadHelper sets the mode and
 * span count and turns the footer on and off. The footer holder is built once by
 * onCreateViewHolder and kept in loadMoreHolder, so showLoadState needs that holder to exist
 * before it is called.
 */
package com.talvatia.courier.view.recyclerUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;

import java.util.List;

public class AdapterWrapper extends RecyclerView.Adapter {

    public static final int LINEAR_MODE = 0x1;

    /**
     * getItemViewType returns this value for the footer, and onCreateViewHolder checks for it, so
     * the wrapped adapter's own view types must differ from it or its rows would be sent to the
     * footer.
     */
    public static final int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE / 2;

    public boolean showLoadMore = true;

    public LoadMoreViewHolder loadMoreHolder;

    public RecyclerView.Adapter wrappedAdapter;

    public int layoutMode = LINEAR_MODE;

    public int spanCount;

    public static final int GRID_MODE = 0x2;

    public AdapterWrapper(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * Changes the count that getItemCount reports but notifies no observers, so it is set up
     * front, as SwipeToLoadHelper's constructor does.
     */
    public void setMode(int layoutMode) {
        if (this.layoutMode != layoutMode) {
            this.layoutMode = layoutMode;
        }
    }

    public void showLoadState(boolean load) {
        loadMoreHolder.setRootVisible(true);
        if (load) {
            loadMoreHolder.setText("正在加载...");
            loadMoreHolder.setProgressVisible(true);
        } else {
            loadMoreHolder.setText("上拉加载更多");
            loadMoreHolder.setProgressVisible(false);
        }
    }

    public void setLoadMoreEnabled(boolean showLoadMore) {
        if (this.showLoadMore != showLoadMore) {
            this.showLoadMore = showLoadMore;
            notifyDataSetChanged();
        }
    }

    /**
     * In grid mode this is the modulus, so it must be non-zero before getItemCount runs with the
     * footer shown, or the division throws.
     */
    public void setSpanCount(int spanCount) {
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
        }
    }

    @Override
    public int getItemCount() {
        if (layoutMode == LINEAR_MODE) {
            return showLoadMore ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        } else {
            if (!showLoadMore) return wrappedAdapter.getItemCount();
            else {
                // 网格模式下补齐最后一行，使加载项独占一行
                int remainder = wrappedAdapter.getItemCount() % spanCount;
                if (remainder == 0) return wrappedAdapter.getItemCount() + 1;
                else return wrappedAdapter.getItemCount() + 1 + (spanCount - remainder);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, and only while the footer is shown.
        return (showLoadMore && position == getItemCount() - 1) ? LOAD_MORE_VIEW_TYPE : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is not bound here; showLoadState sets its text and progress bar instead.
        if (showLoadMore && position == getItemCount() - 1) return;
        if (position < wrappedAdapter.getItemCount()) {
            holder.itemView.setVisibility(View.VISIBLE);
            wrappedAdapter.onBindViewHolder(holder, position);
        } else {
            // Grid filler cells past the wrapped items are hidden but still take up their space,
            // which keeps the footer on a row of its own.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            if (loadMoreHolder == null) {
                // The footer is inflated once and cached, so every footer request gets the same
                // holder that showLoadState updates.
                loadMoreHolder = new LoadMoreViewHolder(View.inflate(parent.getContext(), R.layout.item_load_more, null));
            }
            return loadMoreHolder;
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (showLoadMore && position == getItemCount() - 1) return;
        if (position < wrappedAdapter.getItemCount()) {
            holder.itemView.setVisibility(View.VISIBLE);
            wrappedAdapter.onBindViewHolder(holder, position, payloads);
        }
    }


    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView textView;
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = itemView.findViewById(R.id.item_load_tv);
            progressBar = itemView.findViewById(R.id.item_load_pb);
        }

        public void setProgressVisible(boolean visible) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public void setRootVisible(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
