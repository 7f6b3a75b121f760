/*
 * Serializable form state of the installment flow, filled step by step by the bank list, rate and
 * card screens and passed between them as the "installPayRaramModel" extra.
 */
package com.talvatia.pay.lib.installpay;

import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.sdk.FUPayParamModel;

import java.io.Serializable;

public class InstallPayRaramModel implements Serializable{

    public static final long serialVersionUID = -483521515528827087L;

    public String cardNo = ""; //银行卡号

    public String name = ""; //姓名

    public String idNo = ""; //证件号

    public String mobile = "";//手机号

    public String verCd = "";//验证码

    public String bank_cd; //银行编码

    public String bank_name;

    public FUPayParamModel fuPayParamModel;

    public AllInstalRateRes.RateListBean rateListBean;
}
