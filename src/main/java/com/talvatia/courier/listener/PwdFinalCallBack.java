package com.talvatia.courier.listener;

public interface PwdFinalCallBack {

    /**
     * Delivers the finished password result as the pwdRSA string.
     */
    void back(String pwdRSA);
}
