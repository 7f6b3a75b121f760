/*
 * Base for list screens built on a pull-down list view, keeping paging state across refresh and
 * load-more. A pull refresh resets pageIndex to 0 and a load-more increments it, and each then
 * calls the subclass's loadData. The subclass sets loadedCount from its response and calls
 * finishLoad, which stops the matching indicator and offers more only after a full page. initViews
 * binds the views that every other method uses, so it must run first.
 */
package com.talvatia.courier.fragment;

import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.spring.sky.pulldownview.PullDownListView;

public abstract class PullDownListViewFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullDownListView.h_2 {

    /**
     * True while the current request is a load-more and false for a refresh; picks which indicator
     * stopRefreshing ends.
     */
    public boolean loading;

    public PullDownListView pullDownListView;

    public ListView listView;

    /**
     * Rows returned by the latest page, set by subclasses. It is reset to 0 before a load-more and
     * on failure, so finishLoad then hides more.
     */
    public int loadedCount;

    public int pageIndex = 0;
    public int pageSize = 50;

    public LayoutAnimationController layoutAnimation;

    @Override
    public void initViews() {
        pullDownListView = (PullDownListView) findView(R.id.pd_listview);
        listView = pullDownListView.j;
        pullDownListView.setRefreshListioner(this);
        listView.setOnItemClickListener(this);
        pullDownListView.setTextColor(Color.GRAY);
        initLayoutAnimation();
    }

    public abstract void loadData();

    /**
     * Rows fade in over 150 ms while sliding down from one row height above over 600 ms, with a
     * 0.5 delay fraction between successive rows.
     */
    private void initLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(600);
        set.addAnimation(animation);

        layoutAnimation = new LayoutAnimationController(set, 0.5f);
    }

    @Override
    public void onFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNodeData) {
        super.onFailure(httpUri, code, msg, xmlNodeData);
        loadedCount = 0;
    }

    @Override
    public void v() {
        loading = true;
        loadedCount = 0;
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh() {
        loading = false;
        pageIndex = 0;
        loadData();
    }

    /**
     * 向下刷新状态结束
     */
    public void stopRefreshing() {
        if (loading) {
            pullDownListView.u();
        } else {
            pullDownListView.x();
        }
    }

    /**
     * 标注是否展示more
     */
    public void finishLoad() {
        stopRefreshing();
        // With pageSize 50, a page of 50 rows keeps more enabled, while 49 disables it.
        boolean more = loadedCount >= pageSize;
        pullDownListView.setMore(more);
    }

    public void stopLoadingNoMore() {
        stopRefreshing();
        pullDownListView.setMore(false);
    }
}
