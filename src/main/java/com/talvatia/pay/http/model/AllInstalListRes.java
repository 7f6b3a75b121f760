/*
 * Serializable instalment bank list: merchant code, order date and id, plus one BankListBean per
 * bank with its code, name, description and logo.
 */
package com.talvatia.pay.http.model;

import java.io.Serializable;
import java.util.List;

public class AllInstalListRes implements Serializable {

    public static final long serialVersionUID = -3676688241314483742L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public List<BankListBean> bank_list;

    public static class BankListBean implements Serializable {

        public String bank_cd;
        public String bank_name;
        public String bank_desc;
        public String bank_logo;
    }
}
