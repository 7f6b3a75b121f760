/*
 * Starts an order through AbcPayUtil if the bank app is installed or H5 payment is enabled, and
 * turns the listener callbacks into results on the FUPayCallBack through FUPayResultUtil. A
 * success callback carries an ampersand-separated key=value string. Only STT equal to "0000"
 * reports success; any other STT falls back to queryNetResult. Both callbacks first clear
 * AbcPayUtil's static listener so it no longer points at this instance.
 */
package com.talvatia.pay.pay.payimpl.abc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class AbcBank implements BaseFUPay {


    @Override
    public boolean isInstallBankApp(Context context) {
        // NameNotFoundException is swallowed and packageInfo stays null, so an absent package
        // yields false instead of an exception.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.bankabc", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    @Override
    public void pay(final Activity context, FUPayParamModel fuPayParamModel, AllPayRes allPayRes, final FUPayCallBack payCallBack) {
        // The app check only applies when isBankH5PayEnable is false; with the flag set, the flow
        // goes on even without the app.
        if (!fuPayParamModel.isBankH5PayEnable && !isInstallBankApp(context)) {
            LogUtils.i("fyPaySdk-icbc", "未安装该银行app，请先安装");
            FUPayResultUtil.bankNotInstallfail(context, payCallBack);
            return;
        }
        AbcPayUtil.pay(context, allPayRes.order_json, new BankPayResultListener() {
            @Override
            public void payFail(String code, String msg) {
                AbcPayUtil.setNullListener();
                // A failure callback passes its code and message straight to the caller, unlike a
                // success callback whose STT is not "0000".
                FUPayResultUtil.fail(context, payCallBack, msg, code);


            }

            @Override
            public void paySuccess(String data) {
                AbcPayUtil.setNullListener();

                // Example: data "STT=0000&Msg=ok" splits into ["STT=0000", "Msg=ok"], giving STT
                // "0000" and Msg "ok". An empty array comes back only when data holds nothing but
                // separators, such as "&&".
                String[] split = data.split("&");
                if (split == null || split.length == 0) {
                    FUPayResultUtil.queryNetResult(context, payCallBack);
                    return;
                }
                String STT = "";
                String Msg = "";
                for (String item : split) {
                    // A pair with no value, such as "STT=" or "STT", splits to one element, so the
                    // field keeps its empty default. Keys other than STT and Msg are ignored, and
                    // a repeated key keeps its last value.
                    String[] itemSplit = item.split("=");
                    if (itemSplit == null || itemSplit.length == 0) {
                        continue;
                    }
                    if ("STT".equals(itemSplit[0])) {
                        if (itemSplit.length > 1) {
                            STT = itemSplit[1];
                        }
                    } else if ("Msg".equals(itemSplit[0])) {
                        if (itemSplit.length > 1) {
                            Msg = itemSplit[1];
                        }
                    }
                }
                // Any STT other than "0000", including a missing one, is not treated as failure;
                // the outcome is handed to queryNetResult instead.
                boolean isSuccess = "0000".equals(STT);
                if (isSuccess) {
                    FUPayResultUtil.success(context, payCallBack);
                } else {
                    FUPayResultUtil.queryNetResult(context, payCallBack);
                }

            }
        });
    }

    /**
     * 农业银行
     *
     * @return
     */
    @Override
    public String bankCode() {
        return PayModeCd.ABC;
    }
}
