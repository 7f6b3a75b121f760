/*
 * Hands an order to AbcWebViewActivity and keeps the caller's listener in a static field, where
 * getPayResultListener can reach it. Callers clear it with setNullListener once a result arrives.
 */
package com.talvatia.pay.pay.payimpl.abc;

import android.app.Activity;
import android.content.Intent;

import com.talvatia.pay.lib.bank.activity.AbcWebViewActivity;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.FUPayResultUtil;

import org.json.JSONObject;

public class AbcPayUtil {
    public static BankPayResultListener payResultListener;
    public static BankPayResultListener getPayResultListener() {
        return payResultListener;
    }
    public static void setNullListener() {
        payResultListener = null;
    }
    /**
     * 农业银行
     * 支付
     *
     * @param activity
     * @param orderParams
     * @param listener
     */

    public static void pay(Activity activity,String orderParams,BankPayResultListener listener){
        // Stored before anything can throw, so the catch block below can report through it.
        payResultListener=listener;
        String data = "";
        String url = "";
        try {
            // Invalid JSON throws here, before any intent is built, and is reported as failure
            // code "3". Missing keys do not throw; optString returns empty strings for them.
            JSONObject jsonObject=new JSONObject(orderParams);
            url=jsonObject.optString("rdrct_url");
            data=jsonObject.optString("epcc_gw_body");
            Intent i = new Intent(activity, AbcWebViewActivity.class);
            i.putExtra("data",data);
            i.putExtra("url",url);
            activity.startActivity(i);


        }catch (Exception e){
            e.printStackTrace();
            payResultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
        }
    }

}
