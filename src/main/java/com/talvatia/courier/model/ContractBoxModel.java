/*
 * A contract offer for a cabinet, built from XML by parseWithMap. The parser reads the contract
 * fields at the top level, then reads discount, months and amount from a "discountData" child node
 * only when that node is present. hostAddrShort, areaNm, bookContent, contractDate, totalAmount
 * and orderNo are never parsed and change only through setters or direct field writes. Money and
 * counts are stored as ints, except contractNum, which keeps its text.
 */
package com.talvatia.courier.model;

import android.text.TextUtils;

import com.talvatia.courier.network.XmlNodeData;

public class ContractBoxModel extends BaseModel {
    public static final long serialVersionUID = 1L;

    /**
     * 合约编号 [是]
     */
    public String contractSsn;

    /**
     * 主柜编号 [否]
     */
    public String hostId;

    /**
     * 主柜地址 [否]
     */
    public String hostAddrShort;

    /**
     * 合约名称 [否]
     */
    public String contractName;

    /**
     * 合约金额 [否]
     */
    public int contractAmt;

    /**
     * 合约数量 [否]
     */
    public String contractNum;

    /**
     * 合约开始时间 [否]
     */
    public String contractStartDt;

    /**
     * 合约合格箱号 [否]
     */
    public String boxNoList;

    /**
     * 合约最大时效 [否]
     */
    public int maxContractTime;

    /**
     * 合约周期下限 [否]
     */
    public int contractMonthMin;

    /**
     * 合约周期上限 [否]
     */
    public int contractMonthMax;

    /**
     * 下次下单时间 [否]
     */
    public String nextOrderStartDt;

    /**
     * 省市区 [否]
     */
    public String areaNm;

    /**
     * 服务内容 [否]
     */
    public String bookContent;

    /**
     * 大箱数量 [否]
     */
    public int contractNumBig;
    /**
     * 中箱数量 [否]
     */
    public int contractNumMiddle;

    /**
     * 小箱数量 [否]
     */
    public int contractNumSmall;

    /**
     * 合同活动信息
     */
    public String marketDoc;

    /**
     * 标签|标记
     */
    public String sign;

    /**
     * 优惠金额
     */
    public int disCountAmt;

    /**
     * 减月份
     */
    public int freeMonths;

    /**
     * 实际支付金额
     */
    public int totalAmt;

    /**
     * orderMonths is filled only from the discountData node, so it stays 0 when that node is
     * absent.
     */
    public int orderMonths;

    /**
     * Separate from totalAmt: the parser never writes this field, so it holds 0 until
     * setTotalAmount runs.
     */
    public int totalAmount;

    /**
     * 订单编号
     */
    public String orderNo;

    public String getMarketDoc() {
        return marketDoc;
    }

    public String getSign() {
        return sign;
    }

    public int getDisCountAmt() {
        return disCountAmt;
    }

    public int getFreeMonths() {
        return freeMonths;
    }

    public int getTotalAmt() {
        return totalAmt;
    }

    public int getOrderMonths() {
        return orderMonths;
    }

    public void setMarketDoc(String marketDoc) {
        this.marketDoc = marketDoc;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setDisCountAmt(int disCountAmt) {
        this.disCountAmt = disCountAmt;
    }

    public void setFreeMonths(int freeMonths) {
        this.freeMonths = freeMonths;
    }

    public void setTotalAmt(int totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setOrderMonths(int orderMonths) {
        this.orderMonths = orderMonths;
    }

    /**
     * contractDate is marked required, but no parser line fills it; it is written only by
     * setContractDate.
     */
    public String getContractDate() {
        return contractDate;
    }

    /**
     * 合约日期|有效期 [是]
     */
    public String contractDate;

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getContractSsn() {
        return contractSsn;
    }

    public String getHostId() {
        return hostId;
    }

    public String getHostAddrShort() {
        return hostAddrShort;
    }

    public String getContractName() {
        return contractName;
    }

    public int getContractAmt() {
        return contractAmt;
    }

    public String getContractNum() {
        return contractNum;
    }

    public String getContractStartDt() {
        return contractStartDt;
    }

    public String getBoxNoList() {
        return boxNoList;
    }

    public int getMaxContractTime() {
        return maxContractTime;
    }

    public int getContractMonthMin() {
        return contractMonthMin;
    }

    public int getContractMonthMax() {
        return contractMonthMax;
    }

    public String getNextOrderStartDt() {
        return nextOrderStartDt;
    }

    public String getAreaNm() {
        return areaNm;
    }

    public String getBookContent() {
        return bookContent;
    }

    public int getContractNumBig() {
        return contractNumBig;
    }

    public int getContractNumMiddle() {
        return contractNumMiddle;
    }

    public int getContractNumSmall() {
        return contractNumSmall;
    }

    public void setContractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public void setContractSsn(String contractSsn) {
        this.contractSsn = contractSsn;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setHostAddrShort(String hostAddrShort) {
        this.hostAddrShort = hostAddrShort;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setContractAmt(int contractAmt) {
        this.contractAmt = contractAmt;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public void setContractStartDt(String contractStartDt) {
        this.contractStartDt = contractStartDt;
    }

    public void setBoxNoList(String boxNoList) {
        this.boxNoList = boxNoList;
    }

    public void setMaxContractTime(int maxContractTime) {
        this.maxContractTime = maxContractTime;
    }

    public void setContractMonthMin(int contractMonthMin) {
        this.contractMonthMin = contractMonthMin;
    }

    public void setContractMonthMax(int contractMonthMax) {
        this.contractMonthMax = contractMonthMax;
    }

    public void setNextOrderStartDt(String nextOrderStartDt) {
        this.nextOrderStartDt = nextOrderStartDt;
    }

    public void setAreaNm(String areaNm) {
        this.areaNm = areaNm;
    }

    public void setBookContent(String bookContent) {
        this.bookContent = bookContent;
    }

    public void setContractNumBig(int contractNumBig) {
        this.contractNumBig = contractNumBig;
    }

    public void setContractNumMiddle(int contractNumMiddle) {
        this.contractNumMiddle = contractNumMiddle;
    }

    public void setContractNumSmall(int contractNumSmall) {
        this.contractNumSmall = contractNumSmall;
    }

    /**
     * A static accessor that returns the serialVersionUID of 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Top-level tags are copied field by field, and the discount fields come only from the nested
     * node handled below.
     */
    public static ContractBoxModel parseWithMap(XmlNodeData map) {
        ContractBoxModel model = new ContractBoxModel();
        model.contractSsn = map.getText("contractSsn");
        model.hostId = map.getText("hostId");
        model.contractName = map.getText("contractName");
        model.contractAmt = map.getInteger("contractAmt");

        // contractNum keeps its raw text, while the per-size counts below are parsed as ints.
        model.contractNum = map.getText("contractNum");
        model.contractStartDt = map.getText("contractStartDt");

        model.boxNoList = map.getText("boxNoList");
        model.maxContractTime = map.getInteger("maxContractTime");
        model.contractMonthMin = map.getInteger("contractMonthMin");
        model.contractMonthMax = map.getInteger("contractMonthMax");

        model.nextOrderStartDt = map.getText("nextOrderStartDt");
        model.contractNumBig = map.getInteger("contractNumBig");
        model.contractNumMiddle = map.getInteger("contractNumMiddle");
        model.contractNumSmall = map.getInteger("contractNumSmall");

        // The cast assumes that any "discountData" value is an XmlNodeData; a value of another
        // type would throw ClassCastException here.
        XmlNodeData discountDataMap = (XmlNodeData) map.get("discountData");
        // When the node is missing, marketDoc and sign stay null and disCountAmt, freeMonths,
        // totalAmt and orderMonths stay 0.
        if (null != discountDataMap) {
            model.marketDoc = discountDataMap.getText("marketDoc");
            model.sign = discountDataMap.getText("sign");
            model.disCountAmt = discountDataMap.getInteger("disCountAmt");
            // TextUtils.isEmpty is true for null and for "", so an absent or empty tag gives 0
            // without calling getInteger; text such as "2" gives 2.
            if (TextUtils.isEmpty(discountDataMap.getText("freeMonths"))) {
                model.freeMonths = 0;
            } else {
                model.freeMonths = discountDataMap.getInteger("freeMonths");
            }
            // totalAmt comes from the discount node, not from the top level, so it is 0 whenever
            // no discount data was sent.
            model.totalAmt = discountDataMap.getInteger("totalAmt");
            model.orderMonths = discountDataMap.getInteger("orderMonths");
        }

        return model;
    }
}
