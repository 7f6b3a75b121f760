package com.talvatia.pay.sdk;

/**
 * 支付结果回调
 */
public interface FUPayCallBack {
	/**
	 * 支付结果回调
	 * 
	 * @param isSuccess
	 * @param msg
	 * @param code
	 */
	void payResultCallBack(boolean isSuccess, String msg, String code);
}
