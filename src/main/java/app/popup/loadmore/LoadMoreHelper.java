/*
 * Adapts SwipeToLoadHelper to the load-more names. The constructor takes the LoadMoreAdapter
 * wrapper, and the three methods forward to the base listener setter, finishLoading and
 * setLoadEnabled.
 */
package app.popup.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.view.recyclerUtils.SwipeToLoadHelper;

/**
 * The scroll-to-bottom load trigger (SwipeToLoadHelper) under the names the refresh helpers use.
 */
public class LoadMoreHelper extends SwipeToLoadHelper {

    /**
     * Adds no methods, so any LoadMoreListener can be handed to the base class as its
     * OnLoadMoreListener.
     */
    public interface LoadMoreListener extends SwipeToLoadHelper.OnLoadMoreListener {
    }

    public LoadMoreHelper(RecyclerView recyclerView, LoadMoreAdapter adapter) {
        super(recyclerView, adapter);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        super.setOnLoadMoreListener(listener);
    }

    public void finishLoadMore() {
        finishLoading();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }
}
