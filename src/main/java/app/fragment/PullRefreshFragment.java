/*
 * Base class for paged list screens built on a PullDownListView. A subclass implements loadData,
 * which reads pageNumber and sets loadedCount, and then calls onLoadFinished or onNoMoreData.
 * onRefresh restarts at page 0, while onLoadMore moves to the next page. isLoadingMore decides
 * which completion stopLoading reports to the view.
 */
package app.fragment;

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

public abstract class PullRefreshFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {

	public LayoutAnimationController animationController;

	/**
	 * Builds an item animation that fades in over 150 ms and slides down from one item height
	 * above over 600 ms. Each next item starts after half the animation's duration.
	 */
	private void initListAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(600);
		set.addAnimation(animation);

		animationController = new LayoutAnimationController(set, 0.5f);
	}

	@Override
	public void initView() {
		pullDownListView = (PullDownListView) findView(R.id.pd_listview);
		listView = pullDownListView.mListView;
		pullDownListView.setRefreshListioner(this);
		listView.setOnItemClickListener(this);
		pullDownListView.setTextColor(Color.GRAY);
		initListAnimation();
	}

	// 加载下一页
	@Override
	public void onLoadMore() {
		// A true isLoadingMore marks a next-page load, so stopLoading ends it with onLoadMoreComplete()
		// rather than onRefreshComplete().
		isLoadingMore = true;
		// The count is reset so that a stale value from the previous page cannot signal more data.
		loadedCount = 0;
		pageNumber++;
		loadData();
	}

	@Override
	public void onRequestFailure(HttpUri uri, String code, String message,
			XmlNodeData data) {
		super.onRequestFailure(uri, code, message, data);
		// After a failure loadedCount is 0, so a later onLoadFinished reports no more pages.
		loadedCount = 0;
	}

	public void onNoMoreData() {
		stopLoading();
		pullDownListView.setMore(false);
	}

	public void stopLoading() {
		if (isLoadingMore) {
			pullDownListView.onLoadMoreComplete();
		} else {
			pullDownListView.onRefreshComplete();
		}
	}

	public void onLoadFinished() {
		stopLoading();
		// With pageSize 50, a page of 50 items keeps load-more enabled, while 49 turns it off.
		boolean more = loadedCount >= pageSize;
		pullDownListView.setMore(more);
	}

	// 从第一页重新加载
	@Override
	public void onRefresh() {
		isLoadingMore = false;
		// Page numbering starts at 0, and onLoadMore increments it for each further page.
		pageNumber = 0;
		loadData();
	}

	public int pageNumber = 0;

	public int pageSize = 50;

	public PullDownListView pullDownListView;
	public ListView listView;

	public boolean isLoadingMore;
	public int loadedCount;

	public abstract void loadData();
}
