/*
 * Reuses the PostListAdapter row layout and, in onBindItem, hides the address header, the
 * package-state image and the package-state text on every row.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.View;

import com.talvatia.courier.model.PostModel;

public class SimplePostAdapter extends PostListAdapter {

    public SimplePostAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(ViewHolder viewHolder, PostModel post) {
        viewHolder.addressLayout.setVisibility(View.GONE);
        viewHolder.packageStateImage.setVisibility(View.GONE);
        viewHolder.packageState.setVisibility(View.GONE);
    }
}
