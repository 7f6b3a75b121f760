/*
 * Serializable quick-pay binding record: merchant, card number and status, holder name,
 * certificate number and type, and order date and id.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllQuickBindRes implements Serializable {
    public static final long serialVersionUID = -7611332927497889812L;
    public String mchnt_cd;
    public String card_no;
    public String user_name;
    public String order_date;
    public String card_st;
    public String order_id;
    public String cert_no;
    public String cert_type;
}
