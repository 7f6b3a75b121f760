/*
 * An activity that takes on the pay library's ICBC payment result screen with no changes.
 */
package com.talvatia.courier.icbcPay;

import com.talvatia.pay.lib.bank.activity.payresult.IcbcPayResultActivity;

public class PayResultHandler extends IcbcPayResultActivity {
}
