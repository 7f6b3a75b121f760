/*
 * Holds the card, identity and query-result data gathered across the quick-pay screens, and is
 * handed from one activity to the next as a Serializable Intent extra. The card and personal
 * strings start as empty strings rather than null, while the pay model and both query responses
 * stay null until a screen fills them in.
 */
package com.talvatia.pay.lib.quickpay;

import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.sdk.FUPayParamModel;

import java.io.Serializable;

public class QuickPayRaramModel implements Serializable {

    /**
     * Kept fixed so that an instance written into an Intent by one screen still deserializes in
     * the next after a rebuild. Change it only when the field layout stops being compatible.
     */
    public static final long serialVersionUID = 1968508727265177099L;

    /**
     * <p>用于快捷支付的通用model</p>
     */
    public FUPayParamModel fuPayParamModel;

    //卡信息
    /**
     * 卡号
     */
    public String cardNo = "";

    /**
     * 安全码
     */
    public String cvn = "";

    /**
     * 过期时间
     */
    public String date = "";


    //个人信息
    /**
     * <p>姓名</p>
     */
    public String name = "";
    /**
     * <p>身份证号</p>
     */
    public String idNo = "";
    /**
     * <p>银行预留手机号</p>
     */
    public String mobile = "";
    /**
     * <p>验证码</p>
     */
    public String verCd = "";

    //查询绑定卡需要的参数
    /**
     * <p>银行卡绑定查询 返回对象</p>
     */
    public AllQuickBindRes bindCardQueryRes;
    /**
     * <p>银行卡BIN查询 返回对象</p>
     */
    public AllQuickBinRes cardBinQueryRes;

    /**
     * <p>是否绑过卡</p>
     */
    public boolean isBindCard;

}
