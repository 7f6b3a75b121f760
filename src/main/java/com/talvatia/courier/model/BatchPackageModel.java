/*
 * Plain data for one package row in a batch list: string identifiers, address and input date and
 * time, plus three UI flags for visibility, selection and head row. Unlike most models here it
 * does not extend BaseModel, so it is not Serializable. Each accessor reads or writes one public
 * field, so direct field access and the accessors hold the same state.
 */
package com.talvatia.courier.model;

public class BatchPackageModel {

    /**
     * 包裹id  packageId pkgId
     */
    public String pkgId;

    /**
     * postNo 寄方快递单号
     */
    public String postNo;

    /**
     * hostId 主柜编号
     */
    public String hostId;

    /**
     * rcvMobile 收货人手机号
     */
    public String rcvMobile;

    /**
     * hostAddr 主柜地址
     */
    public String hostAddr;

    /**
     * boxNo 箱号
     */
    public String boxNo;

    /**
     * areaNm 省市区
     */
    public String areaNm;

    /**
     * 录入日期
     */
    public String inputDate;

    /**
     * 录入时间
     */
    public String inputTm;

    /**
     * 包裹：可见/不可见，默认可见
     */
    public boolean packageVisibility = true;

    /**
     * 判断该记录是否选中,默认未选中
     */
    public boolean checkState = false;
    /**
     * 是否设置为首行
     */
    public boolean isHead = false;
    public String getAreaNm() {
        return areaNm;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public String getHostAddr() {
        return hostAddr;
    }

    public String getHostId() {
        return hostId;
    }

    public String getInputDate() {
        return inputDate;
    }

    public String getInputTm() {
        return inputTm;
    }

    public String getPkgId() {
        return pkgId;
    }

    public String getPostNo() {
        return postNo;
    }

    public String getRcvMobile() {
        return rcvMobile;
    }

    /**
     * Selection starts false, and a list can toggle it per row through setCheckState.
     */
    public boolean isCheckState() {

        return checkState;
    }

    /**
     * This getter and setHead both use the isHead field, which starts false.
     */
    public boolean isHead() {
        return isHead;
    }

    /**
     * Visibility starts true, so a new row is shown until setPackageVisibility(false) is called.
     */
    public boolean isPackageVisibility() {
        return packageVisibility;
    }

    public void setAreaNm(String areaNm) {
        this.areaNm = areaNm;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public void setHostAddr(String hostAddr) {
        this.hostAddr = hostAddr;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public void setInputTm(String inputTm) {
        this.inputTm = inputTm;
    }

    public void setPackageVisibility(boolean packageVisibility) {
        this.packageVisibility = packageVisibility;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    public void setRcvMobile(String rcvMobile) {
        this.rcvMobile = rcvMobile;
    }
}
