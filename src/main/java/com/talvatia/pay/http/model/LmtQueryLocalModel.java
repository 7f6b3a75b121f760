/*
 * One row of a limit table: issuer code, display name, card type and limit description.
 */
package com.talvatia.pay.http.model;

public class LmtQueryLocalModel {

    public String insCd;
    public String name;
    public String cardType;
    public String lmtDes;

    /**
     * The constructor takes lmtDes third and cardType fourth, unlike the field order.
     */
    public LmtQueryLocalModel(String insCd, String name, String lmtDes, String cardType) {
        this.insCd = insCd;
        this.name = name;
        this.lmtDes = lmtDes;
        this.cardType = cardType;
    }
}
