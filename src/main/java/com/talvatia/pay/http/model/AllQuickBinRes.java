/*
 * Card bin lookup result with issuer code, card number, name and type. isCreditCard compares
 * card_type to "02" in a null-safe way, so a missing type reads as not credit.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllQuickBinRes implements Serializable {

    public static final long serialVersionUID = -3098963280664835965L;
    /**
     * 卡类型，02为信用卡
     */
    public String card_type;

    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public String ins_cd;
    public String card_no;
    public String card_nm;

    public boolean isCreditCard() {
        return "02".equals(card_type);
    }
}
