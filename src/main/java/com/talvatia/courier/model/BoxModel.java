/*
 * A cabinet summary model parsed from XML by parseWithMap: host and area text, per-size box
 * counts, booking counts and fees, order counts, a contract button list and several flags. Each
 * boolean flag is true only when its text is exactly "true". bookBigAmt, bookMiddleAmt,
 * bookSmallAmt, bookCtrlIs, boxBigAmt, boxMiddleAmt, boxSmallAmt and couponList are never set by
 * the parser, so they stay 0 or null unless assigned elsewhere.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

import app.util.DataUtils;

import java.util.List;

public class BoxModel extends BaseModel {
    public static final long serialVersionUID = 1L;
    /**
     * 省市区
     */
    public String areaNm;

    /**
     * 主柜编号 [是]
     */
    public String hostId;

    /**
     * 主柜地址 [否]
     */
    public String hostAddrShort;

    /**
     * 服务内容 [否]
     */
    public String bookContent;

    /**
     * 是否支持预约存包 [否]
     */
    public boolean bookSt;

    /**
     * 转预约的开始时间
     */
    public String bookNewSt;
    /**
     * 超期转积压资费按钮是否点亮
     */
    public boolean marketSt;

    /**
     * Like the other flags, chargeBackSt is true only when the XML text is exactly "true".
     */
    public boolean chargeBackSt;

    /**
     * 续签按钮
     */
    public boolean canBackGiving;
    /**
     * 发货单数量
     */
    public String overNum;

    /**
     * 揽件单数
     */
    public String upPickNum;

    /**
     * 大箱编号 [否]
     */
    public int boxNumBig;

    /**
     * 中箱编号 [否]
     */
    public int boxNumMiddle;

    /**
     * 小箱编号 [否]
     */
    public int boxNumSmall;

    /**
     * 大箱的预约编号 [否]
     */
    public int bookNumBig;

    /**
     * 中箱的预约编号 [否]
     */
    public int bookNumMiddle;

    /**
     * 小箱的预约编号 [否]
     */
    public int bookNumSmall;

    /**
     * 大箱价格 [否]
     */
    public int boxFeeBig;

    /**
     * 中箱价格 [否]
     */
    public int boxFeeMiddle;

    /**
     * 小箱价格 [否]
     */
    public int boxFeeSmall;

    /**
     * 大箱的预约价格 [否]
     */
    public int bookBigAmt;

    /**
     * 中箱的预约价格 [否]
     */
    public int bookMiddleAmt;

    /**
     * 小箱的预约价格 [否]
     */
    public int bookSmallAmt;

    /**
     * Not filled by parseWithMap, so it stays 0 after parsing.
     */
    public int bookCtrlIs;

    /**
     * These three fields are never written by the parser; the XML amounts go to the boxFee fields
     * instead.
     */
    public int boxBigAmt;
    public int boxMiddleAmt;
    public int boxSmallAmt;

    /**
     * 合约数目
     */
    public int contractNum;
    /**
     * Built in parseWithMap by converting the contractList/contract value into ButtonModel items.
     */
    public List<ButtonModel> contractList;

    /**********************************领取优惠券*****************************************/
    /**
     * 优惠券信息
     */
    public List<RightsModel> couponList;

    public static BoxModel parseWithMap(XmlNodeData map) {
        BoxModel model = new BoxModel();
        model.areaNm = map.getText("areaNm");
        model.hostId = map.getText("hostId");
        model.hostAddrShort = map.getText("hostAddrShort");
        model.bookContent = map.getText("bookContent");
        // Comparing with the literal on the left cannot throw on missing text; "TRUE", "1" or an
        // absent tag all give false.
        model.bookSt = "true".equals(map.getText("bookSt"));

        model.boxNumBig = map.getInteger("boxNumBig");
        model.boxNumMiddle = map.getInteger("boxNumMiddle");
        model.boxNumSmall = map.getInteger("boxNumSmall");

        model.bookNumBig = map.getInteger("bookNumBig");
        model.bookNumMiddle = map.getInteger("bookNumMiddle");
        model.bookNumSmall = map.getInteger("bookNumSmall");

        // The XML tags boxAmtBig, boxAmtMiddle and boxAmtSmall are stored in the boxFee fields,
        // not in boxBigAmt and the like.
        model.boxFeeBig = map.getInteger("boxAmtBig");
        model.boxFeeMiddle = map.getInteger("boxAmtMiddle");
        model.boxFeeSmall = map.getInteger("boxAmtSmall");

        // contractNum is stored as an int while overNum and upPickNum below keep their text.
        model.contractNum = map.getInteger("contractNum");
        model.overNum = map.getText("overNum");
        model.upPickNum = map.getText("upPickNum");
        // The value found under the keys "contractList" and "contract" is passed to
        // DataUtils.toBeanList, which builds the ButtonModel list.
        Object contractListObj = DataUtils.getMapValue(map, "contractList", "contract");
        model.contractList = DataUtils.toBeanList(contractListObj, ButtonModel.class);
        model.bookNewSt = map.getText("bookNewSt");
        model.marketSt = "true".equals(map.getText("marketSt"));
        model.chargeBackSt = "true".equals(map.getText("chargeBackSt"));
        model.canBackGiving = "true".equals(map.getText("canBackGiving"));

        return model;
    }

}
