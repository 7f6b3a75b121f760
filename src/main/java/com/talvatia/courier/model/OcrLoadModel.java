/*
 * Plain holder for the recipient and sender details read by OCR, plus a second phone field for the
 * recipient, all as strings behind accessors.
 */
package com.talvatia.courier.model;

public class OcrLoadModel {
    /**
     * No constructor is declared, so the default one leaves every field null until its setter
     * runs.
     */
    public String ocrMobile; // 收件人的电话
    public String ocrUserNm; // 收件人姓名
    public String ocrAddress; // 收件人地址
    public String ocrPriMobile; // 收件人的隐私手机号

    public String ocrSendMobile; // 寄件人电话
    public String ocrSendName; // 寄件人姓名
    public String ocrSendAddress; // 寄件人地址

    public String getOcrAddress() {
        return ocrAddress;
    }

    public String getOcrMobile() {
        return ocrMobile;
    }

    public String getOcrPriMobile() {
        return ocrPriMobile;
    }

    public String getOcrSendAddress() {
        return ocrSendAddress;
    }

    public String getOcrSendMobile() {
        return ocrSendMobile;
    }

    public String getOcrSendName() {
        return ocrSendName;
    }

    public String getOcrUserNm() {
        return ocrUserNm;
    }

    public void setOcrAddress(String ocrAddress) {
        this.ocrAddress = ocrAddress;
    }

    public void setOcrMobile(String ocrMobile) {
        this.ocrMobile = ocrMobile;
    }

    public void setOcrPriMobile(String ocrPriMobile) {
        this.ocrPriMobile = ocrPriMobile;
    }

    public void setOcrSendAddress(String ocrSendAddress) {
        this.ocrSendAddress = ocrSendAddress;
    }

    public void setOcrSendMobile(String ocrSendMobile) {
        this.ocrSendMobile = ocrSendMobile;
    }

    public void setOcrSendName(String ocrSendName) {
        this.ocrSendName = ocrSendName;
    }

    public void setOcrUserNm(String ocrUserNm) {
        this.ocrUserNm = ocrUserNm;
    }

    /**
     * Prints all seven fields in declaration order, each quoted. A null value therefore shows as
     * 'null', for example ocrMobile='null'.
     */
    @Override
    public String toString() {
        return "OcrLoadModel{" +
                "ocrMobile='" + ocrMobile + '\'' +
                ", ocrUserNm='" + ocrUserNm + '\'' +
                ", ocrAddress='" + ocrAddress + '\'' +
                ", ocrPriMobile='" + ocrPriMobile + '\'' +
                ", ocrSendMobile='" + ocrSendMobile + '\'' +
                ", ocrSendName='" + ocrSendName + '\'' +
                ", ocrSendAddress='" + ocrSendAddress + '\'' +
                '}';
    }
}
