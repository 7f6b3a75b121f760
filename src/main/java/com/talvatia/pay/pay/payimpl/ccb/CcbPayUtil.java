/*
 * Builds the parameter string for CcbPayPlatform from the order JSON and merchant code, starts the
 * SDK payment, and turns the SDK's result map into BankPayResultListener calls. The listener is
 * also kept in a static field, but the SDK callback uses the listener argument captured directly.
 */
package com.talvatia.pay.pay.payimpl.ccb;

import android.app.Activity;

import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.LogUtils;

import bank.ccb.sdk.CcbPayPlatform;
import bank.ccb.sdk.CcbPayResultListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CcbPayUtil {
    public static final String TAG = "CcbPayUtil";
    public static BankPayResultListener payResultListener;
    public static BankPayResultListener getPayResultListener() {
        return payResultListener;
    }
    public static void setNullListener() {
        payResultListener = null;
    }
    /**
     * 建行
     * 支付
     *
     * @param activity
     * @param mchntCd
     * @param epcc_body
     * @param listener
     */
    public static void pay(Activity activity, String mchntCd,String epcc_body, final BankPayResultListener listener) {
        payResultListener = listener;
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject(epcc_body);
            // Example: epcc_gw_body "X" and mchntCd "M1" give
            // "epccGwMsg=X&THIRDAPPINFO=fuioupayM101&REMARK1=&REMARK2=". If the JSON fails to
            // parse, body stays empty and the SDK is still started with it.
            body = "" + jsonObject.optString("epcc_gw_body");
            body = "epccGwMsg=" + body + "&THIRDAPPINFO=fuioupay" + mchntCd + "01&REMARK1=&REMARK2=";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CcbPayResultListener caller = new CcbPayResultListener() {
            @Override
            public void onCallBackResult(Map<String, String> params) {
                LogUtils.i("fyPaySdk-ccb", "---返回结果---" + params);
                // Only SUCCESS exactly "Y" counts as paid. A missing key or any other value goes
                // to payFail with code "3" and ERRMSG; if ERRMSG is absent, the string
                // concatenation turns it into the text "null".
                String success = params.get("SUCCESS");
                String msg = params.get("ERRMSG");

                if ("Y".equals(success)) {
                    //交易已支付
                    listener.paySuccess("success");

                } else {
                    listener.payFail("3", "" + msg);
                }
            }
        };
        // The builder is given the activity, listener and params before build(); pay() then hands
        // control to the SDK, which reports back through caller.
        new CcbPayPlatform.Builder()
                .setActivity(activity)
                .setListener(caller)
                .setParams(body)
                .build()
                .pay();
    }

}
