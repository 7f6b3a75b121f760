package com.talvatia.courier.model;

/**
 * Description :权益卡
 */

public class RightsModel extends BaseModel {

    /** 优惠劵号码 */
    public String parentCouponNo;

    /** 剩余次数 */
    public int leftNums;

    /** 过期时间 */
    public String expireEnd;



}
