/*
 * Serializable instalment rate list for an order, one RateListBean per term count. Each bean also
 * builds its own display texts and carries a selection flag that screens set and read.
 */
package com.talvatia.pay.http.model;

import com.talvatia.pay.utils.StringHelp;

import java.io.Serializable;
import java.util.List;

public class AllInstalRateRes implements Serializable {

    public static final long serialVersionUID = 8128533072500729245L;
    public String mchnt_cd;
    public String order_date;
    public String order_id;
    public List<RateListBean> rate_list;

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
        // read by the older card screens (InstallAddBank/InstallGetSms, InstallAdapter)
        public String instal_year_rate;

        /** "0": the whole fee is paid with the first term (InstallRateAdapter's reading). */
        public boolean isOneTimeFeeMode() {
            return "0".equals(instal_fee_mode);
        }

        // InstallAdapter's row: amount per term x terms, the fee, and the picked row ("1")
        public String checkFlag = "";

        /**
         * Per-term amount in fen, formatted by StringHelp.formatMoneyFen, then "*", the term count
         * and 期; with instal_num "12" the text ends in "*12期".
         */
        public String getAmountDesc() {
            return "￥" + StringHelp.formatMoneyFen(instal_epay_amt) + "*" + instal_num + "期";
        }

        /**
         * One-time mode shows the first-term fee from instal_fpay_fee; any other mode value shows
         * the per-term fee from instal_epay_fee.
         */
        public String getFeeDesc() {
            return isOneTimeFeeMode() ? "首期手续费" + StringHelp.formatMoneyFen(instal_fpay_fee) + "元"
                    : "手续费" + StringHelp.formatMoneyFen(instal_epay_fee) + "元/期";
        }

        public void setCheckFlag(String checkFlag) {
            this.checkFlag = checkFlag;
        }

        /**
         * Only the exact string "1" counts as picked; the default "" and null both read as not
         * picked.
         */
        public boolean isCheck() {
            return "1".equals(checkFlag);
        }
    }
}
