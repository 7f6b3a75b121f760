/*
 * Message model built with an action, a code, a description, a duration, a nested BizBean and an
 * int ocrTp. On creation it also records a device string taken from android.os.Build. ocrTransNo
 * and hostId start as "" and are set only through their setters. BizBean collects the waybill
 * strings, a user id, a mobile number, two OCR result strings, three millisecond-style long
 * durations, start and end time strings and an express firm. toString prints every field, and biz
 * is printed through BizBean.toString, or as "null" when unset.
 */
package com.talvatia.courier.model;

import android.os.Build;

public class MobinModel {

    public String action;
    public int code;
    public String desc;
    /**
     * Computed once per instance when it is created: "android" + release + "," + brand + "," +
     * model, so RELEASE "11", BRAND "b" and MODEL "m" give "android11,b,m"; setDev can replace it
     * later.
     */
    public String dev = "android" + Build.VERSION.RELEASE + "," + Build.BRAND + "," + Build.MODEL;
    public long duration = 0;
    public BizBean biz;
    public String ocrTransNo = "";
    public int ocrTp = 0;
    public String hostId = "";

    /**
     * Does not touch dev, ocrTransNo or hostId, which keep their field initialisers until their
     * setters are called.
     */
    public MobinModel(String action, int code, String desc, long duration, BizBean biz, int ocrTp) {
        this.action = action;
        this.code = code;
        this.desc = desc;
        this.duration = duration;
        this.biz = biz;
        this.ocrTp = ocrTp;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }


    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Takes an int, and Java widens it to the long field, so a duration outside the int range can
     * only be set through the constructor.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getOcrTransNo() {
        return ocrTransNo;
    }

    public void setOcrTransNo(String ocrTransNo) {
        this.ocrTransNo = ocrTransNo;
    }

    public int getOcrTp() {
        return ocrTp;
    }

    public void setOcrTp(int ocrTp) {
        this.ocrTp = ocrTp;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostId() {
        return hostId;
    }

    @Override
    public String toString() {
        return "MobinModel{" +
                "action='" + action + '\'' +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", dev='" + dev + '\'' +
                ", duration=" + duration +
                ", biz=" + biz +
                ", ocrTransNo='" + ocrTransNo + '\'' +
                ", ocrTp=" + ocrTp +
                ", hostId='" + hostId + '\'' +
                '}';
    }

    /**
     * Nested static holder with no constructor of its own, so every String field starts as null
     * and every long duration starts as 0 until its setter runs.
     */
    public static class BizBean {

        public String bdwaybill;
        public String waybill;
        public String mlwaybill;
        public String waybillRes;
        public String userid;
        public String mobile;
        public String BDOcr;
        public String MLOcr;
        public long durationML;
        public long durationBD;
        public long durationAPI;
        public String startTime;
        public String endTime;
        public String expressFirm;

        public String getBdwaybill() {
            return bdwaybill;
        }

        public void setBdwaybill(String bdwaybill) {
            this.bdwaybill = bdwaybill;
        }

        public String getWaybill() {
            return waybill;
        }

        public void setWaybill(String waybill) {
            this.waybill = waybill;
        }

        public String getMlwaybill() {
            return mlwaybill;
        }

        public void setMlwaybill(String mlwaybill) {
            this.mlwaybill = mlwaybill;
        }

        public String getWaybillRes() {
            return waybillRes;
        }

        /**
         * The parameter name differs only in case from the field; this.waybillRes is what gets
         * assigned.
         */
        public void setWaybillRes(String WaybillRes) {
            this.waybillRes = WaybillRes;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getBDOcr() {
            return BDOcr;
        }

        public void setBDOcr(String BDOcr) {
            this.BDOcr = BDOcr;
        }

        public String getMLOcr() {
            return MLOcr;
        }

        public void setMLOcr(String MLOcr) {
            this.MLOcr = MLOcr;
        }

        public long getDurationML() {
            return durationML;
        }

        public void setDurationML(long durationML) {
            this.durationML = durationML;
        }

        public long getDurationBD() {
            return durationBD;
        }

        public void setDurationBD(long durationBD) {
            this.durationBD = durationBD;
        }

        public long getDurationAPI() {
            return durationAPI;
        }

        public void setDurationAPI(long durationAPI) {
            this.durationAPI = durationAPI;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getExpressFirm() {
            return expressFirm;
        }

        public void setExpressFirm(String expressFirm) {
            this.expressFirm = expressFirm;
        }

        @Override
        public String toString() {
            return "BizBean{" +
                    "bdwaybill='" + bdwaybill + '\'' +
                    ", waybill='" + waybill + '\'' +
                    ", mlwaybill='" + mlwaybill + '\'' +
                    ", waybillRes='" + waybillRes + '\'' +
                    ", userid='" + userid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", BDOcr='" + BDOcr + '\'' +
                    ", MLOcr='" + MLOcr + '\'' +
                    ", durationML=" + durationML +
                    ", durationBD=" + durationBD +
                    ", durationAPI=" + durationAPI +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", expressFirm='" + expressFirm + '\'' +
                    '}';
        }
    }
}
