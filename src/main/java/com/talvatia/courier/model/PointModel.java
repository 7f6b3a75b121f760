/*
 * Collects device and session details for an event record, together with per-event fields such as
 * action, entry scene, times and remark. The device fields and loginId are captured when the
 * object is built. The matching getters read fresh values on each call instead, so getters and
 * toString can disagree. Construction reads Session.getUser().loginId.
 */
package com.talvatia.courier.model;

import android.os.Build;
import android.text.TextUtils;

import app.config.Session;

/**
 * Description: 发点信息的Model
 */
public class PointModel {

    public String model = Build.BRAND;   // 设备品牌
    public String modelVersion = Build.MODEL;   // 设备型号
    public String deviceType = "android";         // 设备类型
    public String deviceVersion = "Android" + Build.VERSION.RELEASE;   // 系统版本
    public String version = "4.7.4";   // 当前APP版本
    public String transNo ;
    /**
     * Captured once at construction, so later session changes show in getLoginId but not in this
     * field or in toString.
     */
    public String loginId = Session.getUser().loginId;
    public String appEntry;   // 移动端的来源场景
    public String action;

    public String time;
    public String remark;
    public String sendTimeStr; // 实际发送时间

    public String getAction() {
        return action;
    }

    public String getAppEntry() {
        return appEntry;
    }

    /**
     * Rebuilt from Build on each call rather than returned from the field. Release X yields
     * "AndroidX", with no space.
     */
    public String getDeviceVersion() {
        return   "Android" + Build.VERSION.RELEASE;
    }

    public String getDeviceType() {
        return  "android";
    }



    /**
     * Reads the session on each call. TextUtils.isEmpty treats null and a zero-length id alike, so
     * both come back as an empty string.
     */
    public String getLoginId() {
        return TextUtils.isEmpty(Session.getUser().loginId) ? "" : Session.getUser().loginId;
    }

    public String getModel() {
        return Build.BRAND;
    }

    public String getModelVersion() {
        return Build.MODEL;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendTimeStr() {
        return sendTimeStr;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the same literal that initialises the version field, so the two have to be changed
     * together.
     */
    public String getVersion() {
        return "4.7.4";
    }



    public String getTransNo() {
        return transNo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppEntry(String appEntry) {
        this.appEntry = appEntry;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendTimeStr(String sendTimeStr) {
        this.sendTimeStr = sendTimeStr;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    /**
     * Prints the fields as stored, including the loginId captured at construction rather than the
     * live value that getLoginId returns.
     */
    @Override
    public String toString() {
        return "PointModel{" +
                "model='" + model + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", version='" + version + '\'' +
                ", transNo='" + transNo + '\'' +
                ", loginId='" + loginId + '\'' +
                ", appEntry='" + appEntry + '\'' +
                ", action='" + action + '\'' +
                ", time='" + time + '\'' +
                ", remark='" + remark + '\'' +
                ", sendTimeStr='" + sendTimeStr + '\'' +
                '}';
    }
}
