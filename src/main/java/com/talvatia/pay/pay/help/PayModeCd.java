/*
 * Holds string codes for the payment modes. Each BaseFUPay implementation here returns one of them
 * from bankCode, and the bank entries are ten-digit codes.
 */
package com.talvatia.pay.pay.help;

public interface PayModeCd {
    String QUICKPAY = "AppQuickPay";
    String INSTALLPAY = "InstalPay";
    String WX = "WeChatPay";
    String WXMINIPAY = "WeAppletPay";
    String UNIONPAY = "0000000000";
    String ALIPAY = "AliPay";
    String APPLEPAY = "ApplePay";
    String ICBC = "0801020000";
    String ABC = "0801030000";
    String BOC = "0801040000";
    String CCB = "0801050000";
    String CMB = "0803080000";
}
