package com.talvatia.pay.sdk;

/**
 * 从订单中开通的银行卡支付类型
 */
public interface FUBankCardType {
	/**
	 * 所有银行卡
	 */
	int ALL = 0;
	/**
	 * 储蓄卡
	 */
	int DEBIT = 1;
	/**
	 * 信用卡
	 */
	int CREDIT = 2;
}
