package com.talvatia.courier.listener;

/**
 * Mqtt 接口回调
 */
public interface MqttCallBack {
}
