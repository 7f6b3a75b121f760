/*
 * Implements the ICBC bank payment. It checks for the bank app unless H5 pay is allowed, then
 * passes the order JSON from the server response to IcbcPayUtil. A listener maps the bank result
 * onto the SDK callback, and each branch of that listener clears IcbcPayUtil's static listener
 * before reporting.
 */
package com.talvatia.pay.pay.payimpl.icbc;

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

public class IcbcBank implements BaseFUPay {
	/**
	 * The app counts as installed only when the package manager resolves the package.
	 * NameNotFoundException leaves packageInfo null, so the result is false.
	 */
	@Override
	public boolean isInstallBankApp(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.icbc", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (packageInfo != null);
	}

	@Override
	public void pay(final Activity context, FUPayParamModel payModel, AllPayRes all_pay, final FUPayCallBack payCallBack) {
		// The app check runs only when H5 pay is disabled. With isBankH5PayEnable true, the
		// request goes out even if the app is missing.
		if (!payModel.isBankH5PayEnable) {
			if (!isInstallBankApp(context)) {
				LogUtils.i("fyPaySdk-icbc", "未安装该银行app，请先安装");
				FUPayResultUtil.bankNotInstallfail(context, payCallBack);
				return;
			}
		}
		IcbcPayUtil.pay(context, all_pay.order_json, new BankPayResultListener() {

			@Override
			public void paySuccess(String data) {
				LogUtils.i("fyPaySdk-icbc", "paySuccess,data=" + data);
				IcbcPayUtil.setNullListener();
				FUPayResultUtil.success(context, payCallBack);
			}

			@Override
			public void payFail(String code, String msg) {
				LogUtils.i("fyPaySdk-icbc", "payFail,code=" + code + ",msg=" + msg);
				IcbcPayUtil.setNullListener();
				// "2" equals FUPayResult.CANCEL and is passed straight through as a failure. Every
				// other code, including the "3" that IcbcPayUtil sends on bad JSON, leads to a
				// network result query instead.
				if ("2".equals(code)) {
					FUPayResultUtil.fail(context, payCallBack, msg, code);
				} else {
					FUPayResultUtil.queryNetResult(context, payCallBack);
				}
			}
		});
	}

	@Override
	public String bankCode() {
		// FUPayManager copies this value into payModel.payModeCd before it requests the pay
		// payload.
		return PayModeCd.ICBC;
	}
}
