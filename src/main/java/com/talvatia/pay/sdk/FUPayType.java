package com.talvatia.pay.sdk;

/**
 * 支付方式
 */
public enum FUPayType {
	/**
	 * 所有支付
	 */
	ALL_PAY(""),
	/**
	 * 招商银行
	 */
	CMB("0803080000"),
	/**
	 * 工商银行
	 */
	ICBC("0801020000"),
	/**
	 * 农业银行
	 */
	ABC("0801030000"),
	/**
	 * 建设银行
	 */
	CCB("0801050000"),
	/**
	 * 中国银行
	 */
	BOC("0801040000"),
	/**
	 * 银联支付
	 */
	UNPAY("0000000000"),
	/**
	 * 微信支付
	 */
	WX("WeChatPay"),
	/**
	 * 支付宝支付
	 */
	ALIPAY("AliPay"),
	/**
	 * 微信小程序支付
	 */
	WX_MINI_PROGRAM("WeAppletPay"),
	/**
	 * 快捷支付
	 */
	QUICK_PAY("AppQuickPay"),
	/**
	 * 安装支付，类型为InstalPay
	 */
	INSTALL_PAY("InstalPay");

	/**
	 * Compared with paymodeCd from the order query; bank codes must equal each bank's bankCode(),
	 * as ICBC's does.
	 */
	public String	code;

	FUPayType(String code) {
		this.code = code;
	}
}
