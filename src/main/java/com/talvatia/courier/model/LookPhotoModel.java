/*
 * Holds four public String fields: client, pkgId, token and ver; the getter and setter for token
 * are named getTokne and setTokne.
 */
package com.talvatia.courier.model;

public class LookPhotoModel {
    public String client;
    public String pkgId;
    public String token;
    public String ver;

    public String getClient() {
        return client;
    }

    public String getPkgId() {
        return pkgId;
    }

    public String getTokne() {
        return token;
    }

    public String getVer() {
        return ver;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setTokne(String tokne) {
        this.token = tokne;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
