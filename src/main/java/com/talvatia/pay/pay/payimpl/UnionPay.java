/*
 * Opens PayUnionActivity for a UnionPay payment, passing the "trans_no" value from the order JSON
 * as "tn" and an empty "payType".
 */
package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.lib.bank.activity.PayUnionActivity;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;

public class UnionPay implements BaseFUPay {
    @Override
    public void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack mPayCallBack) {
        // The callback is handed over through a static field set before startActivity, so the
        // activity can find it when it starts; a later pay call replaces it.
        PayUnionActivity.mPayCallBack = mPayCallBack;
        Intent intent = new Intent(context, PayUnionActivity.class);
        intent.putExtra("tn", allPayRes.getOrderJsonKeyValue("trans_no"));
        intent.putExtra("payType", "");
        context.startActivity(intent);
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        return true;
    }

    @Override
    public String bankCode() {
        return PayModeCd.UNIONPAY;
    }
}
