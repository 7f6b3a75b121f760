package com.talvatia.pay.sdk;

import java.io.Serializable;

/**
 * 支付model
 */
public class FUPayParamModel implements Serializable {
	/**
	 * Kept fixed because the model travels as a Serializable Intent extra to PayBankActivity.
	 */
	public static final long	serialVersionUID	= -1329775006518795559L;
	/** 商户号 */
	public String				mchntCd				= "";
	/** 请求token */
	public String				order_token;
	/** 订单日期 */
	public String				orderDate			= "";

	/** 支付金额 */
	public long					orderAmt			= 1;

	/** 商户订单号 */
	public String				orderId				= "";
	/** 页面跳转返回地址 */
	public String				pageNotifyUrl		= "";
	/** 后台通知地址 */
	public String				backNotifyUrl		= "";
	/** 商品名称 */
	public String				goodsName			= "";
	/** 商品详情 */
	public String				goodsDetail			= "";
	/** 货币类型 */
	public String				feeType				= "CNY";
	/** 订单起始时间 */
	public String				orderTmStart		= "";
	/** 订单结束时间 */
	public String				orderTmEnd			= "";

	/** 招商银行支付时必填 */
	public String				appScheme			= "";

	/** 预留字段1 */
	public String				rem1				= "";
	/** 预留字段2 */
	public String				rem2				= "";
	/** 预留字段3 */
	public String				rem3				= "";
	/** 版本号 */
	public String				ver					= "1.0.0";
	/** 支付类型 */
	public String				tradeType			= "";
	/** 通知地址 */
	public String				notifyUrl			= "";
	/** 银行简码 */
	public String				payModeCd			= "";
	/** 当前应用包名 */
	public String				app_id				= "";
	/**
	 * 是否允许支付时进入银行h5支付:默认只走银行app
	 * <p>
	 * 1、等于false,该支付方式优先校验是否安装了银行app，没有安装则直接响应支付失败，回调到商户app.
	 * <p>
	 * 2、等于true，则不校验是否安装了银行app
	 */
	public boolean				isBankH5PayEnable	= false;

	/**
	 * 支持的银行卡支付类型（0为所有，1 为储蓄卡，2 为信用卡）
	 * 
	 * @see FUBankCardType
	 */
	public int					supportBankCardType	= 0;

	/**
	 * Defaults pass checkNull for orderAmt (1), feeType (CNY) and ver (1.0.0); order_token stays
	 * null and mchntCd, orderId, dates and times are empty, so callers must set them.
	 */
	// the card the older card screens (AddBank/GetSms/InstallAddBank/InstallGetSms) show and send
	public String bankName = "", bankType = "", bankLogo = "", bankCd = "", bankCard = "", bankPhone = "";
	public com.talvatia.pay.http.model.AllInstalRateRes.RateListBean installModel;
	// the Alipay mini-program pay (AliAppletPay)
	public String developerId = "", aliXcxAppId = "", payPath = "", aliXcxPath = "", aliappletParams = "";
	public boolean isHideQueryDialog = false;

	public FUPayParamModel() {

	}
}
