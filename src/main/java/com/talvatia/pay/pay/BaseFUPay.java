/*
 * Contract for a payment mode: pay starts the payment from an Activity with the order data and
 * result callback, and bankCode returns the mode's code from PayModeCd.
 */
package com.talvatia.pay.pay;

import android.app.Activity;
import android.content.Context;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;

public interface BaseFUPay {
    void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack pcb);

    boolean isInstallBankApp(Context context);

    String bankCode();
}
