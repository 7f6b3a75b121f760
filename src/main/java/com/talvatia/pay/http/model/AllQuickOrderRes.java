package com.talvatia.pay.http.model;

import java.io.Serializable;

public class AllQuickOrderRes implements Serializable {
    public static final long serialVersionUID = 8053504937713065427L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public String order_st;
    /**
     * order_amt and order_st stay strings. Nothing here parses or checks them.
     */
    public String order_amt;
    // the bank sign-up page (read by the older card screens AddBank/GetSms)
    public String page_url;
    public PageMap page_map;

    public static class PageMap implements Serializable {
        public String epccGwMsg;
    }
}
