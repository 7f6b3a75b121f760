/*
 * Describes an SMS request: its type, target mobile and sending state as text.
 */
package com.talvatia.courier.model;

public class SMSSendModel{
    /**0:发送验证码,1:发送账号密码*/
    public int type;
    public String mobile;
    /**true：发送成功,false：发送失败*/
    public String state;


}
