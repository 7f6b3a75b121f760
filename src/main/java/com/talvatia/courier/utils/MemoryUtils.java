/*
 * Reports the system's available memory in bytes from ActivityManager.MemoryInfo, or -1 when the
 * activity service cannot be obtained.
 */
package com.talvatia.courier.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存相关
 */
public class MemoryUtils {

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(outInfo);
        } else {
            return -1;
        }

        //获取系统的剩余内存大小
        return outInfo.availMem;
    }
}
