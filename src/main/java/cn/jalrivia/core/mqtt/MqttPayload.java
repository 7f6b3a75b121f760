/*
 * An MQTT message body that can sign and verify itself. sign joins clientId, action, timestamp,
 * nonce, data and the secret with commas and hashes the result with CryptHelper.sha256. signEnd
 * stores that hash in sign using the payload's own clientId, and verify recomputes the hash and
 * compares it with a given signature. userName, code, desc and transNo are left out of the signed
 * string, so changing them does not affect the signature. Setters return this for chaining.
 */
package cn.jalrivia.core.mqtt;

import cn.jalrivia.helper.CryptHelper;
import cn.jalrivia.util.JsonUtil;

import java.io.Serializable;

/**
 * MQTT消息主体<br>
 *
 */
public class MqttPayload implements Serializable {
    /**
     * sign writes literal commas instead of reading this constant, so changing SP does not change
     * the signed string.
     */
    public static final String SP = ",";
    public static final long serialVersionUID = 9085461745090575484L;
    /**
     * 客户Id
     */
    public String clientId;
    /**
     * 客户端注册名
     */
    public String userName;
    /**
     * 状态码
     */
    public Integer code;
    /**
     * 交易描述
     */
    public String desc;
    /**
     * 交易编号
     */
    public String transNo;
    /**
     * 交易行为
     */
    public String action;
    /**
     * 数据内容
     */
    public String data;
    /**
     * 随机数，参与签名
     */
    public String nonce;
    /**
     * 当前交易时间戳，参与签名
     */
    public Long timestamp;
    /**
     * 签名，拼接后使用sha256进行计算
     */
    public String sign;

    public MqttPayload() {
    }

    public static MqttPayload createDefault() {
        return new MqttPayload();
    }

    /**
     * Both null and an empty value become "", so a missing field and an empty one produce the same
     * signature. A timestamp of 42 becomes "42".
     */
    public static String wrap(final Object obj) {
        return null == obj ? "" : obj.toString();
    }

    /**
     * Strings pass through unchanged and other objects become JSON. data is declared as a String,
     * so within sign it is never re-encoded.
     */
    public static String wrapJson(final Object obj) {
        return null == obj ? "" : (obj instanceof String ? (String) obj : JsonUtil.toJson(obj));
    }

    /**
     * Every field holds an immutable type (String, Integer or Long), so the copy shares no mutable
     * state with the original.
     */
    public MqttPayload build() {
        return new MqttPayload(this.clientId, this.userName, this.code, this.desc, this.transNo, this.action, this.data, this.nonce, this.timestamp, this.sign);
    }

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public Integer getCode() {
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

    public Long getTimestamp() {
        return timestamp;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getUserName() {
        return userName;
    }

    public MqttPayload setAction(final String action) {
        this.action = action;
        return this;
    }

    public MqttPayload setClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    public MqttPayload setCode(final Integer code) {
        this.code = code;
        return this;
    }

    public MqttPayload setData(final String data) {
        this.data = data;
        return this;
    }

    public MqttPayload setDesc(final String desc) {
        this.desc = desc;
        return this;
    }

    public MqttPayload setNonce(final String nonce) {
        this.nonce = nonce;
        return this;
    }

    public MqttPayload setSign(final String sign) {
        this.sign = sign;
        return this;
    }

    public MqttPayload setTimestamp(final Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public MqttPayload setTransNo(final String transNo) {
        this.transNo = transNo;
        return this;
    }

    public MqttPayload setUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * The clientId argument is used, not the field. The result is null when clientId or secret is
     * null. StringBuilder.append(char[]) appends the characters themselves. For example, clientId
     * "c1", action "ping", timestamp 42, a null nonce, data "{}" and secret "k" produce
     * "c1,ping,42,,{},k" before hashing.
     */
    public String sign(final String clientId, final char[] secret) {
        if (clientId == null || secret == null) {
            return null;
        }
        final String beforeSign = new StringBuilder().append(clientId).append(",")
                .append(wrap(this.action)).append(",")
                .append(wrap(this.timestamp)).append(",")
                .append(wrap(this.nonce)).append(",")
                .append(wrapJson(this.data)).append(",")
                .append(secret).toString();
        //clientId, action, timestamp, nonce, data, secret
        return CryptHelper.sha256(beforeSign);
    }

    public MqttPayload signEnd(final char[] secret) {
        // If the clientId field is still null, sign returns null and the stored sign is cleared.
        this.sign = sign(clientId, secret);
        return this;
    }

    public boolean verify(final String clientId, final char[] secret, final String signStr) {
        // Only signStr is lowercased, so an uppercase signature matches only if sha256 yields
        // lowercase text. When sign returns null, equals is false, so a null clientId or secret
        // always fails verification.
        return signStr == null ? false : signStr.toLowerCase().equals(sign(clientId, secret));
    }

    /**
     * The parameters follow the field declaration order, which build uses to copy every field,
     * including sign.
     */
    public MqttPayload(final String clientId, final String userName, final Integer code, final String desc, final String transNo, final String action, final String data, final String nonce, final Long timestamp, final String sign) {
        this.clientId = clientId;
        this.userName = userName;
        this.code = code;
        this.desc = desc;
        this.transNo = transNo;
        this.action = action;
        this.data = data;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.sign = sign;
    }
}
