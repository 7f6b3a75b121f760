package com.talvatia.pay.utils;

import android.util.Log;

/**
 * Log facade of the pay SDK: one tag for the single-argument calls, the caller's tag for the others.
 */
public class LogUtils {
    public static final String TAG = "fyPaySdk";

    public static void d(String msg) {
        Log.d(TAG, msg + "");
    }

    public static void i(String msg) {
        Log.i(TAG, msg + "");
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg + "");
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg + "");
    }
}
