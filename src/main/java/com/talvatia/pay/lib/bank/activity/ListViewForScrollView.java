/*
 * A ListView that measures itself to the full height of its rows, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {
	
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ListViewForScrollView(Context context) {
        super(context);
    }
	
	   /** 
     * 重写该方法使得ListView可以在ScrollView里正常显示. 
     */
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits, which makes AT_MOST effectively unbounded.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
}
