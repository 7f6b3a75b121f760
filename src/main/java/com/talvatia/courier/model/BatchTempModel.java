/*
 * Serializable holder for one batch entry: its waybill, contact and box data, plus a state code
 * and a last-entry flag. All of these are read and written through plain accessors.
 */
package com.talvatia.courier.model;

import java.io.Serializable;

public class BatchTempModel implements Serializable{
    public String waybill;
    public String phone;
    public String boxNo;
    /**
     * Int code whose values are not defined here. It stays 0 until setState is called.
     */
    public int state;

    /**
     * Initialised non-null, unlike the other strings. A reader gets null here only after
     * setMobileSource(null).
     */
    public String mobileSource = "";
    public String boxType;
    /**
     * Defaults to false. setLastModel is the accessor that marks an entry as the last one.
     */
    public boolean isLastModel = false;

    public String getBoxNo() {
        return boxNo;
    }

    public String getBoxType() {
        return boxType;
    }

    public String getMobileSource() {
        return mobileSource;
    }

    public String getPhone() {
        return phone;
    }

    public int getState() {
        return state;
    }

    public String getWaybill() {
        return waybill;
    }

    public boolean isLastModel() {
        return isLastModel;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public void setLastModel(boolean lastModel) {
        isLastModel = lastModel;
    }

    public void setMobileSource(String mobileSource) {
        this.mobileSource = mobileSource;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    /**
     * Prints every field for logging. Strings are quoted, while state and the flag are printed
     * bare, so a null phone appears as phone='null'.
     */
    @Override
    public String toString() {
        return "BatchTempModel{" +
                "waybill='" + waybill + '\'' +
                ", phone='" + phone + '\'' +
                ", boxNo='" + boxNo + '\'' +
                ", state=" + state +
                ", mobileSource='" + mobileSource + '\'' +
                ", boxType='" + boxType + '\'' +
                ", isLastModel=" + isLastModel +
                '}';
    }
}
