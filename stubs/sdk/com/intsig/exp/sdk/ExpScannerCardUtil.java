/* Stand-in for the Intsig express-waybill recogniser SDK (com.intsig.exp.sdk), not served by Maven Central: only the members the app calls. */
package com.intsig.exp.sdk;

import android.app.Application;

/**
 * Has no recognition engine: initialisation answers 0 (so the scan screen stays usable for typing the
 * waybill and phone by hand) and no frame is ever recognised.
 */
public class ExpScannerCardUtil {

    private int recognizeType = -1;

    public ExpScannerCardUtil() {
    }

    /** 0 = initialised. */
    public int initRecognizer(Application application, String appKey) {
        return 0;
    }

    public void releaseRecognizer() {
    }

    /**
     * Recognises the waybill number and/or phone in the crop {top, left, bottom, right} of a preview
     * frame. The stand-in recognises nothing and answers null.
     */
    public String commonRecognizeExpBox(byte[] data, int width, int height, int[] cropRegion) {
        recognizeType = -1;
        return null;
    }

    /** 0 = waybill only, 1 = phone only, 2 = both; -1 = nothing recognised. */
    public int getRecognizeType() {
        return recognizeType;
    }
}
