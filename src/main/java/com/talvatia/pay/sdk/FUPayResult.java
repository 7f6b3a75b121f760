package com.talvatia.pay.sdk;

/**
 * 支付结果回调
 */
public interface FUPayResult {
	/**
	 * 支付成功
	 */
	String SUCCESS = "8000";
	/**
	 * 取消
	 */
	String CANCEL = "2";
	/**
	 * 支付失败
	 */
	String FAIL = "1";
	/**
	 * 未知错误
	 */
	String UNKOWN = "3";
}
