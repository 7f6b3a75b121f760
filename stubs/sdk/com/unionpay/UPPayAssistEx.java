/* Stand-in for the UnionPay payment control (com.unionpay.UPPayAssistEx), not served by Maven Central: only the members the app calls. */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    /** Answer when the UnionPay control cannot be started. */
    public static final int PLUGIN_NOT_FOUND = -1;

    /**
     * Would start the UnionPay control for the order (tn) in mode "00"/"01". The stand-in never pays.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /**
     * Would start the UnionPay control with a device pay type (seType). The stand-in never pays.
     */
    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return PLUGIN_NOT_FOUND;
    }
}
