/*
 * Keeps a phone string, a waybill string and a cropped Bitmap together. The constructor sets all
 * three, and the getters and setters work on the same public fields.
 */
package com.talvatia.courier.model;

import android.graphics.Bitmap;

public class WaybillModel {
    public String phoneStr;
    public String waybillStr;
    public Bitmap cropBitmap;

    /**
     * Only the Bitmap reference is stored, so the caller and this model share one Bitmap object.
     */
    public WaybillModel(String phoneStr, String waybill, Bitmap cropBitmap) {
        this.phoneStr = phoneStr;
        this.waybillStr = waybill;
        this.cropBitmap = cropBitmap;
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public String getPhoneStr() {
        return phoneStr;
    }

    public String getWaybillStr() {
        return waybillStr;
    }

    public void setCropBitmap(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public void setPhoneStr(String phoneStr) {
        this.phoneStr = phoneStr;
    }

    public void setWaybillStr(String waybillStr) {
        this.waybillStr = waybillStr;
    }
}
