/*
 * Serializable data holder for a response made of three string fields and a list of nested
 * userListModel entries, each carrying six string fields. Every field is public and also reachable
 * through a matching getter and setter, and neither class checks, converts or copies anything it
 * is given.
 */
package com.talvatia.courier.model;

import java.io.Serializable;
import java.util.List;

public class SubBuinessModel implements Serializable {

    public String rcd;
    public String isSubAccount;
    public String transNo;
    /**
     * Stored by reference: setUserList keeps the caller's list as given and getUserList returns
     * that same list, so a change made through either one is seen by both.
     */
    public List<userListModel> userList;


    public String getIsSubAccount() {
        return isSubAccount;
    }

    public String getRcd() {
        return rcd;
    }

    public String getTransNo() {
        return transNo;
    }

    public List<userListModel> getUserList() {
        return userList;
    }

    public void setIsSubAccount(String isSubAccount) {
        this.isSubAccount = isSubAccount;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setUserList(List<userListModel> userList) {
        this.userList = userList;
    }

    /**
     * Static nested, so entries can be built and serialized without an outer instance; all six
     * values, the amounts included, are held as text, so any arithmetic needs the caller to parse
     * them first.
     */
    public static class userListModel implements Serializable {

        public String userId;
        public String loginId;
        public String lastMothAmt;
        public String userTpDesc;
        public String dt;
        public String currMothAmt;

        public String getCurrMothAmt() {
            return currMothAmt;
        }

        public String getDt() {
            return dt;
        }

        public String getLastMothAmt() {
            return lastMothAmt;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserTpDesc() {
            return userTpDesc;
        }

        public void setCurrMothAmt(String currMothAmt) {
            this.currMothAmt = currMothAmt;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public void setLastMothAmt(String lastMothAmt) {
            this.lastMothAmt = lastMothAmt;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserTpDesc(String userTpDesc) {
            this.userTpDesc = userTpDesc;
        }

        public void userListModel() {}
    }
}
