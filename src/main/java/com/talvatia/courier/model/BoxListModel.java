/*
 * A model for one box in a cabinet's box list, built from an XML node by parseWithMap. The parser
 * copies ten text fields as returned. boxStatDesc and boxColor are never read from XML and stay
 * null until their setters run.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class BoxListModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    public String boxId;

    public String hostId;

    public String boxNo;

    // 箱子操作类型
    public String boxStat;

    public String boxStatDesc;

    /**
     * 箱子类型
     */
    public String boxType;

    // 箱格系统状态
    public String stoStatSys;

    // 存取操作状态
    public String stoStatDet;

    public String openStat;

    public String pkgId;

    public String pushDay;

    /**
     * Each field takes the text under the tag of the same name, and no value is checked or
     * converted.
     */
    public static BoxListModel parseWithMap(XmlNodeData map) {
        BoxListModel model = new BoxListModel();
        model.boxId = map.getText("boxId");
        model.hostId = map.getText("hostId");
        model.boxNo = map.getText("boxNo");
        model.boxStat = map.getText("boxStat");
        model.boxType = map.getText("boxType");
        model.stoStatSys = map.getText("stoStatSys");
        model.stoStatDet = map.getText("stoStatDet");
        model.openStat = map.getText("openStat");
        model.pkgId = map.getText("pkgId");
        // All spaces are removed, so "1 2" becomes "12". Because replace is called on it, pushDay
        // text must be non-null, unlike the other fields, which are stored as returned.
        model.pushDay = map.getText("pushDay").replace(" ", "");
        return model;
    }

    /**
     * boxColor is filled only through setBoxColor, never by parseWithMap.
     */
    public String getBoxColor() {
        return boxColor;
    }

    public String boxColor;

    public String getBoxId() {
        return boxId;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public String getBoxStat() {
        return boxStat;
    }

    public String getBoxStatDesc() {
        return boxStatDesc;
    }

    public String getBoxType() {
        return boxType;
    }

    public String getHostId() {
        return hostId;
    }

    public String getOpenStat() {
        return openStat;
    }

    public String getPkgId() {
        return pkgId;
    }

    public String getPushDay() {
        return pushDay;
    }

    public String getStoStatDet() {
        return stoStatDet;
    }

    public String getStoStatSys() {
        return stoStatSys;
    }

    public void setBoxColor(String boxColor) {
        this.boxColor = boxColor;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxStat(String boxStat) {
        this.boxStat = boxStat;
    }

    public void setBoxStatDesc(String boxStatDesc) {
        this.boxStatDesc = boxStatDesc;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setOpenStat(String openStat) {
        this.openStat = openStat;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setPushDay(String pushDay) {
        this.pushDay = pushDay;
    }

    public void setStoStatDet(String stoStatDet) {
        this.stoStatDet = stoStatDet;
    }

    public void setStoStatSys(String stoStatSys) {
        this.stoStatSys = stoStatSys;
    }
}
