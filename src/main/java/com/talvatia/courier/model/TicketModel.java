/*
 * Plain data holder made only of public String fields, with no parsing or logic. Callers fill and
 * read the fields directly, together with whatever it inherits from BaseModel.
 */
package com.talvatia.courier.model;

public class TicketModel extends BaseModel {

	public String couponNm;
	public String couponNum;
	public String couponDesc;
	public String discountType;
	public String discountDesc;
	public String expireTs;
	// read by the older coupon and delivery-activity lists (CouponFragment, DeliveryFragment)
	public String val;
	public String pushChannelDesc;
	public String couponType;
	public String couponInfo;
	public String areaNm;
	public String hostAddress;
	public String dateTs;
	public String period;
	public String hostId;
	public String startTs;
	public String endTs;
}
