package com.talvatia.courier.model;

/**
 * 短信套餐（msg/payMsgPackage 返回的 packages 列表项，由 Gson 解析）
 */
public class SMSPacketModel {

	private String id;
	private String name;
	/**
	 * 价格，单位分
	 */
	private int price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}
}
