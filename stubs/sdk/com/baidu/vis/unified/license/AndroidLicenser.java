package com.baidu.vis.unified.license;

import android.content.Context;

/**
 * Stand-in for the Baidu offline SDK licenser (com.baidu.vis.unified.license, not served by Maven Central),
 * with only the members the app calls. There is no licence file to check here, so the check answers
 * that it failed.
 */
public class AndroidLicenser {

    public enum ErrorCode {
        SUCCESS,
        FAILED
    }

    private static final AndroidLicenser INSTANCE = new AndroidLicenser();

    public static AndroidLicenser getInstance() {
        return INSTANCE;
    }

    public ErrorCode authFromFile(Context context, String apiKey, String licenseFileName, boolean isFromAsset,
                                  int algorithmId) {
        return ErrorCode.FAILED;
    }

    public String getErrorMsg(int algorithmId) {
        return "no licence for the offline OCR engine";
    }
}
