package com.talvatia.courier.model;

import java.io.Serializable;

/**快递员充值订单Model**/
public class RechargeOrderModel implements Serializable {

	public String id;
	public String userId;
	/** 账号 */
	public String loginId;

	/** 充值类型 01 快递员充值 */
	public String orderTp;

	/** 支付方式 */
	public int payMode;
	/** 支付方式描述 */
	public String payModeDesc;
	/** 订单状态：00-待支付；01-成功；02-失败; */
	public String orderSt;
	public String orderStDesc;
	/** 订单金额（单位：分） */
	public String orderAmt;
	/** 柜机编号 */
	public String hostId;
	/** 运单号 */
	public String postNo;
	/** 包裹id */
	public String pkgId;
	/** 是否正向 */
	public boolean positive;

	/** 订单来源 */
	public int orderSrc;
	public String orderSrcDesc;
	/** 充值类型描述 **/
	public String orderTpDesc;
	/** 创建时间 **/
	public String crtTs;
	/** 更新时间 */
	public String updTs;
	/** 用户类型 */
	public int userTp;
	/** 关联订单号 **/
	public String relOrderNo;
	/** 包裹标识 **/
	public String pkgFlag;
	/** 包裹标识描述 **/
	public String pkgFlagDesc;
	/** 终端号 */
	public String termId;
	/** 充值流水号 */
	public String tradeNo;
	/** 外部交易流水 */
	public String payTradeNo;
	/** 交易类型 */
	public int tradeTp;
	/** 交易类型描述 **/
	public String tradeTpDesc;
	/** 交易金额 单位：分 */
	public int tradeAmt;
	/** 交易状态 */
	public int tradeSt;
	/** 交易状态描述 **/
	public String tradeStDesc;
	/** 交易日期 **/
	public String tradeDt;
	/** 备注 */
	public String remark;
	/** 订单日期 **/
	public String orderDt;
	/** 订单号 **/
	public String orderNo;
    /**订单号**/
	public String outOrderNo;
	/** 再来一单失败标识**/
	public boolean success;
	public boolean detail;



}
