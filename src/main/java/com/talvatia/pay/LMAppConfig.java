/*
 * Picks the payment gateway base address and a per-environment constant from the environment type
 * that the FUPayManager singleton reports. Both getters read that type on every call, so they
 * follow an environment switch without caching. DEV maps to the test values, and UAT and PRO share
 * the release values. Every member is static.
 */
package com.talvatia.pay;

import android.os.Build;

import com.talvatia.pay.sdk.FUPayManager;

/**
 * 项目相关配置
 */

public final class LMAppConfig {

    /**
     * 测试环境根地址. The setting courier.payGatewayUrl (a system property) replaces the three addresses written here.
     */
    public static final String ALL_TEST_IP = System.getProperty("courier.payGatewayUrl", "https://gateway-test.example/");

    //生产
    public static final String ALL_RELEASE_IP = System.getProperty("courier.payGatewayUrl", "https://gateway.example/");

    public static final String ALL_UAT_IP = System.getProperty("courier.payGatewayUrl", "https://gateway.example/");


    /**
     * 根据上一次选择的环境取对应的根地址
     */
    public static String getBaseSdkUrl() {
    // The returned pay type is not used; the address depends only on getPayEnvType in
    // getAllBaseUrl.
    FUPayManager.getInstance().getCurPayType();
    return getAllBaseUrl();
    }

    public static String getAllBaseUrl() {
        String allTestUrl = "";
        // Switching on the enum throws NullPointerException if the environment type is null, and
        // any type not listed leaves the result empty.
        switch (FUPayManager.getInstance().getPayEnvType()) {
            case DEV:
                allTestUrl = ALL_TEST_IP;
                break;
            case UAT:
            case PRO:
                allTestUrl = ALL_RELEASE_IP;
                break;
        }
        return allTestUrl;
    }


    /**
     * Read once, when the class is first initialized.
     */
    public static String appSn = android.os.Build.SERIAL;

    public static String signKey = null;


    /**
     * 不同环境取值不一样
     */
    public static String getFyQuickCvn() {
        // The same DEV versus UAT/PRO mapping as getAllBaseUrl, returning a fixed encoded string
        // for each branch.
        String result = "";
        switch (FUPayManager.getInstance().getPayEnvType()) {
            case DEV:
                result = "MqkgoHFL5/eE4Pv5dsUDOrH1E8XL17fFBibZKMIE6lfyyaeo1U3XlOspMtfcBCJQ1Ckdqv0DCgmWxu/KMTRbOhILi9XwMayCQRmYMC4e7kRYQGWCobD5yjwr3ClzNTZGdz1TupuUr/K6pjzOjNRmCoN3eyOc1iVw088VK9QhS8U=";
                break;
            case UAT:
            case PRO:
                result = "c288K66vWKguKImNLBB9Hc2OADMmKBEUdZuLX6r6OtvHkrCYrXyu3TyPLgANRYdnnl3957UfyKSLbaY3Tj0L+M0O5d/scaMRdvQ3zWDbhle/H8pwshVppYTOBNPSfL7BqV1MQYhvdrXV7qtfnGiWk/PtUvWMT95M+MqXTS3eUeo=";
                break;
        }

        return result;
    }

    public static final String WEIXIN_XIAOCHENGXU_ID = "YOUR_MINI_PROGRAM_ID";
}
