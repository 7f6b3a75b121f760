/* Stand-in for the ICBC mobile-pay SDK (entry object), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

import android.app.Activity;

import java.util.Map;

public class IcbcPayApi {
    private static IcbcPayApi instance;

    public static synchronized IcbcPayApi getInstance() {
        if (instance == null) {
            instance = new IcbcPayApi();
        }
        return instance;
    }

    /**
     * Would send the pay request (key "epccGwMsg") to the ICBC app. The stand-in never pays: nothing is sent.
     */
    public void sendPayRequest(Activity activity, Map<String, String> params) {
    }
}
