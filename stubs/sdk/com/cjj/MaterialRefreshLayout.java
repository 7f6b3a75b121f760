/* Stand-in for MaterialRefreshLayout (com.cjj, android-cjj/Android-MaterialRefreshLayout), not served by Maven Central:
 * only the members the app calls. A frame around the list; the pull gestures of the real view are not drawn. */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
    }

    public void finishRefreshLoadMore() {
    }
}
