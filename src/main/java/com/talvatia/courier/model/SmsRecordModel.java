/*
 * Plain data holder with five public fields and no behaviour of its own.
 */
package com.talvatia.courier.model;

public class SmsRecordModel {

	public String dt;
	public int price;
	public String id;
	public String equityNum;
	public boolean isHead;
}
