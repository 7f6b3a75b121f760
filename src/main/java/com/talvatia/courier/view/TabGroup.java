/*
 * Acts as a single-choice tab bar over its TabItemView children, checking one at a time and
 * reporting changes. Each changed layout rebuilds the button list, checks the first tab and
 * attaches click handlers that call gotoIndex.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabGroup extends LinearLayout {

	/**
	 * -1 means no tab is checked yet; setItem skips unchecking in that case.
	 */
	private int mCurrentItem = -1;

	private OnMenuItemClickListener onMenuItemClickListener;

	private List<TabItemView> buttons = new ArrayList<TabItemView>();

	/**
	 * Shared loop counter for onLayout, kept as a field rather than a local.
	 */
	int i = 0;

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);


	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {

			buttons.clear();

			
			if (getChildCount() > 0){
				for (i = 0; i < getChildCount(); i++) {
					// Every child is cast to TabItemView, so a child of any other type throws
					// here.
					buttons.add((TabItemView) getChildAt(i));
				}
			}
				if (buttons.size() > 0 ){
					// Selecting tab 0 here does not notify the listener, so a relayout silently
					// resets the selection to the first tab.
					setItem(0);
					mCurrentItem = 0;

					for (i = 0; i < getChildCount(); i++) {

						buttons.get(i).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoIndex(buttons.indexOf(v));

							}
						});
					}
				}
		}
	}

	public void gotoIndex(int position) {
		setItem(position);
		// The listener fires only for an in-range index different from the current one; tapping
		// the checked tab again does nothing beyond rechecking it.
		if (getChildCount() > position && position != mCurrentItem) {

			mCurrentItem = position;
			if (onMenuItemClickListener != null){
				onMenuItemClickListener.onItemClick(mCurrentItem, buttons.get(position));
			}
		}

	}

	private void setItem(int position) {

		if (mCurrentItem > -1) {
			buttons.get(mCurrentItem).setChecked(false);
		}
		buttons.get(position).setChecked(true);

	}

	public interface OnMenuItemClickListener {

		public void onItemClick(int index, View view);
	}

}
