/*
 * Reuses the bank payment result screen unchanged under this app's own package.
 */
package com.talvatia.courier.abcPay;

public class AbcPayResultActivity extends com.talvatia.pay.lib.bank.activity.payresult.AbcPayResultActivity {
}
