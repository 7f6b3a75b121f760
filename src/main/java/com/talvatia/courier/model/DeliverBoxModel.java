/*
 * Carries the box counts per size for a delivery at a cabinet: totals, chosen, reserved and
 * delivery amounts. It also holds count and price adjustments for a tiny size, open-box text, a
 * multi-package flag and a list of force-recycled parcels, and updateBoxNum refreshes the counts
 * from another instance.
 */
package com.talvatia.courier.model;

/**
 * 发件箱格数
 *
 */
public class DeliverBoxModel extends BaseModel {

	// 大格数
	public int bigBoxCount;

	// 中
	public int midBoxCount;

	// 小
	public int smlBoxCount;

	// 已选大
	public int conBigBox;

	// 中
	public int conMidBox;

	// 小
	public int conSmlBox;

	// 预留大
	public int reserveBigBox;

	// 中
	public int reserveMidBox;

	// 小
	public int reserveSmlBox;

	// 发件大格数
	public int deliverAmtBig;

	// 中
	public int deliverAmtMiddle;

	// 小
	public int deliverAmtSmall;

	// 微格及调价（较旧的扫描变体读取）
	public int tinyBoxCount;
	public int conTinyBox;
	public int reserveTinyBox;
	public int deliverAmtTiny;
	public int boxAdjustAmtBig;
	public int boxAdjustAmtMiddle;
	public int boxAdjustAmtSmall;
	public int boxAdjustAmtTiny;
	// 开箱提示
	public String notifyBoxOpen;
	// 一格多投标志 (kdyAppDeliverPkg's reply, handed on to OpenBoxResultAct)
	public String morePkgFlag;

	public DeliverBoxModel() {
	}

	/** 更新格数 */
	public void updateBoxNum(DeliverBoxModel model) {
		// Copies only the nine total, chosen and reserved counts for the big, middle and small
		// sizes. Tiny-size fields, amounts, adjustments, texts and recycleList on this instance
		// stay as they were.
		this.bigBoxCount = model.bigBoxCount;
		this.midBoxCount = model.midBoxCount;
		this.smlBoxCount = model.smlBoxCount;

		this.conBigBox = model.conBigBox;
		this.conMidBox = model.conMidBox;
		this.conSmlBox = model.conSmlBox;

		this.reserveBigBox = model.reserveBigBox;
		this.reserveMidBox = model.reserveMidBox;
		this.reserveSmlBox = model.reserveSmlBox;
	}

	// 强制回收的包裹（RecycleBoxActivity 列出）
	public java.util.List<RecycleModel> recycleList = new java.util.ArrayList<>();

	public static class RecycleModel extends BaseModel {
		public String pkgId;
		public String boxNo;
		public String waybill;
		public String mobile;
		public String pushTs;
		public String desc;
		public String forceRcvSt;
	}
}
