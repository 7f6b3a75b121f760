/* Stand-in for the ICBC mobile-pay SDK (entry object), not served by Maven Central: only the members the app calls. */
package bank.icbc.sdk;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * Reads the ICBC app's return (extras returnCode, returnMsg, extendInfo) and hands it to the handler;
     * an intent without a return code is an error.
     */
    public void handleIntent(Intent intent, IcbcPayResultHandler handler) {
        String code = intent == null ? null : intent.getStringExtra("returnCode");
        if (code == null) {
            handler.onErr(new IcbcPayError("未收到工行支付结果"));
        } else {
            handler.onResp(new IcbcPayResult(code, intent.getStringExtra("returnMsg"), intent.getStringExtra("extendInfo")));
        }
    }
}
