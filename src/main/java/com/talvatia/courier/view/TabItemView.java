package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * One tab of a {@link TabGroup}: the group checks the tab that is chosen and unchecks the others.
 */
public class TabItemView extends CheckedTextView {

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
