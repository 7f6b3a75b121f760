package com.talvatia.courier.model;

import java.io.Serializable;

/**交易明细Model**/
public class RechargeTradeModel implements Serializable {

	/*************资金明细begin*************/
	/** 账号 */
	public String loginId;
	/**使用余额支付的订单号**/
	public String orderNo;
	/** 支付方式 */
	public int payMode;
	/** 支付方式描述 */
	public String payModeDesc;
    /** 交易类型 20 充值**/
    public int tradeTp;
    public String tradeTpDesc;
	/** 交易金额 */
	public long tradeAmt;
	/** 交易时间 **/
	public String crtTs;
	/** 交易后余额 */
	public long balance;
	/** 备注 */
	public String remark;
	/** 交易状态 1 成功 2 失败**/
	public int tradeSt;
    public String tradeStDesc;
	/*************资金明细end*************/
	/** 更新时间 */
	public String updTs;
	/** 交易流水号 */
	public String tradeNo;
	/** 外部交易流水号 */
	public String payTradeNo;
	/** 交易日期 **/
	public String tradeDt;
}
