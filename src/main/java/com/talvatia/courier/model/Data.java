/*
 * Mutable record for one waybill capture. It holds three waybill strings, a mobile number, a user
 * name, a serial number, a sequence number, a file name and an int tp. Every String field starts
 * as "" and seqNo and tp start at 0, so a Data built with the no-argument constructor never
 * returns null from a getter until a setter stores null. clone() builds a new instance through the
 * full constructor, so both objects then share the same String values.
 */
package com.talvatia.courier.model;

public class Data implements Cloneable {

    public String waybill = "";// 运单号

    public String mlWaybill = "";
    public String bdWaybill = "";

    public String mobile = ""; //手机号
    public String userNm = "";//用户名

    public String transNo = "";//流水号
    public int seqNo = 0;
    public String fileNm = "";

    public int tp;

    public Data() {
    }

    public String getBdWaybill() {
        return bdWaybill;
    }

    public void setBdWaybill(String bdWaybill) {
        this.bdWaybill = bdWaybill;
    }

    public String getFileNm() {
        return fileNm;
    }

    public void setFileNm(String fileNm) {
        this.fileNm = fileNm;
    }

    public String getMlWaybill() {
        return mlWaybill;
    }

    public void setMlWaybill(String mlWaybill) {
        this.mlWaybill = mlWaybill;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    @Override
    public String toString() {
        return "Data{" +
                "tp=" + tp +
                ", waybill='" + waybill + '\'' +
                ", mlWaybill='" + mlWaybill + '\'' +
                ", bdWaybill='" + bdWaybill + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userNm='" + userNm + '\'' +
                ", transNo='" + transNo + '\'' +
                ", seqNo=" + seqNo +
                ", fileNm='" + fileNm + '\'' +
                '}';
    }

    /**
     * Copies all nine fields by passing them to the full constructor, with no call to
     * super.clone(), so the copy has no shared mutable state because every field is an int or a
     * String.
     */
    public Data clone() {

        return new Data(tp, waybill, mlWaybill, bdWaybill, mobile, userNm, transNo, seqNo, fileNm);

    }

    /**
     * Sets every field from its argument, including null, so the "" defaults of the no-argument
     * constructor do not apply here.
     */
    public Data(int tp, String waybill, String mlWaybill, String bdWaybill, String mobile, String userNm, String transNo, int seqNo, String fileNm) {
        this.tp = tp;
        this.waybill = waybill;
        this.mlWaybill = mlWaybill;
        this.bdWaybill = bdWaybill;
        this.mobile = mobile;
        this.userNm = userNm;
        this.transNo = transNo;
        this.seqNo = seqNo;
        this.fileNm = fileNm;
    }
}
