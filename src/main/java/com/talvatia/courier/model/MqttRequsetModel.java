/*
 * Serializable bundle of the inputs for opening an MQTT connection, all held as strings behind
 * accessors.
 */
package com.talvatia.courier.model;

import java.io.Serializable;

/**
 * Description:连接Mqtt需要的参数
 */
public class MqttRequsetModel implements Serializable {
    /**
     * 主机id
     */
    public String hostId;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 心跳
     */
    public String keepTimeout;
    /**
     * 确认
     */
    public String confirmTimeout;
    /**
     * token
     */
    public String token;

    /**
     * 签名 token
     */
    public String signToken;

    /**
     * The timeouts are not parameters here. A model used before setKeepTimeout and
     * setConfirmTimeout therefore carries null for both. signToken has no accessor and is read
     * through its public field.
     */
    public MqttRequsetModel(String hostId, String userId, String token, String signToken) {
        this.hostId = hostId;
        this.userId = userId;
        this.token = token;
        this.signToken = signToken;
    }

    public String getConfirmTimeout() {
        return confirmTimeout;
    }

    public String getHostId() {
        return hostId;
    }

    public String getKeepTimeout() {
        return keepTimeout;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setConfirmTimeout(String confirmTimeout) {
        this.confirmTimeout = confirmTimeout;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setKeepTimeout(String keepTimeout) {
        this.keepTimeout = keepTimeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints every field except signToken, so log output includes token but not signToken.
     */
    @Override
    public String toString() {
        return "MqttRequsetModel{" +
                "hostId='" + hostId + '\'' +
                ", userId='" + userId + '\'' +
                ", keepTimeout='" + keepTimeout + '\'' +
                ", confirmTimeout='" + confirmTimeout + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
