package com.talvatia.pay.sdk;

/**
 * 当前支付环境
 */
public enum EnvType {
	/**
	 * 生产环境
	 */
	PRO,
	/**
	 * 开发环境
	 */
	DEV,
	/**
	 * 功能测试环境
	 */
	UAT
}
