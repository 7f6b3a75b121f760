package com.talvatia.courier.network;

/**
 * Each constant carries a server value, either a method name or, for the DOMAIN_* entries, a full
 * base URL.
 */
public enum  HttpUri {

	/**
	 * Values must match the server's names exactly, spelling, case and spacing included; changing
	 * one text changes what that request sends.
	 */
	USER_LOGIN("login"), //登陆

	BD_SIGN("bdSign"),//百度推送

	USER_UPDATE_PWD("changePwd"),//修改密码

	BOX_EMPTY_LIST("qryUsedHost"),

	BOOK_BOX("bookBox"),

	ORDER_BOOK_QUERY("qryBookQrders"),

	ORDER_DETAIL_QUERY("qryOrderDetail"),

	HOST_INPUT_QUERY("qryHostInputPkg"),

	CANCEL_BOOK_BOX("cancleBookBox"),

	VERSION_UPDATE("sysUpdate"),

	FEEDBACK("feedback"),//意见与反馈

	QRY_NOTICE("qryNotice"),

	USER_REGISTER("regMsgSend"), //注册

	USER_REGISTER_CHECK("regMsgValid"),

	COMPANY_CHOOSE("ccyList"),

	USER_REGISTER_COMFIRM("regValid"), //注册信息提交
	
	SEND_MESSAGE("autoProp"),
	
	USER_COMFIRM("autonymSt"),//用户认证--0 未认证, 1审核中 , 2认证成功
	
	REAL_NAME_DETAIL("realNmDtl"),//认证中显示实名认证信息

	REAL_NAME_VALID("realNmValid"),//实名认证信息提交
	
	GET_CORD("retPawMsgSend"), //获取验证码
	
	SEND_CORD("retPawMsgValid"), //提交验证码
	
	UPDATE_PHONE("updMobileApply"),//修改手机号
	
	CHANGE_PASSWORD("retPawChange"), //修改密码
	
	ID_COMFIRM("retPawIdCheck"), //身份证认证
	
	CHANGE_PASSWORD2("retPawIdChange"), //修改密码2

	UPD_ID("updIdApply"),//修改身份证

	UPD_DELAY("updDelayed"),//修改延迟设置

	SHOW_DELAY("showDelayed"),//展示延迟设置状态
	
	QRY_HOUST_CONTRACT("qryHostContract"),
	CRT_ORDER("crtOrder"),

	WX_CRT_ORDER("wxCrtOrder"),//微信充值
	WX_QRY_ORDER("wxQryOrder"),//微信充值

	QRY_USER_HOST_CONTRACT("qryUserHostContract"),//托管合同列表

	QRY_USER_CONTRACT_HOST("qryUserContractHost"),//托管合同详情

	QRY_CONTRACT_BOX_INF("qryContractBoxInf"),

	QRY_PKG_INF("qryPkgInf"),//钥匙柜射频号查询
	RECHARGE_WX_ORDER("accountRechargeWx"),//钱包充值微信下单

	RECHARGE_WX_RESULT(""),//微信充值结果查询

	ACCOUNT_BALANCE_QRY("accountBalanceQry"),//钱包余额查询

	RECHARGE_QRY_TRADE_LIST("accountTradeQry"),//钱包充值金额档次

	RECHARGE_QUERY_LIST("accountOrderQry"),//钱包明细查询

	RECHARGE_QUERY_DETAIL_LIST("accountOrderDetailQry"),//钱包明细详情查询

	QRY_HOST_CONTRACT_IN_CHARGE("qryHostContractInCharge"),//营业部托管合同查询
	QRY_USER_HOST_CONTRACT_IN_CHARGE("qryUserHostContractInCharge"),//用户托管合同查询
	CRT_ORDER_IN_CHARGE("crtOrderInCharge"),//商品下单

	CONTRACT_STOCK_LIST("contractStockList"),//获取商品库存状态--用于合同匹配
	CONTRACT_ORDER_CRT("contractOrderCrt"),//合同购买商品下单
	CONTRACT_ORDER_LIST("contractOrderList"),//合同订单列表与详情查询
	CONTRACT_ORDER_PAY_AGAIN("contractOrderPayAgain"),//待支付订单重新生成微信支付id查询
	CONTRACT_ORDER_PAY_SUCCESS("contractOrderPaySuccess"),//合同下单支付成功回写--弹出合同签约成功提示

	KDY_PKG_RE_SMS("kdyPkgReSms"),//钥匙柜滞留包裹重新发送短信
	CONTRACT_NOTIFY("contractNotify"),//合同到期提醒

	KDY_SIGN_USER("kdySignUser"),//钥匙柜签约盒子人员登录

	KDY_UNPICK_OVER_PKG("kdyUnPickOverPkg"),//钥匙柜超时未取包裹

	KDY_UN_PICK_PKG("kdyUnPickPkg"),// 钥匙柜未取包裹

	KDY_PICK_PKG("kdyPickPkg"),// 钥匙柜可取包裹

	SEARCH_PKG("searchPkg"),// 钥匙柜物流单号查询

	KDY_SCAN_LOGIN("kdyScanLogin"),// 钥匙柜扫码

	KDY_UPD_MOBILE("kdyUpdMobile"),// 钥匙柜修改手机号

	KDY_INDEX_PICS("kdyIndexPics"),// 钥匙柜底图

	KDY_SIGN_USER_LIST("kdySignUserList"),// 钥匙柜用户列表

	CANCEL_SIGN_USER("cancelSignUser"),// 取消签约

	CHANGE_CITYS("changeCitys"),//地市变更检查

	CITY_QRY("cityQry"),//地市信息查询

	HOST_EMPT_QRY("hostEmptQry"),//套餐列表查询

	KDY_MONTH_CHARGE_BILL("kdyMonthChargeBill"),//钥匙柜月账单查询

	KDY_HOST_FEEDBACK_QRY("kdyHostFeedBackQry"),

	KDY_HOST_FEEDBACK_ADD("kdyHostFeedBackAdd"),//问题提交

	KDY_KEY_VAL_PAIR_QRY("kdyKeyValPairQry"),//钥匙柜图片查询

	KDY_HOST_REPAIR("kdyHostRepair"),//故障报修

	KDY_BANNER_COLLECT("kdyBannerCollect"),//钥匙柜公告条采集

	/**
	 * Unlike the other constants, these four hold complete https URLs rather than method names.
	 */
	DOMAIN_TALVATIA("https://dsapi.paysvc.example/host"),//域名

	DOMAIN_XS_TALVATIA("https://dsapi-xs.paysvc.example/host"),//域名

	DOMAIN_FUSJB("https://dsapi.parcelsvc.example/host"),//域名

	DOMAIN_XS_FUSJB("https://dsapi-xs.parcelsvc.example/host"),//域名

	QRY_BOOK_BOX_AMT("qryBookBoxAmt"),

	QRY_BOOK_ORDER_INF("qryBookOrderInf"),//预约信息查询

	REMOTE_OPEN_DESC("remoteOpenDesc"),

	REMOTE_OPEN_BOX_NO("remoteOpenBoxNo"),//遥控开箱

	EMPTY_HOST_QRY("hostEmptBookQry"),//查询可预约的空闲机柜in

	SAVE_DEVICE_TOKEN("saveDeviceToken"),//极光保存推送消息

	CHECK_HOST_OVER_PKG("checkHostOverPkg"),//是否超量件上传

	QRY_HOST_BOX_INF("qryHostBoxInf"),//查询指定机柜的机舱情况 is

	CHANGE_HOST_DELIVER("changeHostDeliver"),//收件人变更

	CHECK_HOST_WHITE_MOBILE("checkHostWhiteMobile"),//查询是否存在白名单手机号
	KDY_APP_DELIVER_PKG("kdyAppDeliverPkg"),//APP端派件
	KDY_APP_CONFIRM_DELIVER("kdyAppConfirmDeliver"),
	KDY_APP_CANCEL_DELIVER("kdyAppCancelDeliver"),//取消派件
	KDY_APP_REPAIR_DELIVER("kdyAppRepairDeliver"),//补录派件
	KDY_APP_LOGIN_HEART_BEAT("kdyAppLoginHeartBeat"),//登陆心跳
	KDY_APP_LOGIN_OUT_HOST("kdyAppLoginOutHost"),//退出登陆
	KDY_APP_DELIVER_CHECK("kdyAppDeliverCheck"),//判断运单号是否签约

	KDY_RECHARGE_OPT_QRY("kdyRechargeOptQry"),//钥匙柜充值--档次查询

	FACE_REG_MSG_SEND("faceRegMsgSend"),
	FACE_REG_MSG_VALID("faceRegMsgValid"),
	FACE_REG_INF_CHECK("faceRegInfCheck"),
	FACE_REG_VERIFY("faceRegVerify"),

	GET_RECHARGE_RATIO("getRechargeRatio"),

	PERSON_RIGHT("personRight"),//验证是否有公共包裹权限

	BOOK_ORDERS_NEW("bookOrdersNew"),

	QRY_COUPON_COUNT("qryCouponCount"),//优惠券个数查询

	QRY_COUPON("qryCoupon"),//优惠券查询

	QRY_ACTIVITY_DATA("qryActivityData"),//投递活动查询

	QRY_SUB_ACCOUNT("qrySubAccount"),//业务子账号查询

	SEND_SMS_SUB_ACCOUNT("sendSmsSubAccount"),//子账号验证码

	ADD_SUB_ACCOUNT("addSubAccount"),//建立子账号关系

	DEL_SUB_ACCOUNT("delSubAccount"),//终止子账号关系

	QRY_SUB_PKG("qrySubPkg"),//子账号包裹报表

	QRY_PKG_NOTICE("qryPkgNotice"),//包裹通知记录

	GET_VAID_USER("getVaidUser"),//短信验证码开关状态

	ALI_REGURL("aliRegurl"),//支付宝注册地址

	KDY_OPEN_BOX("kdyOpenBox"),//批量投递重开箱门

	QRY_TOUDI_DETAIL("qryToudiDetail"),//投递明细

	CHECK_SIGNOUT("checkSignout"),//注销前状态检查

	ADD_SIGN_OUT("addSignOut"),//提交注销申请

	SIGNOUT_SENDSMS("signoutSendsms"),//注销验证码发送

	SIGNOUT_VALIDCODE("signoutValidcode"),//注销验证码校验

	GET_YZM("getYzm"),//实名认证验证码

	VAID_USER("vaidUser"),//实名认证校验

	LOTTERY_DRAW("lotteryDraw"),//抽奖

	QRY_LOTTERY_DRAWACT("qryLotteryDrawact"),//抽奖活动查询

	QRY_WINPRIZE_INF("qryWinprizeInf"),//中奖信息查询

	UPD_PRIZE_RECEIVE_INF("updPrizeReceiveInf"),//提交领奖信息

	QRYMORE_PKGS("qryMorePkgs"),//一件多包详情
	REPUTPRE("reputPre"),//重新投递预查
	REPUTCONFIRM("reputConfirm"),//重新投递确认
	KDY_APP_GENERAL_RECYCLE("kdyAppGeneralRecycle"),//回收包裹
	KDY_APP_PKG_RECYCLE("kdyAppPkgRecycle"),//强制回收取回
	KDY_APP_PKG_REINPUT("kdyAppPkgReinput"),//强制回收重投

	GET_REGION_LIST("getRegionList"),//地市名称

	QRY_OCR_MOBILE("qryOcrMobile"),//ocr地址
	QRY_INPUT_BOX_STATE("qryInputBoxState"),//退出投递前查询箱门状态（开箱提示）

	KDY_APP_DELIVER_PKG_CHANGE("kdyAppDeliverPkgChange"),//手机号变更是否需要验证

	UPD_MORE_PKG_ST("updMorePkgSt"),//一对多开关

	UPD_FAST_INPUT_ST("updFastInputSt"),//快速投递开关

	PWD_CONTROL("pwdControl"),//密码强度要求

	PWD_BEFORE("pwdBefore"),//密码签名密钥交换

	KDY_APP_POINT_LOG_ACTION("/kdyAppPointLog"),//埋点日志（PointUtil 接在服务器地址后）

	/**
	 * These values include a "msg/" path segment ahead of the method name.
	 */
	MSG_PAY_MSG_PACKAGE("msg/payMsgPackage"),

	MSG_MY_MSG_PACKAGE("msg/myMsgPackage"),//短信包查询

	MSG_UN_PICK_PKG("msg/unPickPkg"),//滞留包裹列表

	KDY_PKG_BATCH_RE_SMS("msg/kdyPkgBatchReSms"),//钥匙柜批量发送短信

	KDY_PKG_DAILY_RE_SMS("msg/kdyPkgDailyReSms"),//钥匙柜滞留包裹每日发送短信

	MY_MSG_PKG_INFO("msg/myMsgPkgInfo"),//我的短信包

	MSG_PKG_HISTORY("msg/msgPkgHistory"),

	QRY_MSG_PACKAGE_LOG("msg/qryMsgPackageLog"),//流量记录


	GET_VERIFY_CHECK("getVerifyCheck"),//获取核实数据

	lookImg("lookImg"),//查看包裹照片

	KDY_APP_QRY_GUI_DATA("kdyAppQryGuiData"),//副柜箱格查询（报修）

	ALI_REGIEST("aliRegiest"),//支付宝注册：提交手机号、验证码、密码

	ALI_USERQRY("aliUserqry"),//支付宝注册结果查询

	APPLY_MONITOR_BEFORE("applyMonitorBefore"),//监控申请：本周剩余次数

	APPLY_MONITOR("applyMonitor"),//申请包裹监控

	GET_RESTART_MONITOR("getRestartMonitor"),//重新申请监控

	GET_MONITOR_URL("getMonitorUrl"),//监控视频下载地址

	KDY_APP_BATCH_INPUT_PRE("kdyAppBatchInputPre"),//批量投递：预投递

	KDY_APP_QRY_BATCH_CLOSE_BOX("qryBatchCloseBox"),//批量投递：查询关门箱格

	KDY_BATCT_OPEN_BOX_LAST("kdyBatchOpenBoxLast"),//批量投递：开启新一列副柜

	KDY_APP_MOBILE_CHECK("kdyAppMobileCheck"),//批量投递：校验收件人手机号

	GET_MATCH_MOBILE("getMatchMobile"),//按运单匹配收件人手机号
	;
	 /**
	  * Set once per constant; public and final, so it can be read directly without toString.
	  */
	 public final String value;

	    /**
	     * Enum constructors are implicitly private; each constant passes its value here.
	     */
	    private HttpUri(String value) {
	        this.value = value;
	    }

	    /**
	     * Overridden so that anywhere the enum is turned into text it gives the value, not the
	     * constant name, e.g. USER_UPDATE_PWD gives "changePwd".
	     */
	    @Override
	    public String toString() {
	        return this.value;
	    }
}
