/*
 * Plain ObjectBox entity holding one record: a waybill, string times for entering the box and
 * pick-up, input and pick-up path and URL strings, a state code, a long clean time and spare
 * reserve slots. MonitorModel_ lists each field as a Property with its model id.
 * MonitorModelCursor.put reads the fields out to store them, then writes the assigned key back
 * into id. Fields are public, so other code may skip the accessors.
 */
package com.talvatia.courier.db;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 监控记录实体类
 */
@Entity
public class MonitorModel {

    /**
     * Stored as a long property, unlike inputTime and pickUpTime, which are strings; put reads
     * this field directly rather than through getCleanTime.
     */
    public long cleanTime;     //清洗时间

    /**
     * Key of the record. put passes the current value as the key and stores the id it gets back
     * here. An object put a second time therefore carries that id instead of the initial 0, which
     * ObjectBox treats as a new record.
     */
    @Id
    public long id;
    public String inputDownUrl34;
    public String inputDownUrl35;
    public String inputPath34;
    public String inputPath35;
    public String inputPicUrl34;
    public String inputPicUrl35;
    public String inputTime;   //入箱时间
    public String pickUpPath34;
    public String pickUpPath35;
    public String pickUpPicUrl34;
    public String pickUpPicUrl35;
    public String pickUpTime;  //取件时间
    public String pickUpUrl34;
    public String pickUpUrl35;
    public String restTime;
    /**
     * The ten reserveString and five reserveLong fields have no getters or setters; put reads them
     * straight from the object.
     */
    public String reserveString1;
    public String reserveString2;
    public String reserveString3;
    public String reserveString4;
    public String reserveString5;
    public String reserveString6;
    public String reserveString7;
    public String reserveString8;
    public String reserveString9;
    public String reserveString10;
    public long reserveLong1;
    public long reserveLong2;
    public long reserveLong3;
    public long reserveLong4;
    public long reserveLong5;
    public String timeString;
    public long timeLong;
    /**
     * Kept as an int property; nothing here limits its range.
     */
    public int state;
    public String waybill;     //运单号

    /**
     * Setters only assign and getters only return, and nothing is checked. A null string set here
     * is later left out of the stored record by put.
     */
    public void setInputPath35(String str) {
        this.inputPath35 = str;
    }

    public void setInputPicUrl34(String str) {
        this.inputPicUrl34 = str;
    }

    public void setInputPicUrl35(String str) {
        this.inputPicUrl35 = str;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setPickUpPath34(String pickUpPath34) {
        this.pickUpPath34 = pickUpPath34;
    }

    public void setPickUpPath35(String pickUpPath35) {
        this.pickUpPath35 = pickUpPath35;
    }

    public void setPickUpPicUrl34(String pickUpPicUrl34) {
        this.pickUpPicUrl34 = pickUpPicUrl34;
    }

    public void setPickUpPicUrl35(String pickUpPicUrl35) {
        this.pickUpPicUrl35 = pickUpPicUrl35;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public void setPickUpUrl34(String pickUpUrl34) {
        this.pickUpUrl34 = pickUpUrl34;
    }

    public void setPickUpUrl35(String pickUpUrl35) {
        this.pickUpUrl35 = pickUpUrl35;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public long getCleanTime() {
        return cleanTime;
    }

    /**
     * Read by MonitorModel_.MonitorModelIdGetter, which MonitorModelCursor.getId uses to find the
     * record's key.
     */
    public long getId() {
        return id;
    }

    public String getInputDownUrl34() {
        return inputDownUrl34;
    }

    public String getInputDownUrl35() {
        return inputDownUrl35;
    }

    public String getInputPath34() {
        return inputPath34;
    }

    public String getInputPath35() {
        return inputPath35;
    }

    public String getInputPicUrl34() {
        return inputPicUrl34;
    }

    public String getInputPicUrl35() {
        return inputPicUrl35;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getPickUpPath34() {
        return pickUpPath34;
    }

    public String getPickUpPath35() {
        return pickUpPath35;
    }

    public String getPickUpPicUrl34() {
        return pickUpPicUrl34;
    }

    public String getPickUpPicUrl35() {
        return pickUpPicUrl35;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public String getPickUpUrl34() {
        return pickUpUrl34;
    }

    public String getPickUpUrl35() {
        return pickUpUrl35;
    }

    public String getRestTime() {
        return restTime;
    }

    public int getState() {
        return state;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public String getTimeString() {
        return timeString;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setCleanTime(long cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInputDownUrl34(String inputDownUrl34) {
        this.inputDownUrl34 = inputDownUrl34;
    }

    public void setInputDownUrl35(String inputDownUrl35) {
        this.inputDownUrl35 = inputDownUrl35;
    }

    public void setInputPath34(String inputPath34) {
        this.inputPath34 = inputPath34;
    }
}
