/*
 * Starts a quick payment by opening AddBankCardActivity with the pay model in the "payModel"
 * extra. The context, model and callback passed to pay are kept in public fields.
 */
package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.lib.quickpay.activity.AddBankCardActivity;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;

public class QuickPay implements BaseFUPay {
    public Activity context;
    public FUPayParamModel payModel;
    public FUPayCallBack pcb;

    @Override
    public void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack pcb) {
        this.context = context;
        this.payModel = payModel;
        this.pcb = pcb;
        Intent intent = new Intent(context, AddBankCardActivity.class);
        intent.putExtra("payModel", payModel);
        // Starting from the given Activity keeps the new screen in its task, so
        // FLAG_ACTIVITY_NEW_TASK is not needed.
        context.startActivity(intent);
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        // Returns true without checking anything.
        return true;
    }

    @Override
    public String bankCode() {
        return PayModeCd.QUICKPAY;
    }

}
