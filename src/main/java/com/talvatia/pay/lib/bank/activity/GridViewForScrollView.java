/*
 * A GridView that reports its full content height instead of scrolling on its own, so it can sit
 * inside a scrolling parent.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context) {
        super(context);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full content height so the grid shows all rows inside a ScrollView
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode. With AT_MOST, the grid grows to fit all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
