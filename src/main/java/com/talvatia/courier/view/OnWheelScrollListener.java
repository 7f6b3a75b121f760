package com.talvatia.courier.view;

import com.talvatia.choosewheelview.view.WheelView;

/**
 * Wheel scrolled listener interface.
 * 监听滚轮的滚动状态
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     * 滚动开始
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     * 滚动结束
     */
    void onScrollingFinished(WheelView wheel);
}
