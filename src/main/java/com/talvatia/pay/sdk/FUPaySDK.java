package com.talvatia.pay.sdk;

import android.app.Activity;

// app支付入口
public class FUPaySDK {

	/**
	 * 初始化微信api
	 * 
	 * @param wxAppId
	 */
	public static void initWXApi(String wxAppId) {
		// Must run before a WeChat pay; checkNull rejects WX and WX_MINI_PROGRAM while wxAppId is
		// empty.
		FUPayManager.getInstance().initWXApi(wxAppId);
	}

	/**
	 * 打开支付列表，支付列表有该app支持支付的所有方式(申请开通过的方式)
	 * 
	 * @param context
	 * @param model
	 * @param payCallBack
	 */
	public static void openPayList(Activity context, FUPayParamModel model, FUPayCallBack payCallBack) {
		FUPayManager.getInstance().openPayList(context, model, payCallBack);
	}

	/**
	 * 设置当前环境
	 * 
	 * @param env
	 */
	public static void setPayEnvType(EnvType env) {
		// Stored on the shared singleton, so it applies to every later pay call.
		FUPayManager.getInstance().setPayEnvType(env);
	}

	/**
	 * 是否需要显示支付回调界面,默认true
	 * 
	 * @param isShow
	 */
	public static void setShowFUResultView(boolean isShow) {
		FUPayManager.getInstance().setShowFUResultView(isShow);
	}

	/**
	 * 直接启动商户号申请的支付方式,会先检测该商户是否开通该支付方式。
	 * 
	 * @param context
	 * @param payType
	 */
	public static void startPayType(Activity context, FUPayType payType, FUPayParamModel model, FUPayCallBack payCallBack) {
		// Passes true, so the order query confirms the type is opened before paying.
		FUPayManager.getInstance().startPayType(context, payType, model, payCallBack, true);
	}
}
