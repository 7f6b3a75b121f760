package com.talvatia.courier.listener;

public interface PwdSignCallBack {

    /**
     * Delivers two results together: pwdBase64 and rsa.
     */
    void sign(String pwdBase64, String rsa);
}
