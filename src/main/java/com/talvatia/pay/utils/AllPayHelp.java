package com.talvatia.pay.utils;

import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayType;

/**
 * 异步返回结果转换 订单状态转换
 */
public class AllPayHelp {

    /**
     * 异步返回结果码
     */
    public static String getAllQueryOrderStDes(String des) {
        // Unknown codes come back unchanged, and a null code becomes the text "null".
        String disDes = des + "";
        if ("0".equals(des)) {
            disDes = "未支付";
        } else if ("1".equals(des)) {
            disDes = "支付成功";
        } else if ("2".equals(des)) {
            disDes = "支付失败";
        } else if ("3".equals(des)) {
            disDes = "支付超时";
        } else if ("4".equals(des)) {
            disDes = "订单关闭";
        } else if ("5".equals(des)) {
            disDes = "全额退款";
        } else if ("6".equals(des)) {
            disDes = "部分退款";
        } else if ("7".equals(des)) {
            disDes = "退款失败";
        } else if ("8".equals(des)) {
            disDes = "退款申请成功待处理（线上，对账处理）";
        } else if ("9".equals(des)) {
            disDes = "退款申请成功待处理（线下，人工处理）";
        }
        return disDes;
    }

    /**
     * 返回sdk类定义 的支付类型
     */
    public static FUPayType getFUpayType(String des) {
        // Null or unrecognised values fall back to UNPAY, the same result as the explicit all-zero
        // code.
        FUPayType payType = FUPayType.UNPAY;

        if ("AliPay".equals(des)) { // alipay
            payType = FUPayType.ALIPAY;
        } else if ("WeChatPay".equals(des)) {
            payType = FUPayType.WX;
        } else if ("WeAppletPay".equals(des)) {
            payType = FUPayType.WX_MINI_PROGRAM;
        } else if ("AppQuickPay".equals(des)) {
            payType = FUPayType.QUICK_PAY;
        } else if ("0000000000".equals(des)) { // 0000000000' 未支付
            payType = FUPayType.UNPAY;
        } else if ("0801020000".equals(des)) { // 0801020000' 中国工商银行
            payType = FUPayType.ICBC;
        } else if ("0803080000".equals(des)) { // '0803080000' 招商银行
            payType = FUPayType.CMB;
        } else if ("0801050000".equals(des)) { // '0801050000' 中国建设银行
            payType = FUPayType.CCB;
        } else if ("0801030000".equals(des)) { // '0801030000' 中国农业银行
            payType = FUPayType.ABC;
        } else if ("InstalPay".equals(des)) { // 分期
            payType = FUPayType.INSTALL_PAY;
        } else if ("0801040000".equals(des)) { // '0801040000' 中国银行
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
        // Each branch picks the release or test host from isRelease(), read again on every call.
        if (payType == FUPayType.WX || payType == FUPayType.WX_MINI_PROGRAM || payType == FUPayType.ALIPAY) {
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
            notifyUrl = FUPayManager.getInstance().isRelease() ? "https://aggre.pay.example/instal/notice"
                    : "https://aggre-test.pay.example/instal/notice";
        }

        return notifyUrl;
    }
}
