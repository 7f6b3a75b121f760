/*
 * Wraps a list of PkgMsgDtoData notices in a BaseModel. The setter keeps the given list reference,
 * and toString prints each item through its own toString.
 */
package com.talvatia.courier.model;

import java.util.List;

public class NoticeModel extends BaseModel {

    public List<PkgMsgDtoData> pkgMsgDtos;

    public List<PkgMsgDtoData> getPkgMsgDtos() {
        return pkgMsgDtos;
    }

    public void setPkgMsgDtos(List<PkgMsgDtoData> pkgMsgDtos) {
        this.pkgMsgDtos = pkgMsgDtos;
    }

    @Override
    public String toString() {
        return "NoticeModel{" +
                "pkgMsgDtos=" + pkgMsgDtos +
                '}';
    }
}
