package com.talvatia.courier.model;

import java.util.List;

/**
 * 订单信息Model.
 *
 */
public class OrderModel extends BaseModel {

	public static final long serialVersionUID = 1L;

	//柜机编号
	public String hostId;
	//柜机所在区域名称
	public String areaNm;
	//柜机地址
	public String hostAddrShort;
	//格位编号
	public String bookSsn;
	//订单号
	public String orderNo;
	//预约订单状态描述
	public String bookStat;
	//预约充值状态
	public String bookSt;
	//预约充值状态描述
	public String bookStDesc;
	//预约时间
	public String bookTm;
	//大格数量
	public String bookBigNum;
	//中格数量
	public String bookMidNum;
	//小格数量
	public String bookSmallNum;
	//已倒计时秒
	public long bookCountdown;
	//大格成功数量
	public String succBigNum;
	//中格成功数量
	public String succMidNum;
	//小格成功数量
	public String succSmallNum;
	//预约格成功数量
	public String bookSuccNum;
	//大箱成功列表
	public String succBigBoxes;
	//中箱成功列表
	public String succMiddleBoxes;
	//小箱成功列表
	public String succSmallBoxes;
	//所在区域编号
	public String cellCd;

	public int totalAmount;
	//格口列表
    public List<BoxStatusModel> boxList;

	public boolean showTs;

	public String rowCrtTs;

}
