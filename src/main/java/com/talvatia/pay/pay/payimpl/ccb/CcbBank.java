/*
 * Passes the merchant code and order JSON to CcbPayUtil, which drives the bank SDK, after the
 * installed-app check (skipped when H5 payment is enabled). A success callback is reported as
 * success directly. Any failure callback goes to queryNetResult instead of failing, so a declined
 * or interrupted payment is still looked up.
 */
package com.talvatia.pay.pay.payimpl.ccb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.pay.payimpl.icbc.IcbcPayUtil;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class CcbBank implements BaseFUPay {

    @Override
    public boolean isInstallBankApp(Context context) {
        PackageInfo packageInfo = null;
        try {
            // A missing package is caught and reported as false.
            packageInfo = context.getPackageManager().getPackageInfo("com.chinamworld.main", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    @Override
    public void pay(final Activity context, FUPayParamModel fuPayParamModel, AllPayRes allPayRes, final FUPayCallBack payCallBack) {
        if (!fuPayParamModel.isBankH5PayEnable && !isInstallBankApp(context)) {
            LogUtils.i("fyPaySdk-icbc", "未安装该银行app，请先安装");
            FUPayResultUtil.bankNotInstallfail(context, payCallBack);
            return;
        }
        // mchntCd is passed because CcbPayUtil embeds it in the THIRDAPPINFO field of the SDK
        // parameters.
        CcbPayUtil.pay(context, fuPayParamModel.mchntCd, allPayRes.order_json, new BankPayResultListener() {
            @Override
            public void payFail(String code, String msg) {
                LogUtils.i("fyPaySdk-ccb", "payFail,code=" + code + ",msg=" + msg);
                IcbcPayUtil.setNullListener();
                FUPayResultUtil.queryNetResult(context, payCallBack);
            }

            @Override
            public void paySuccess(String data) {
                LogUtils.i("fyPaySdk-ccb", "paySuccess,data=" + data);
                IcbcPayUtil.setNullListener();
                // CcbPayUtil calls paySuccess only when the SDK reports SUCCESS as "Y", so no
                // network query is made on this path.
                FUPayResultUtil.success(context, payCallBack);
            }
        });
    }

    /**
     * 建设银行
     *
     * @return
     */
    @Override
    public String bankCode() {
        return PayModeCd.CCB;
    }
}
