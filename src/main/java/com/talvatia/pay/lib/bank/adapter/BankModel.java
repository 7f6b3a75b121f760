/*
 * Holds one card's display data for the bank list, plus a string flag that marks it selected.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.text.TextUtils;

public class BankModel {
    public String card_nm; //卡名称
    public String card_type;//卡类型
    public String card_no;//卡号
    public String card_logo;//卡logo
    public String ins_cd;
    public String checkFlag;//是否是选择的卡

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public boolean isCheck(){
         // Only the exact string "1" counts as selected; null, empty or any other value does not.
         return !TextUtils.isEmpty(checkFlag) && "1".equals(checkFlag);
    }
}
