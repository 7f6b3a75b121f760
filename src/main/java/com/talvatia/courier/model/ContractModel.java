/*
 * Holds one contract record read from a server XML node: parseWithMap builds a fresh model from
 * the node's child texts, and the getters and setters expose the fields. Dates have their hyphens
 * stripped, the amount and maximum time are read as integers, and the next-state flag is read as a
 * boolean. The pay-again flag and the two description fields are never filled by parsing and keep
 * their defaults until a setter is called.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class ContractModel extends BaseModel {

	public static final long serialVersionUID = 1L;

	public String hostId;

	public String areaNm;

	public String hostAddrShort;

	public boolean contractPayAgainSt;

	public String contractSsn;

	public String orderNo;

	public String orderAmt;

	public String contractStartDt;

	public String contractEndDt;

	public String contractName;

	public int contractAmt;

	public int maxContractTime;

	public boolean contractNextSt;

	public String orderStDesc;

	public String orderTpDesc;

	public ContractModel() {
	}

	/**
	 * Creates a new model and fills twelve fields through their setters, each keyed by the element
	 * of the same name. What an absent element yields depends on how XmlNodeData.getText and
	 * getInteger handle it.
	 */
	public static ContractModel parseWithMap(XmlNodeData data) {
		ContractModel model = new ContractModel();
		model.setContractSsn(data.getText("contractSsn"));
		model.setHostId(data.getText("hostId"));
		model.setAreaNm(data.getText("areaNm"));
		model.setHostAddrShort(data.getText("hostAddrShort"));
		model.setOrderNo(data.getText("orderNo"));
		model.setOrderAmt(data.getText("orderAmt"));
		// replaceAll treats its first argument as a regex, here a literal hyphen, so a value in
		// yyyy-MM-dd form is stored as yyyyMMdd. The end date on the next line is handled the same
		// way.
		model.setContractStartDt(data.getText("contractStartDt").replaceAll(
				"-", ""));
		model.setContractEndDt(data.getText("contractEndDt").replaceAll("-", ""));
		model.setContractName(data.getText("contractName"));
		model.setContractAmt(data.getInteger("contractAmt"));
		model.setMaxContractTime(data.getInteger("maxContractTime"));
		// Boolean.parseBoolean ignores case and returns false for null or any text other than
		// true, so TRUE maps to true while 1 maps to false.
		model.setContractNextSt(Boolean.parseBoolean(data
				.getText("contractNextSt")));
		return model;
	}

	public String getAreaNm() {
		return areaNm;
	}

	public int getContractAmt() {
		return contractAmt;
	}

	public String getContractEndDt() {
		return contractEndDt;
	}

	public String getContractName() {
		return contractName;
	}

	public boolean getContractNextSt() {
		return contractNextSt;
	}

	public String getContractSsn() {
		return contractSsn;
	}

	public String getContractStartDt() {
		return contractStartDt;
	}

	public String getHostAddrShort() {
		return hostAddrShort;
	}

	public String getHostId() {
		return hostId;
	}

	public int getMaxContractTime() {
		return maxContractTime;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderStDesc() {
		return orderStDesc;
	}

	public String getOrderTpDesc() {
		return orderTpDesc;
	}

	public boolean isContractPayAgainSt() {
		return contractPayAgainSt;
	}

	public void setAreaNm(String areaNm) {
		this.areaNm = areaNm;
	}

	public void setContractAmt(int contractAmt) {
		this.contractAmt = contractAmt;
	}

	public void setContractEndDt(String contractEndDt) {
		this.contractEndDt = contractEndDt;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public void setContractNextSt(boolean contractNextSt) {
		this.contractNextSt = contractNextSt;
	}

	public void setContractPayAgainSt(boolean contractPayAgainSt) {
		this.contractPayAgainSt = contractPayAgainSt;
	}

	public void setContractSsn(String contractSsn) {
		this.contractSsn = contractSsn;
	}

	public void setContractStartDt(String contractStartDt) {
		this.contractStartDt = contractStartDt;
	}

	public void setHostAddrShort(String hostAddrShort) {
		this.hostAddrShort = hostAddrShort;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setMaxContractTime(int maxContractTime) {
		this.maxContractTime = maxContractTime;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStDesc(String orderStDesc) {
		this.orderStDesc = orderStDesc;
	}

	public void setOrderTpDesc(String orderTpDesc) {
		this.orderTpDesc = orderTpDesc;
	}

	/**
	 * Static accessor that returns the same value as the public serialVersionUID field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
