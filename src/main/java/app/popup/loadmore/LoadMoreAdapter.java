package app.popup.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.view.recyclerUtils.AdapterWrapper;

/**
 * The load-more footer wrapper (AdapterWrapper) under the name the refresh helpers use.
 */
public class LoadMoreAdapter extends AdapterWrapper {

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }
}
