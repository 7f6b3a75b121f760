package com.talvatia.courier.listener;

public interface PwdSignCallBack {

    /**
     * Delivers two results together: serverPublicKey and serverRandom.
     */
    void sign(String serverPublicKey, String serverRandom);
}
