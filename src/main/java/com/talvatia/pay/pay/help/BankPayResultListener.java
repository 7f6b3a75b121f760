/*
 * Receives a bank payment outcome: a message on success, or a code and a message on failure.
 */
package com.talvatia.pay.pay.help;

/**
 * 银行支付结果
 */
public interface BankPayResultListener {
    void paySuccess(String msg);

    void payFail(String code, String msg);
}
