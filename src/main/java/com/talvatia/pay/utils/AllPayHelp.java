/*
 * Converts payment codes into display text, SDK pay types and callback endpoints.
 * getAllQueryOrderStDes maps order status codes "0" to "9" to Chinese descriptions. getFUpayType
 * maps a PayModeCd code to an FUPayType. getNotifyUrl picks an endpoint by pay-type group and uses
 * FUPayManager.isRelease() to choose between the release host and the test host. A type returned
 * by getFUpayType can be passed straight to getNotifyUrl.
 */
package com.talvatia.pay.utils;

import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayType;

/**
 * 异步返回结果转换 订单状态转换
 */
public class AllPayHelp {

    /**
     * 异步返回结果码
     */
    public static String getAllQueryOrderStDes(String orderSt) {
        // Concatenation turns a null code into the text "null", and any code outside 0 to 9, such
        // as "12", is returned unchanged as its own description.
        String disDes = orderSt + "";
        if ("0".equals(orderSt)) {
            disDes = "未支付";
        } else if ("1".equals(orderSt)) {
            disDes = "支付成功";
        } else if ("2".equals(orderSt)) {
            disDes = "支付失败";
        } else if ("3".equals(orderSt)) {
            disDes = "支付超时";
        } else if ("4".equals(orderSt)) {
            disDes = "订单关闭";
        } else if ("5".equals(orderSt)) {
            disDes = "全额退款";
        } else if ("6".equals(orderSt)) {
            disDes = "部分退款";
        } else if ("7".equals(orderSt)) {
            disDes = "退款失败";
        } else if ("8".equals(orderSt)) {
            disDes = "退款申请成功待处理（线上，对账处理）";
        } else if ("9".equals(orderSt)) {
            disDes = "退款申请成功待处理（线下，人工处理）";
        }
        return disDes;
    }

    /**
     * 返回sdk类定义 的支付类型
     */
    public static FUPayType getFUpayType(String paymodeCd) {
        // A code that matches no constant falls back to UNPAY, the same result as the UNIONPAY
        // code, so getNotifyUrl then returns the UNPAY endpoint for it.
        FUPayType payType = FUPayType.UNPAY;

        if (PayModeCd.ALIPAY.equals(paymodeCd)) {
            payType = FUPayType.ALIPAY;
        } else if (PayModeCd.WX.equals(paymodeCd)) {
            payType = FUPayType.WX;
        } else if (PayModeCd.WXMINIPAY.equals(paymodeCd)) {
            payType = FUPayType.WX_MINI_PROGRAM;
        } else if (PayModeCd.QUICKPAY.equals(paymodeCd)) {
            payType = FUPayType.QUICK_PAY;
        } else if (PayModeCd.UNIONPAY.equals(paymodeCd)) { // 未支付
            payType = FUPayType.UNPAY;
        } else if (PayModeCd.ICBC.equals(paymodeCd)) {
            payType = FUPayType.ICBC;
        } else if (PayModeCd.CMB.equals(paymodeCd)) {
            payType = FUPayType.CMB;
        } else if (PayModeCd.CCB.equals(paymodeCd)) {
            payType = FUPayType.CCB;
        } else if (PayModeCd.ABC.equals(paymodeCd)) {
            payType = FUPayType.ABC;
        } else if (PayModeCd.INSTALLPAY.equals(paymodeCd)) {
            payType = FUPayType.INSTALL_PAY;
        } else if (PayModeCd.BOC.equals(paymodeCd)) {
            payType = FUPayType.BOC;
        }

        return payType;
    }

    /**
     * 根据支付类型选择 回调地址
     */
    public static String getNotifyUrl(FUPayType payType) {
        // Used for a null payType and for any type with no branch below.
        String notifyUrl = "http://www.baidu.com";
        // WX, the WX mini program and ALIPAY share one endpoint, and the five bank types in the
        // next branch share another.
        if (payType == FUPayType.WX || payType == FUPayType.WX_MINI_PROGRAM || payType == FUPayType.ALIPAY) {
            // isRelease is read on every call, so a change of environment applies to all later
            // calls.
            notifyUrl = FUPayManager.getInstance().isRelease()
                    ? "https://aggre.pay.example/swpos/notice"
                    : "https://aggre-test.pay.example/swpos/notice";
        } else if (payType == FUPayType.CMB || payType == FUPayType.ICBC || payType == FUPayType.ABC
                || payType == FUPayType.CCB || payType == FUPayType.BOC) {
            notifyUrl = FUPayManager.getInstance().isRelease() ? "https://aggre.pay.example/wlpay/notice"
                    : "https://aggre-test.pay.example/wlpay/notice";
        } else if (payType == FUPayType.UNPAY) {
            notifyUrl = FUPayManager.getInstance().isRelease() ? "https://aggre.pay.example/yupay/notice"
                    : "https://aggre-test.pay.example/yupay/notice";
        } else if (payType == FUPayType.QUICK_PAY) {
            notifyUrl = FUPayManager.getInstance().isRelease() ? "https://aggre.pay.example/quick/notice"
                    : "https://aggre-test.pay.example/quick/notice";
        } else if (payType == FUPayType.INSTALL_PAY) {
            // INSTALL_PAY is the last type with its own endpoint.
            notifyUrl = FUPayManager.getInstance().isRelease() ? "https://aggre.pay.example/instal/notice"
                    : "https://aggre-test.pay.example/instal/notice";
        }

        return notifyUrl;
    }
}
