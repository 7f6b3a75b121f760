package com.talvatia.pay.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-screen guard against fast repeated taps: each view keeps its own last tap time.
 */
public class CheckClickUtils {
    public static final long MIN_CLICK_DELAY_TIME = 500;
    public Map<Integer, Long> lastClickTimes = new HashMap<>();

    /**
     * True when the same view was tapped less than 500 ms ago; the time of this tap is recorded.
     */
    public boolean isClickFast(View view) {
        int key = view == null ? 0 : System.identityHashCode(view);
        long time = System.currentTimeMillis();
        Long last = lastClickTimes.get(key);
        lastClickTimes.put(key, time);
        return last != null && time - last < MIN_CLICK_DELAY_TIME;
    }

    public void clear() {
        lastClickTimes.clear();
    }
}
