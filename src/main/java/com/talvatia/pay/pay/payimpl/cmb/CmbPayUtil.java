/*
 * Starts a payment either by a deep link into the installed bank app or, if the app is absent,
 * through CmbWebViewActivity with the order body and redirect URL. The listener is kept in a
 * static field, readable via getPayResultListener and cleared by setNullListener. In this file it
 * is invoked only when starting an activity throws. In both branches a JSON parse failure leaves
 * the raw order string as the body.
 */
package com.talvatia.pay.pay.payimpl.cmb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talvatia.pay.lib.bank.activity.CmbWebViewActivity;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.FUPayResultUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CmbPayUtil {
    public static BankPayResultListener payResultListener;

    public static BankPayResultListener getPayResultListener() {
        return payResultListener;
    }

    /**
     * 判断招行app是否已安装
     *
     * @param context
     * @return
     */

    public static boolean isCMBAppInstalled(Context context) {
        // A missing package is caught and reported as false; this result picks the branch in pay.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * 招行
     * 支付
     *
     * @param activity
     * @param orderParams
     * @param listener
     */
    public static void pay(Activity activity, String orderParams, BankPayResultListener listener) {
        payResultListener = listener;
        if (isCMBAppInstalled(activity)) {
            // Request wrapper sent to the app: version "1.0" plus the gateway body as epccGwMsg,
            // e.g. {"version":"1.0","epccGwMsg":"..."}.
            JSONObject jsonObject = new JSONObject();
            // 解析失败时沿用原始参数
            String data = orderParams;

            JSONObject orderJson = null;
            try {
                orderJson = new JSONObject(orderParams);
                // A parsed order without epcc_gw_body yields an empty string here, not the raw
                // order.
                data = orderJson.optString("epcc_gw_body");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                jsonObject.put("version", "1.0");
                jsonObject.put("epccGwMsg", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Intent intentCMB = new Intent();
                // The wrapper JSON is URL-encoded twice before being appended as jsonRequestData,
                // so a character such as '{' becomes %7B and then %257B.
                intentCMB.setData(Uri.parse("cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200015" +
                        "&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=UTF-8" +
                        "&jsonRequestData=" +
                        URLEncoder.encode(URLEncoder.encode(jsonObject.toString(), "UTF-8"), "UTF-8")));
                intentCMB.setAction(Intent.ACTION_VIEW);
                // If no activity handles the cmbmobilebank scheme, startActivity throws
                // ActivityNotFoundException, which is caught and reported as failure code "3".
                activity.startActivity(intentCMB);
            } catch (Exception e) {
                e.printStackTrace();
                payResultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
            }

        } else {
            String url = "";
            // 解析失败时沿用原始参数
            String data = orderParams;

            try {
                JSONObject jsonObject = new JSONObject(orderParams);
                // The web branch takes both the redirect URL and the body. On bad JSON, url stays
                // empty while data keeps the raw order.
                url = jsonObject.optString("rdrct_url");
                data = jsonObject.optString("epcc_gw_body");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Intent i = new Intent(activity, CmbWebViewActivity.class);
                i.putExtra("data", data);
                i.putExtra("url", url);
                activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                payResultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
            }

        }
    }
    /**
     * Callers clear the static reference once a result has been handled.
     */
    public static void setNullListener() {
        payResultListener = null;
    }
}
