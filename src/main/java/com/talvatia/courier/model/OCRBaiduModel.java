/*
 * Holds what a waybill scan produced: the recognised waybill, the one the server returned, a
 * correctness flag, and recipient and sender contact details. A second group of fields carries the
 * camera frame, each recogniser's bar-code result, and their timings. Every field is public and
 * mutable, with plain accessors, so any code holding the instance can change it.
 */
package com.talvatia.courier.model;

public class OCRBaiduModel {
    public String waybill; // 运单号
    /**
     * Kept apart from waybill. Nothing in this class copies one into the other.
     */
    public String rightWaybill; // 后台给的运单号
    public String recipientName; // 收件人姓名
    public String recipientPhone; // 收件人电话
    /**
     * Set only through its own setter. Nothing here derives it from recipientPhone.
     */
    public String fictitiousPhone;

    public String recipientAdress; // 收件人地址
    public String senderName ; // 寄件人
    public String senderMobile; // 寄件人电话
    public String senderAddress; // 寄件人地址

    /**
     * Starts false, so a new model counts as unconfirmed until setWaybillRight(true) is called.
     */
    public boolean isWaybillRight = false ; // 运单号是否正确

    // The ML Kit scan variant (BarCodeGoogleScanAct and its frame analyzer): the NV21 frame, the bar code read by
    // ML Kit and by the Baidu engine, ML Kit's text, when the frame was taken (System.nanoTime, and
    // System.currentTimeMillis under the name the screen reads it by) and how long each recogniser took (ms).
    public byte[] data;
    /**
     * Frame size in pixels. An NV21 frame of width w and height h holds w*h*3/2 bytes, so 640x480
     * gives 460800.
     */
    public int width, height;
    /**
     * Each stays null until its setter runs, so a recogniser that gave no result reads as null
     * rather than empty.
     */
    public String bdwaybill, mlwaybill, mlkitString;
    /**
     * nanoTime has no fixed origin, so startTime is meaningful only when compared with other
     * nanoTime readings. startTimeString is a long despite its name.
     */
    public long startTime, startTimeString, durationML, durationBD;

    /**
     * Returns the array itself, so writes through it change this model's frame.
     */
    public byte[] getData() { return data; }
    /**
     * Stores the caller's array reference. width and height are set separately and are not checked
     * against its length.
     */
    public void setData(byte[] data) { this.data = data; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getBdwaybill() { return bdwaybill; }
    public void setBdwaybill(String bdwaybill) { this.bdwaybill = bdwaybill; }
    public String getMlwaybill() { return mlwaybill; }
    public void setMlwaybill(String mlwaybill) { this.mlwaybill = mlwaybill; }
    public String getMlkitString() { return mlkitString; }
    public void setMlkitString(String mlkitString) { this.mlkitString = mlkitString; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStartTimeString() { return startTimeString; }
    public void setStartTimeString(long startTimeString) { this.startTimeString = startTimeString; }
    public long getDurationML() { return durationML; }
    public void setDurationML(long durationML) { this.durationML = durationML; }
    public long getDurationBD() { return durationBD; }
    public void setDurationBD(long durationBD) { this.durationBD = durationBD; }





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
     * Covers only the waybill, contact and flag fields. The frame, recogniser results and timings
     * are left out.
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
