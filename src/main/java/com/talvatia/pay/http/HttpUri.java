/*
 * Each constant holds a relative gateway path in value, and toString returns that same path, so
 * concatenating a constant onto a base URL string yields the full request URL without reading the
 * field.
 */
package com.talvatia.pay.http;

/**
 * Gateway paths of the pay SDK, appended to LMAppConfig.getBaseSdkUrl().
 */
public enum HttpUri {
    ALL_ORDER("aggpay/order"),
    ALL_PAY("aggpay/pay"),
    ALL_QUERY("aggpay/query"),
    ALL_QUICK_BIN("aggpay/quick/cardBin"),
    ALL_QUICK_BIND("aggpay/quick/bindQuery"),
    ALL_QUICK_ORDER("aggpay/quick/order"),
    ALL_QUICK_SMS("aggpay/quick/sms"),
    ALL_QUICK_SIGN("aggpay/quick/sign"),
    ALL_INSTAL_LIST("aggpay/instal/bankList"),
    ALL_INSTAL_RATE("aggpay/instal/rate"),
    ALL_INSTAL_SMS("aggpay/instal/sms");

    public String value;

    HttpUri(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
