/*
 * Lists request platform types, each with a numeric code and a description label.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

/**
 * 网络平台类型
 */
public enum PlatformType {
    ALL(0,"聚合"),
    WEB_CMB(1,"招商web");

    PlatformType(int code,String des){
        this.code = code;
        this.des = des;
    }
    public int code;
    public String des;
}
