package com.talvatia.courier.model;

/**
 * @Description （问题反馈）
 */
public class FeedbackModel extends BaseModel {

	/**
	 * 创建时间
	 */
	public String crtTs;

	/**
	 * 更新时间
	 */
	public String updTs;

	/**
	 * 处理人
	 */
	public String responder;

	/**
	 * 问题类型
	 * */
	public int feedbackTp;
	/**
	 * 问题类型描述
	 * */
	public String feedbackTpDesc;
	/**
	 * 反馈状态
	 * */
	public int feedbackSt;
	/**
	 * 反馈状态描述
	 * */
	public String feedbackStDesc;

	/**
	 * 柜机编号
	 */
	public String hostId;

	/**
	 * 柜机所在区域编号
	 */
	public String areaNo;

	/**
	 * 柜机所在区域名称
	 */
	public String areaNm;

	/**
	 * 问题描述
	 */
	public String feedbackMsg;

	/**
	 * 反馈人
	 */
	public String feedbackUsr;

	/**
	 * 反馈回复
	 */
	public String feedbackReply;

}
