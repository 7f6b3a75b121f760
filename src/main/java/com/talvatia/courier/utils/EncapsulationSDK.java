/*
 * Wraps PredictorWrapper setup and teardown as single boolean calls. initSDK sets up the license
 * and then the engine, stopping at the first step that returns false.
 */
package com.talvatia.courier.utils;

import android.app.Activity;

public class EncapsulationSDK {

    /**
     * 初始化SDK
     *
     */
    public static boolean initSDK(Activity act) {
        if (!PredictorWrapper.initLicense(act)) {
            return false;
        }
        if (!PredictorWrapper.initEngine(act)) {
            return false;
        }
        return true;
    }

    /**
     * 反初始化SDK
     *
     */
    public static  boolean uninitSDK()  {
        if (!PredictorWrapper.uninit()) {
            return false;
        }
        return true;
    }


}
