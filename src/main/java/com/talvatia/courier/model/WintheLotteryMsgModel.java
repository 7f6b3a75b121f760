/*
 * Carries a choice among hosts: two parallel string lists, hostldList and hostAddress, a selected
 * host id string, and a receiver name, phone and address.
 */
package com.talvatia.courier.model;

import java.util.List;

public class WintheLotteryMsgModel {

    /**
     * Each list setter stores the caller's list itself, not a copy, so later changes to that list
     * show through these getters.
     */
    public List<String> hostldList;
    public List<String> hostAddress;
    public String selerctHostId;
    public String receiveName;
    public String receiveTel;
    public String address;

    public String getAddress() {
        return address;
    }

    public List<String> getHostAddress() {
        return hostAddress;
    }

    public List<String> getHostldList() {
        return hostldList;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveTel() {
        return receiveTel;
    }

    public String getSelerctHostId() {
        return selerctHostId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHostAddress(List<String> hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setHostldList(List<String> hostldList) {
        this.hostldList = hostldList;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceiveTel(String receiveTel) {
        this.receiveTel = receiveTel;
    }

    public void setSelerctHostId(String selerctHostId) {
        this.selerctHostId = selerctHostId;
    }
}
