/*
 * Holds the state of one parcel delivery at a cabinet: cabinet identity, scanned waybill and
 * receiver mobile, whitelist flags, reservation and contract flags, box type and amount, and the
 * staff mobile. decodePhoneNumber decrypts the staff mobile in place. clearPkgInfo resets the
 * per-parcel fields so the same instance can take the next parcel.
 */
package com.talvatia.courier.model;

import android.text.TextUtils;

import app.util.DesUtils2;

/**
 * 发件model
 */
public class DeliverModel extends BaseModel {

	/** 柜机编码 */
	public String hostId;

	/** 柜机名称 */
	public String areaNm;

	/** 运单号 */
	public String waybill;

	/** 手机号 */
	public String mobileStr;

	/** 扫描运单号结果 */
	public String scanResult;

	public boolean scanIsWhite;

	public boolean FillInIsWhite;

	/** 柜机是否有预约 */
	public boolean hasReserve;

	/** 是否体验单 大 中 小 */
	public int typeFlag;
	/** 是否需要输入手机号*/
	public boolean isLogin;
	public boolean hasContract;
	public int confTime;
	public int boxAmt;
	public int boxType;
	public String staffMobile;
	/** 1: the scan screens skip the toast of a failed number check (stored under "_andSt"). */
	public int andSt;

	/**
	 * Call it once per received value: it replaces staffMobile with its decryption, so a second
	 * call would decrypt text that is already plain. A null or empty value is left untouched.
	 */
	public void decodePhoneNumber() {
		//员工手机号解密
		if (!TextUtils.isEmpty(staffMobile)) {
			try {
				staffMobile = DesUtils2.desDecryptRaw(staffMobile, "CHANGEME");
			} catch (Exception e) {
				// On failure the assignment never happens, so staffMobile keeps the value it had
				// before the call.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets waybill and mobile to empty strings, not null, and clears both whitelist flags.
	 * hostId, scanResult, the box fields and the reservation state are kept for the next parcel.
	 */
	public void clearPkgInfo() {
		waybill = "";
		mobileStr = "";
		scanIsWhite = false;
		FillInIsWhite = false;
	}

	public int getBoxAmt() {
		return boxAmt;
	}

	public int getBoxType() {
		return boxType;
	}

	public String getMobileStr() {
		return mobileStr;
	}

	public String getScanResult() {
		return scanResult;
	}

	public String getWaybill() {
		return waybill;
	}

	public boolean isFillInIsWhite() {
		return FillInIsWhite;
	}

	public boolean isHasContract() {
		return hasContract;
	}

	public boolean isHasReserve() {
		return hasReserve;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isScanIsWhite() {
		return scanIsWhite;
	}

	public void setBoxAmt(int boxAmt) {
		this.boxAmt = boxAmt;
	}

	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}

	public void setFillInIsWhite(boolean fillInIsWhite) {
		FillInIsWhite = fillInIsWhite;
	}

	public void setHasContract(boolean hasContract) {
		this.hasContract = hasContract;
	}

	public void setHasReserve(boolean hasReserve) {
		this.hasReserve = hasReserve;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setMobileStr(String mobileStr) {
		this.mobileStr = mobileStr;
	}

	public void setScanIsWhite(boolean scanIsWhite) {
		this.scanIsWhite = scanIsWhite;
	}

	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}

	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}

	/** An express company of the cabinet: its code and name (OcrImageUpUtils.setExpressFirm). */
	public static class ExpressFirmItem {
		public String code;
		public String name;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}

}
