/*
 * Ties a pull-to-refresh layout and a RecyclerView load-more helper to a page counter. A pull-down
 * runs onRefresh, which resets to page 1, sets refreshMode and shows the spinner. Reaching the end
 * of the list runs the load-more listener, which advances the page. Both notify the
 * PageLoadListener. The caller must answer every request with finishLoading(success). That call
 * commits the page or rolls it back, then ends the refresh or the load-more, depending on
 * refreshMode. attach must run before setLoadMoreEnabled, because attach creates loadMoreHelper.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.view.SwipeRefreshLayout;

import app.courier.adapter.BaseRecyclerAdapter;
import app.popup.loadmore.LoadMoreAdapter;
import app.popup.loadmore.LoadMoreHelper;

/**
 * 下拉刷新与上拉加载统一管理
 */
public class RefreshController implements SwipeRefreshLayout.OnRefreshListener, Animation.AnimationListener {

    /**
     * Last page known to have loaded. finishLoading restores page to this value when a request
     * fails.
     */
    public int savedPage = 1;
    /**
     * Page currently being requested: 1 after a refresh, one more after each load-more.
     */
    public int page = 1;
    /**
     * Records whether the request in flight is a refresh or a load-more, so that finishLoading
     * ends the matching indicator.
     */
    public boolean refreshMode = true;
    public Context context;
    public SwipeRefreshLayout refreshLayout;
    public PageLoadListener pageListener;
    public LoadMoreAdapter adapter;
    public LoadMoreHelper loadMoreHelper;
    //下拉刷新提示
    public TextView titleText;
    //下拉刷新进度条
    public ProgressBar progressBar;
    //下拉刷新箭头
    public ImageView arrowImage;
    //刷新箭头动画上
    public Animation rotateUpAnim;
    //刷新箭头动画下
    public Animation rotateDownAnim;
    //是否处于松开刷新状态
    public boolean releaseToRefresh = false;
    //箭头与进度条的容器
    public FrameLayout contentFrame;

    public RefreshController(Context context, View rootView) {
        this.context = context;
        // rootView must contain swipeRefreshLayout, a FrameLayout with id iv_content and a
        // TextView with id tv_title. Otherwise the casts or later calls fail.
        initViews(rootView);
    }

    private void initViews(View view) {
        // 加载旋转动画
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        // The listener is this class, so onAnimationEnd swaps the arrow drawable after each
        // rotation.
        rotateUpAnim.setAnimationListener(this);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        rotateDownAnim.setAnimationListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        contentFrame = (FrameLayout) view.findViewById(R.id.iv_content);

        arrowImage = new ImageView(context);
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        arrowImage.setLayoutParams(layParams);
        arrowImage.setImageResource(R.drawable.arrow_down);
        // The arrow and the progress bar share one frame, and the state methods keep only one of
        // them visible at a time.
        contentFrame.addView(arrowImage);

        FrameLayout.LayoutParams progreParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progreParams.gravity = Gravity.CENTER;
        int marg = context.getResources().getDimensionPixelSize(R.dimen.updatebar_marg);
        progreParams.topMargin = marg;
        progreParams.bottomMargin = marg;
        progreParams.leftMargin = marg;
        progreParams.rightMargin = marg;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        progressBar.setIndeterminate(false);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.hua_progress_bar));
        progressBar.setLayoutParams(progreParams);
        contentFrame.addView(progressBar);

        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setTextColor(Color.GRAY);
        progressBar.setVisibility(View.INVISIBLE);

        titleText.setText("下拉刷新");
    }

    /**
     * 不使用下拉刷新时调用此方法
     *
     * @param enabled 值为true，表示使用
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }


    /**
     * 结束刷新或加载更多
     *
     * @param success 是否请求成功
     */
    public void finishLoading(boolean success) {
        if (success) {
            // Example: load-more asks for page 3. On success savedPage becomes 3. On failure page
            // goes back to 2, so the next load-more asks for 3 again.
            savedPage = page;
        } else {
            page = savedPage;
        }
        if (refreshMode) {
            finishRefresh();
        } else {
            finishLoadMore();
        }
    }

    public boolean isRefreshMode() {
        return refreshMode;
    }

    private void finishRefresh() {
        if (adapter != null) {
            // The adapter is notified whether or not the request succeeded.
            adapter.notifyDataSetChanged();
        }
        // The arrow is reset only while the layout is still refreshing, so calling this twice does
        // not replay the animation.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.stopRefreshing();
            resetArrow();
        }
    }

    private void finishLoadMore() {
        if (loadMoreHelper != null) {
            loadMoreHelper.finishLoadMore();
        }
    }

    public void attach(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        // The caller's adapter is wrapped in a LoadMoreAdapter, told about its wrapper, and the
        // wrapper is what the RecyclerView shows.
        this.adapter = new LoadMoreAdapter(adapter);
        adapter.setWrapperAdapter(this.adapter);
        recyclerView.setAdapter(this.adapter);
        loadMoreHelper = new LoadMoreHelper(recyclerView, this.adapter);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Bumps the page before notifying, with refreshMode false, so the listener gets
                // the next page number and finishLoading later ends the load-more rather than the
                // refresh.
                page++;
                refreshMode = false;
                if (pageListener != null) {
                    pageListener.onPageLoad(false, page);
                }
            }
        });
        // Load-more starts switched off, and the caller enables it when more pages exist.
        setLoadMoreEnabled(false);
        // refreshMode is still true at this point, so this commits savedPage and runs
        // finishRefresh, which notifies the new adapter.
        finishLoading(true);
    }

    /**
     * 加载更多开关
     *
     * @param enabled true打开
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreHelper.setLoadMoreEnabled(enabled);
    }

    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 初始化LayoutManager，方向为纵向
     */
    public void initLayoutManager(RecyclerView view) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        view.setLayoutManager(manager);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1. The previous page stays in savedPage until
        // finishLoading commits or restores it.
        page = 1;
        refreshMode = true;
        /**   下拉刷新  **/
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        titleText.setText("正在刷新");
        if (pageListener != null) {
            pageListener.onPageLoad(refreshMode, page);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束后按当前状态设置箭头方向
        if (releaseToRefresh) {
            arrowImage.setImageResource(R.drawable.arrow_up);
        } else {
            arrowImage.setImageResource(R.drawable.arrow_down);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void resetArrow() {
        // 结束刷新，状态改为下拉刷新
        releaseToRefresh = false;
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        // 重置箭头方向
        titleText.setText("下拉刷新");
        arrowImage.startAnimation(rotateDownAnim);
    }

    @Override
    public void showReleaseHint() {
        // 状态改为松开刷新
        releaseToRefresh = true;
        progressBar.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        // 旋转箭头
        titleText.setText("松开刷新");
        arrowImage.startAnimation(rotateUpAnim);
    }

    public interface PageLoadListener {
        /**
         * isRefresh is true for a pull-down refresh (page 1) and false for load-more.
         */
        void onPageLoad(boolean isRefresh, int page);
    }
}
