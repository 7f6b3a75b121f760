/* Stand-in for MaterialRefreshLayout's listener (com.cjj), not served by Maven Central: the members the app overrides. */
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
