/*
 * Base for screens backed by a pull-to-refresh list. initContent binds the PullDownListView and
 * its inner ListView and registers this activity for refresh, load-more and item clicks, so it
 * must run before any finish method. Pulling down calls onRefresh, which resets pageIndex to 0;
 * pulling up calls onLoadMore, which advances it. Both then call the subclass's loadData. The
 * subclass sets itemCount to the rows it received and ends with finishLoadWithMore or
 * finishLoadNoMore, which close whichever indicator isLoadingMore says is running.
 */
package com.talvatia.courier.activity;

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

/**
 * 下拉刷新列表基类
 */
public abstract class PullDownListViewActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {
    public PullDownListView pullListView;
    public ListView listView;
    public boolean isLoadingMore;
    /**
     * Zero-based page counter, used by subclasses to work out offsets.
     */
    public int pageIndex = 0;
    /**
     * Rows requested per page, and also the threshold finishLoadWithMore compares against.
     */
    public int pageSize = 50;

    /**
     * Rows in the last reply; zeroed when a load-more starts and on failure, so an old count
     * cannot offer more pages.
     */
    public int itemCount;
    public LayoutAnimationController layoutAnimation;

    @Override
    public void initContent() {
        pullListView = (PullDownListView) findViewById(R.id.pd_listview);
        listView = pullListView.mListView;
        pullListView.setRefreshListioner(this);
        listView.setOnItemClickListener(this);
        pullListView.setTextColor(Color.GRAY);
        initAnimation();
    }

    /**
     * 初始化 ListView 动画
     */
    private void initAnimation() {
        // Builds a row animation that fades in over 150 ms while sliding down from one row-height
        // above over 600 ms; with a delay of 0.5, each row starts half an animation duration after
        // the previous one.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(150);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(600);
        set.addAnimation(animation);

        layoutAnimation = new LayoutAnimationController(set, 0.5f);
    }

    public void finishLoadWithMore() {
        finishLoad();
        // With pageSize 50, 50 rows means more may follow, while 12 rows ends paging; a final page
        // of exactly 50 still offers more, and the next load returns 0 rows.
        boolean hasMore = itemCount >= pageSize ? true : false;
        pullListView.setMore(hasMore);
    }

    @Override
    public void onRefresh() {
        isLoadingMore = false;
        pageIndex = 0;
        loadData();
    }

    /**
     * Loads the list again from the first page.
     */
    public void reload() {
        onRefresh();
    }

    public void finishLoadNoMore() {
        finishLoad();
        pullListView.setMore(false);
    }

    public void finishLoad() {
        // Closes the footer after a load-more and the header after a refresh.
        if (isLoadingMore) pullListView.onLoadMoreComplete();
        else pullListView.onRefreshComplete();
    }

    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(tag, code, msg, data);
        itemCount = 0;
    }
    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        itemCount = 0;
        pageIndex++;
        loadData();
    }

    public abstract void loadData();
}
