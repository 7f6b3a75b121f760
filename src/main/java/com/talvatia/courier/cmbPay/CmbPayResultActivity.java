package com.talvatia.courier.cmbPay;

/**
 * 支付结果页面，继承支付库中的结果页面
 */
public class CmbPayResultActivity extends com.talvatia.pay.lib.bank.activity.payresult.CmbPayResultActivity {

}
