/*
 * Hands a payment URL to AliPayDialogActivity and keeps the caller's listener in a static field
 * readable through getPayResultListener. An empty URL fails with code 1 and a failed launch with
 * code 3, both through the listener.
 */
package com.talvatia.pay.pay.payimpl.boc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvatia.pay.lib.bank.activity.AliPayDialogActivity;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.FUPayResultUtil;

public class AliJlPayUtil {
    public static BankPayResultListener payResultListener;

    public static BankPayResultListener getPayResultListener() {
        return payResultListener;
    }

    public static void pay(Activity context, String payUrl, BankPayResultListener resultListener) {
        // Stored before validation, so every call, even a failing one, replaces the previously
        // held listener.
        payResultListener = resultListener;
        try {
            if (TextUtils.isEmpty(payUrl)) {
                resultListener.payFail("1", FUPayResultUtil.getErrorDes("1"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent(context, AliPayDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", payUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
        }
    }
}
