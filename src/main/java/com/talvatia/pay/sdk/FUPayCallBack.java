package com.talvatia.pay.sdk;

/**
 * 支付结果回调
 */
public interface FUPayCallBack {
	/**
	 * 支付结果回调
	 * 
	 * @param isSuccess
	 * @param resultType
	 * @param des
	 */
	void payResultCallBack(boolean isSuccess, String resultType, String des);
}
