package com.baidu.vis.ocrgve;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu offline waybill OCR engine (com.baidu.vis.ocrgve, a native SDK that Maven Central
 * does not serve), with only the members the app calls. It starts and recognises nothing: every
 * process call answers an empty list, so the waybill and phone are typed.
 */
public class OcrgveEngine {

    public long mEngineid = -1;

    public static void setLogger(int logLevel, String logDir, boolean enableLogHistory) {
    }

    public static void setThresholdBarCode(int threshold) {
    }

    public static void setThreeSegmentCode(boolean enable) {
    }

    public static void setRecipientName(boolean enable) {
    }

    public static void setRecipientPhone(boolean enable) {
    }

    public static void setRecipientAddr(boolean enable) {
    }

    public static int getAlgorithmId() {
        return 0;
    }

    /** 0: the engine is up. */
    public int initFromAssets(Context context) {
        mEngineid = 0;
        return 0;
    }

    public ArrayList<OcrgvesdkResponse> processOcrgvesdk(byte[] data, int pixelFormat, int width, int height,
                                                       int direction, float[] points) {
        return new ArrayList<OcrgvesdkResponse>();
    }

    public ArrayList<OcrgvesdkResponse> processOcrBarCodesdk(byte[] data, int pixelFormat, int width, int height) {
        return new ArrayList<OcrgvesdkResponse>();
    }

    /** 0: released. */
    public int uninit() {
        mEngineid = -1;
        return 0;
    }
}
