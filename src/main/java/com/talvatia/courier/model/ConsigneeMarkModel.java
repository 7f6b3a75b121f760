/*
 * A serializable model that carries only the recipient user's mobile number as a string.
 */
package com.talvatia.courier.model;

public class ConsigneeMarkModel extends BaseModel {
    // 收货人用户手机号
    public String userMobile;
}
