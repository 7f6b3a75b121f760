/*
 * Runs the installed-app check (skipped when H5 payment is enabled), then starts CmbPayUtil, which
 * picks between the bank app and an in-app web page. Both callbacks log, clear CmbPayUtil's static
 * listener and hand off to queryNetResult, so the reported outcome never comes from the callback
 * itself.
 */
package com.talvatia.pay.pay.payimpl.cmb;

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

public class CmbBank implements BaseFUPay {

    /**
     *  判断app是否已安装
     *
     * @param context
     * @return
     */
    @Override
    public boolean isInstallBankApp(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Same package name that CmbPayUtil.isCMBAppInstalled checks, so both agree on which
            // path pay takes.
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    @Override
    public void pay(final Activity context, FUPayParamModel fuPayParamModel, AllPayRes allPayRes, final FUPayCallBack payCallBack) {

        // When H5 is enabled and the app is missing, the call goes on to CmbPayUtil.pay, which
        // then takes its web page branch.
        if (!fuPayParamModel.isBankH5PayEnable &&!isInstallBankApp(context)) {
            LogUtils.i("fyPaySdk-icbc", "未安装该银行app，请先安装");
            FUPayResultUtil.bankNotInstallfail(context, payCallBack);
            return;
        }
        CmbPayUtil.pay(context, allPayRes.order_json, new BankPayResultListener() {
            @Override
            public void payFail(String code, String msg) {
                // Code and message are only logged; failure is not reported directly.
                LogUtils.i("fyPaySdk-cmb", "payFail,code=" + code + ",msg=" + msg);
                CmbPayUtil.setNullListener();
                FUPayResultUtil.queryNetResult(context, payCallBack);

            }

            @Override
            public void paySuccess(String data) {
                LogUtils.i("fyPaySdk-cmb", "paySuccess,data=" + data);

                CmbPayUtil.setNullListener();
                FUPayResultUtil.queryNetResult(context, payCallBack);
            }
        });
    }
    /**
     * 招商银行
     * @return
     */
    @Override
    public String bankCode() {
        return PayModeCd.CMB;
    }
}
