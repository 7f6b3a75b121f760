/*
 * Connects a custom SwipeRefreshLayout and a RecyclerView to pull-to-refresh and load-more paging
 * and reports each request to a RecyclerRefreshListener. The pull header is an arrow and a
 * progress bar stacked in one FrameLayout, with a title text, and the layout's onLoose, onNormal
 * and onRefresh callbacks switch between them. page is the page being requested and currentPage
 * the last one confirmed, and completeFlash either keeps or rolls back page. initLoadMore must run
 * before setEnableLoadMore, because it creates the helper.
 */
package com.talvatia.courier.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.BaseRecyclerAdapter;
import com.talvatia.courier.view.SwipeRefreshLayout;
import com.talvatia.courier.view.recyclerUtils.AdapterWrapper;
import com.talvatia.courier.view.recyclerUtils.SwipeToLoadHelper;

public class RecyclerRefreshUtil implements SwipeRefreshLayout.OnRefreshListener, Animation.AnimationListener{

	public Context mContext;
	public SwipeRefreshLayout swipeRefreshLayout;
	public FrameLayout mUpdateContent;
	public ImageView mArrow;
	public ProgressBar mProgressBar;
	public TextView mTitle;
	public Animation mAnimationUp;
	public Animation mAnimationDown;
	public boolean arrowDir = false;
	/**
	 * Last page confirmed by completeFlash(true); a failed load rolls page back to it.
	 */
	public int currentPage = 1;//当前页面
	/**
	 * Page number passed to the listener: set to 1 on refresh and incremented on each load-more.
	 */
	public int page = 1;//当前页面
	/**
	 * Tells completeFlash which UI to finish: the pull header when true, the load-more footer when
	 * false.
	 */
	public boolean isRefresh = true;//当前是刷新还是加载
	public AdapterWrapper wrapper;
	public SwipeToLoadHelper helper;
	public RecyclerRefreshListener refreshListener;
	/**
	 * The view must contain swipeRefreshLayout, iv_content and tv_title, because initView looks
	 * them up without null checks.
	 */
	public RecyclerRefreshUtil(Context mContext, View view) {
		this.mContext = mContext;
		initAnimation();
		initView(view);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		mAnimationUp = AnimationUtils.loadAnimation(mContext, R.anim.rotate_up);
		mAnimationUp.setAnimationListener(this);
		mAnimationDown = AnimationUtils.loadAnimation(mContext,R.anim.rotate_down);
		mAnimationDown.setAnimationListener(this);
	}

	/**
	 * 初始化view
	 * @param view 
	 */
	private void initView(View view) {
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		mUpdateContent = (FrameLayout) view.findViewById(R.id.iv_content);
		mArrow = new ImageView(mContext);
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mArrow.setLayoutParams(para);
		mArrow.setImageResource(R.drawable.arrow_down);
		// The arrow and the progress bar fill the same container; onLoose, onNormal and onRefresh
		// switch which one is visible.
		mUpdateContent.addView(mArrow);

		para = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		para.gravity = Gravity.CENTER;
		int margin = mContext.getResources().getDimensionPixelSize(
				R.dimen.updatebar_marg);
		para.topMargin = margin;
		para.bottomMargin = margin;
		para.leftMargin = margin;
		para.rightMargin = margin;
		mProgressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleSmallInverse);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setIndeterminateDrawable(mContext.getResources()
				.getDrawable(R.drawable.hua_progress_bar));
		mProgressBar.setLayoutParams(para);
		mUpdateContent.addView(mProgressBar);

		mTitle= (TextView) view.findViewById(R.id.tv_title);
		mTitle.setTextColor(Color.GRAY);
		mProgressBar.setVisibility(View.INVISIBLE);
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	//动画执行完毕
	@Override
	public void onAnimationEnd(Animation animation) {
		// The rotate animation only turns the view, so once it ends the image is swapped to match
		// the new direction.
		if (arrowDir) {
			mArrow.setImageResource(R.drawable.arrow_up);
		} else {
			mArrow.setImageResource(R.drawable.arrow_down);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onLoose() {
		// Pulled far enough: the arrow turns up and the title reads "release to refresh".
		arrowDir = true;
		mProgressBar.setVisibility(View.INVISIBLE);
		mArrow.setVisibility(View.VISIBLE);
		mTitle.setText("松开刷新");
		mArrow.startAnimation(mAnimationUp);
	}

	@Override
	public void onNormal() {
		arrowDir = false;
		mProgressBar.setVisibility(View.INVISIBLE);
		mArrow.setVisibility(View.VISIBLE);
		mTitle.setText("下拉刷新");
		mArrow.startAnimation(mAnimationDown);
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1; currentPage changes only when completeFlash(true) is
		// called.
		page = 1;
		isRefresh = true;
		mArrow.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mTitle.setText("正在刷新");
		if(refreshListener != null){
			refreshListener.onRefresh(isRefresh, page);
		}
	}

	/**
	 * 回调函数
	 */
	public interface RecyclerRefreshListener{
		public void onRefresh(boolean isRefresh, int page);
	}

	/**
	 * 设置为纵向列表
	 */
	public void setVertical(RecyclerView mListView){
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView.setLayoutManager(linearLayoutManager);
	}
	
	/**
	 * 设置是否允许下拉刷新
	 * @param canPullDown
	 */
	public void canPullDown(boolean canPullDown){
		swipeRefreshLayout.setEnabled(canPullDown);
	}

	/**
	 * 设置刷新回调
	 */
	public void setRecyclerRefreshListener(RecyclerRefreshListener listener){
		refreshListener = listener;
	}
	/**
	 * 初始化加载更多
	 *
	 */
	public void initLoadMore(RecyclerView mListView,BaseRecyclerAdapter adapter){
		// The wrapper wraps the adapter and is set on the list, and the adapter is given a link
		// back to it.
		wrapper=new AdapterWrapper(adapter);
		adapter.setAdapterWrapper(wrapper);
		mListView.setAdapter(wrapper);
		helper=new SwipeToLoadHelper(mListView, wrapper);
		helper.setOnLoadListener(new SwipeToLoadHelper.OnLoadListener() {
			@Override
			public void onLoad() {
				// Example: with currentPage 2, this asks for page 3; completeFlash(false) resets
				// page to 2, so the next load asks for 3 again.
				page++;
				isRefresh = false;
				if(refreshListener != null){
					refreshListener.onRefresh(isRefresh, page);
				}
			}
		});
		// Load-more starts switched off; callers turn it on when more data exists.
		setEnableLoadMore(false);
		// isRefresh is true here unless a load-more already ran, so this normally confirms the
		// current page and refreshes the wrapper.
		completeFlash(true);
	}
	/**
	 * 判断是刷新还是加载更多
	 * @return
	 */
	public boolean isRefresh(){
		return isRefresh;
	}
	/**
	 * 完成刷新和加载更多
	 */
	public void completeFlash(boolean isSuc){
		// Commit or roll back the page number before the UI is finished, so the next request
		// starts from the right page.
		if(isSuc){
			currentPage = page;
		}else{
			page = currentPage;
		}
		if(isRefresh)
			stopRefresh();
		else
			stopLoad();
	}
	/**
	 * 停止加载更多
	 */
	private void stopLoad(){
		if(helper != null){
			helper.setLoadMoreFinish();
		}
	}
	/**
	 * 停止刷新
	 */
	private void stopRefresh(){
		if(wrapper!=null){
			wrapper.notifyDataSetChanged();
		}
		// onNormal resets the arrow and title only when a refresh is showing, so a call made when
		// nothing is refreshing leaves the header as it is.
		if(swipeRefreshLayout.isRefreshing()){
			swipeRefreshLayout.stopRefreshing();
			onNormal();
		}
	}

	/**
	 * 设置加载更多
	 * @param enabled
     */
	public void setEnableLoadMore(boolean enabled) {
		// helper is created only in initLoadMore; calling this earlier throws a
		// NullPointerException.
		helper.setLoadMoreEnabled(enabled);
	}
}
