/*
 * Debounces clicks with one static timestamp shared by every caller.
 */
package com.talvatia.pay.utils;

public class ClickUtils {
    public static long lastClickTime = 0l;

    public static void initLastCliceTime() {
        lastClickTime = 0l;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /**
     * 距上次点击不足mil毫秒视为快速重复点击，每次调用都会记录本次点击时间
     */
    public static boolean isFastDoubleClick(int mil) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With the last click at 1000 ms and now 1300 ms, 300 < 500 gives true; after
        // initLastCliceTime the difference is the full clock value, so the next call returns
        // false.
        boolean isFast = timeD < mil;
        lastClickTime = time;
        return isFast;
    }
}
