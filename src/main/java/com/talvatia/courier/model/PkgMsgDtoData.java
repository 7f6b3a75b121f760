/*
 * One pushed notice entry: a business-type description, a state description, and a send time kept
 * as a string. It extends BaseModel with accessors, and its toString is what NoticeModel's list
 * printing shows for each item.
 */
package com.talvatia.courier.model;

/**
 * Description:推送消息通知
 */
public class PkgMsgDtoData extends BaseModel {

    public String bizTypeDesc;
    public String stateDesc;
    /**
     * Plain string, so no format or time zone is enforced here.
     */
    public String sendTs;

    public String getBizTypeDesc() {
        return bizTypeDesc;
    }

    public String getSendTs() {
        return sendTs;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setBizTypeDesc(String bizTypeDesc) {
        this.bizTypeDesc = bizTypeDesc;
    }

    public void setSendTs(String sendTs) {
        this.sendTs = sendTs;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    @Override
    public String toString() {
        return "PkgMsgDtoData{" +
                "bizTypeDesc='" + bizTypeDesc + '\'' +
                ", stateDesc='" + stateDesc + '\'' +
                ", sendTs='" + sendTs + '\'' +
                '}';
    }
}
