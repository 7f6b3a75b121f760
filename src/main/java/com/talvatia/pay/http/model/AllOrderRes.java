/*
 * Order details with the list of pay modes offered for it. Each PaymodeListBean carries its code,
 * name, logo, descriptions and a checkFlag that marks the chosen mode.
 */
package com.talvatia.pay.http.model;

import android.text.TextUtils;

import java.util.List;

public class AllOrderRes {

    public String mchnt_cd;
    public String mchnt_name;
    public String order_date;
    public String order_id;
    public String order_amt;
    public String order_st;
    public List<PaymodeListBean> paymode_list;

    public static class PaymodeListBean {
        public String checkFlag;
        public String mchntCd;
        public String paymodeCd;
        public String notifyUrl;
        public String paymodeNm;
        public String discountsDesc;
        public String paymodeLogo;
        public String paymodeDesc;


        public String getCheckFlag() {
            return checkFlag;
        }

        /**
         * Only the exact string "1" counts as selected; null or empty checkFlag gives false.
         */
        public boolean isCheck() {
            return !TextUtils.isEmpty(checkFlag) && "1".equals(checkFlag);
        }

        public void setCheckFlag(String checkFlag) {
            this.checkFlag = checkFlag;
        }
    }
}
