package com.talvatia.courier.model;

/**快递员正常充值Model**/
public class RechargeModel extends BaseModel {

	/** 充值金额  单位:分*/
	public int rechargeAmt;
	/** 是否是最低充值金额 1:是  0:否*/
	public int isMinAmt;
    /**元单位**/
    public float rechargeAmtYuan;
    // the older recharge screen (NewRechargeActivity) marks the chosen amount
    public boolean isSelect;

    public int getRechargeAmt() {
        return rechargeAmt;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }



}
