package com.talvatia.pay.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * There is one rate_list entry per instal_num.
 */
public class AllInstalRateRes implements Serializable {

    public static final long serialVersionUID = 8128533072500729245L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public List<RateListBean> rate_list;

    /**
     * All fees and amounts stay strings. Nothing here parses or checks them.
     */
    public static class RateListBean implements Serializable {
        public static final long serialVersionUID = -5791916298474146633L;
        public String instal_num;
        public String instal_mchnt_fee;
        public String instal_user_fee;
        public String instal_epay_fee;
        public String instal_fpay_fee;
        public String instal_epay_amt;
        public String instal_fpay_amt;
        public String instal_fee_mode;
    }
}
