/*
 * Holds the details of one parcel in a cabinet box, copied verbatim as text from an XML node by
 * parseWithMap and exposed through getters and setters. Status-like values such as packStat and
 * recycleSt stay as their raw codes, and nothing here converts or checks them.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

/**
 * 包裹详情Model.
 *
 */
public class PkgDetailModel extends BaseModel {

	public static final long serialVersionUID = 1L;

	public String hostId;
	public String areaNo;
	public String areaNm;
	public String boxNo;
	public String postNo;
	public String rcvMobile;
	public String pushTs;
	public String popTs;
	/** 短信发送次数 */
	public String mbSendCount;
	/** 递送标志:00:不需回收;01:需要回收 */
	public String recycleSt;
	public String forceReason;
	/** 包裹状态:01-取件态 02-未取态 03-回收态 04-管理员取件 05-呼叫锁柜 06-关门调试	 */
	public String packStat;
	public String rcvType;

	public PkgDetailModel() {

	}

	/**
	 * Reads all thirteen fields with getText and no conversion, so counts such as mbSendCount and
	 * timestamps such as pushTs and popTs stay strings. A caller that needs numbers or times must
	 * parse them itself.
	 */
	public static PkgDetailModel parseWithMap(XmlNodeData data) {
		PkgDetailModel model = new PkgDetailModel();
		model.hostId = data.getText("hostId");
		model.areaNo = data.getText("areaNo");
		model.areaNm = data.getText("areaNm");
		model.boxNo = data.getText("boxNo");
		model.postNo = data.getText("postNo");
		model.rcvMobile = data.getText("rcvMobile");
		model.pushTs = data.getText("pushTs");
		model.popTs = data.getText("popTs");
		model.mbSendCount = data.getText("mbSendCount");
		model.recycleSt = data.getText("recycleSt");
		model.forceReason = data.getText("forceReason");
		model.packStat = data.getText("packStat");
		model.rcvType = data.getText("rcvType");
		return model;
	}

	public String getAreaNm() {
		return areaNm;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public String getBoxNo() {
		return boxNo;
	}

	public String getForceReason() {
		return forceReason;
	}

	public String getHostId() {
		return hostId;
	}

	public String getMbSendCount() {
		return mbSendCount;
	}

	public String getPackStat() {
		return packStat;
	}

	public String getPopTs() {
		return popTs;
	}

	public String getPostNo() {
		return postNo;
	}

	public String getPushTs() {
		return pushTs;
	}

	public String getRcvMobile() {
		return rcvMobile;
	}

	public String getRcvType() {
		return rcvType;
	}

	public String getRecycleSt() {
		return recycleSt;
	}

	public void setAreaNm(String areaNm) {
		this.areaNm = areaNm;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public void setBoxNo(String boxNo) {
		this.boxNo = boxNo;
	}

	public void setForceReason(String forceReason) {
		this.forceReason = forceReason;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setMbSendCount(String mbSendCount) {
		this.mbSendCount = mbSendCount;
	}

	public void setPackStat(String packStat) {
		this.packStat = packStat;
	}

	public void setPopTs(String popTs) {
		this.popTs = popTs;
	}

	public void setPostNo(String postNo) {
		this.postNo = postNo;
	}

	public void setPushTs(String pushTs) {
		this.pushTs = pushTs;
	}

	public void setRcvMobile(String rcvMobile) {
		this.rcvMobile = rcvMobile;
	}

	public void setRcvType(String rcvType) {
		this.rcvType = rcvType;
	}

	public void setRecycleSt(String recycleSt) {
		this.recycleSt = recycleSt;
	}

	/**
	 * Static accessor that returns the same value as the public serialVersionUID field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
