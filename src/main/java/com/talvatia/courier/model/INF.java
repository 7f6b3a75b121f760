/*
 * Plain holder of the request fields, each public with a getter and setter pair; nothing is
 * checked or defaulted, so any field left unset stays null.
 */
package com.talvatia.courier.model;

import java.util.List;

/**
 * The envelope of an OCR image upload (OcrImageUpUtils.toXMLString): client, the images' data, app
 * version, cabinet and token.
 */
public class INF {
    public String client;
    public List<Data> datas;
    public String ver;
    public String hostId;
    public String token;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        // The list reference is kept as given, not copied, so later changes to the caller's list
        // show in this object.
        this.datas = datas;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
