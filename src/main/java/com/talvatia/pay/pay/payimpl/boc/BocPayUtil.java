/*
 * Opens BocWebViewActivity with the order's gateway body and redirect URL, keeping the listener in
 * a static field that getPayResultListener can reach. Malformed order JSON does not abort: the raw
 * order string is sent as the body, with an empty URL.
 */
package com.talvatia.pay.pay.payimpl.boc;

import android.app.Activity;
import android.content.Intent;

import com.talvatia.pay.lib.bank.activity.BocWebViewActivity;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.FUPayResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BocPayUtil {
    public static BankPayResultListener payResultListener;

    public static BankPayResultListener getPayResultListener() {
        return payResultListener;
    }

    /**
     * 中行
     * 支付
     *
     * @param activity
     * @param orderParams
     * @param listener
     */

    public static void pay(Activity activity, String orderParams, BankPayResultListener listener) {
        payResultListener = listener;
        // 解析失败时沿用原始参数
        String data = orderParams;
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(orderParams);
            url = jsonObject.optString("rdrct_url");
            // If the JSON parses but lacks epcc_gw_body, optString returns an empty string, so
            // data becomes "" rather than staying the raw order.
            data = jsonObject.optString("epcc_gw_body");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Intent i = new Intent(activity, BocWebViewActivity.class);
            // The activity is started in a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("data", data);
            i.putExtra("url", url);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure to start the activity reaches the listener, with code "3".
            payResultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
        }
    }

}
