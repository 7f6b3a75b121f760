package com.talvatia.courier.listener;

public interface PwdFinalCallBack {

    /**
     * Delivers the finished password result as the signature string.
     */
    void back(String signature);
}
