package com.talvatia.courier.model;

/**
 * OCR result holder. waybill is what was read and rightWaybill is what the server returned.
 */
public class OCRBaiduModel {
    public String waybill; // 运单号
    public String rightWaybill; // 后台给的运单号
    public String recipientName; // 收件人姓名
    public String recipientPhone; // 收件人电话
    public String fictitiousPhone;

    public String recipientAdress; // 收件人地址
    public String senderName ; // 寄件人
    public String senderMobile; // 寄件人电话
    public String senderAddress; // 寄件人地址

    /**
     * Starts false until setWaybillRight or a direct write changes it.
     */
    public boolean isWaybillRight = false ; // 运单号是否正确





    public String getFictitiousPhone() {
        return fictitiousPhone;
    }

    public String getRecipientAdress() {
        return recipientAdress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public String getRightWaybill() {
        return rightWaybill;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getWaybill() {
        return waybill;
    }

    /**
     * The getter has the same name as the field.
     */
    public boolean isWaybillRight() {
        return isWaybillRight;
    }

    public void setFictitiousPhone(String fictitiousPhone) {
        this.fictitiousPhone = fictitiousPhone;
    }

    public void setRecipientAdress(String recipientAdress) {
        this.recipientAdress = recipientAdress;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public void setRightWaybill(String rightWaybill) {
        this.rightWaybill = rightWaybill;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public void setWaybillRight(boolean waybillRight) {
        isWaybillRight = waybillRight;
    }

    /**
     * The output includes names, phones and addresses.
     */
    @Override
    public String toString() {
        return "OCRBaiduModel{" +
                "waybill='" + waybill + '\'' +
                ", rightWaybill='" + rightWaybill + '\'' +
                ", recipientName='" + recipientName + '\'' +
                ", recipientPhone='" + recipientPhone + '\'' +
                ", fictitiousPhone='" + fictitiousPhone + '\'' +
                ", recipientAdress='" + recipientAdress + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderMobile='" + senderMobile + '\'' +
                ", senderAddress='" + senderAddress + '\'' +
                ", isWaybillRight=" + isWaybillRight +
                '}';
    }
}
