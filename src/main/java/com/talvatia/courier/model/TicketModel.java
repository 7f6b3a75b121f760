package com.talvatia.courier.model;

/**
 * No parser here; every field, expiry included, stays an unparsed string.
 */
public class TicketModel extends BaseModel {

	public String couponNm;
	public String couponNum;
	public String couponDesc;
	public String discountType;
	public String discountDesc;
	public String expireTs;
}
