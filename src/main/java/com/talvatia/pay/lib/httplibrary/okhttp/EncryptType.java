/*
 * Lists the encryption choices, each paired with a fixed integer code held in the public type
 * field.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

public enum EncryptType {
    /**
     * 不加密
     */
    NONE(0),
    /**
     * Des加密
     */
    DES(1),
    /**
     * Rsa加密
     */
    RSA(2),
    /**
     * MD5加密
     */
    MD5(3);

    public int type;

    EncryptType(int type){
        this.type = type;
    }
}
