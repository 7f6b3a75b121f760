/*
 * Serializable form of a message the server sends over MQTT. It carries a result code and
 * description, a transaction number, an action, client and user identity, a string payload, and
 * nonce, timestamp and sign values. It is built either whole through the ten-argument constructor,
 * or empty through the no-argument one and then filled by setters. The class only carries these
 * values and performs no checks on them.
 */
package com.talvatia.courier.model;

import java.io.Serializable;

/**
 * Description: 服务器返回MqttMessage 对象
 */
public class MqttRespModel implements Serializable {

    /**
     * Int result code, 0 when the no-argument constructor is used and setCode is never called.
     */
    public int code;
    public String desc;
    public String transNo;
    public String action;
    public String clientId;
    public String userName;
    /**
     * Payload kept as an undecoded string.
     */
    public String data;
    public String nonce;
    /**
     * The only long field. Its unit is not fixed by this class.
     */
    public long timestamp;
    public String sign;

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all ten fields, including nonce and sign, with strings quoted.
     */
    @Override
    public String toString() {
        return "MqttRespModel{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", transNo='" + transNo + '\'' +
                ", action='" + action + '\'' +
                ", clientId='" + clientId + '\'' +
                ", userName='" + userName + '\'' +
                ", data='" + data + '\'' +
                ", nonce='" + nonce + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }


    /**
     * Takes every field in declaration order, from code through sign. Eight of the parameters are
     * Strings, so swapping two of them still compiles.
     */
    public MqttRespModel(int code, String desc, String transNo, String action, String clientId, String userName, String data, String nonce, long timestamp, String sign) {
        this.code = code;
        this.desc = desc;
        this.transNo = transNo;
        this.action = action;
        this.clientId = clientId;
        this.userName = userName;
        this.data = data;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    /**
     * Leaves every string null and code and timestamp at 0, ready for the setters.
     */
    public MqttRespModel() {
    }
}
