/*
 * Describes a cabinet with its location, free boxes per size, booking prices and counts, contract
 * buttons and feature flags, parsed from a server XML reply. parseWithXml walks the hosts element
 * and hands each host node to parseWithMap, which builds one model per node. itemType is never set
 * by parsing and stays 0.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 空箱柜
 */
public class EmptyCabinetModel extends BaseModel {
	// 柜机编号
	public String hostId;
	// 柜机所在区域代码
	public String areaNo;
	// 柜机所在区域名称
	public String areaNm;
	// 省
	public String prov;
	// 市
	public String city;
	// 区县
	public String county;
	// 柜机地址
	public String hostAddr;
	public String hostAddrShort;
	// 大空箱
	public int bigBoxEmptyNum;
	// 中空箱
	public int middleBoxEmptyNum;
	// 小空箱
	public int smallBoxEmptyNum;
	// 是否可以预约
	public boolean bookSt;
	// 约店柜Item类型.
	public int itemType;

	/* 大格数 */
	public int bigBookNum;
	/* 中格数 */
	public int middleBookNum;
	/* 小格数 */
	public int smallBookNum;
	// 合同
	public List<ButtonModel> contractList;
	// 预约按钮
	public String bookNewSt;

	// 商圈按钮
	public boolean marketSt;
	public boolean chargeBackSt;
	// 退件按钮
	public boolean canBackGiving;
	//大框格子费
	public int bookAmtBig;
	//中框格子费
	public int bookAmtMiddle;
	//小框格子费
	public int bookAmtSmall;
	//大格数
	public int boxNumBig;
	//中
	public int boxNumMiddle;
	//小
	public int boxNumSmall;

	public EmptyCabinetModel() {

	}

	/**
	 * 单个柜机解析.
	 */
	public static EmptyCabinetModel parseWithMap(XmlNodeData data) {
		EmptyCabinetModel model = new EmptyCabinetModel();
		model.hostId = data.getText("hostId");
		model.areaNo = data.getText("areaNo");
		model.areaNm = data.getText("areaNm");
		model.prov = data.getText("prov");
		model.city = data.getText("city");
		model.county = data.getText("county");
		model.hostAddr = data.getText("hostAddr");
		model.hostAddrShort = data.getText("hostAddrShort");
		model.bigBoxEmptyNum = data.getInteger("bigBoxEmptyNum");
		model.middleBoxEmptyNum = data.getInteger("middleBoxEmptyNum");
		model.smallBoxEmptyNum = data.getInteger("smallBoxEmptyNum");
		model.bookAmtBig = data.getInteger("bookAmtBig");
		model.bookAmtMiddle = data.getInteger("bookAmtMiddle");
		model.bookAmtSmall = data.getInteger("bookAmtSmall");
		model.boxNumBig = data.getInteger("boxNumBig");
		model.boxNumMiddle = data.getInteger("boxNumMiddle");
		model.boxNumSmall = data.getInteger("boxNumSmall");
		// The string flags are compared exactly and case-sensitively with true, so a missing
		// element, TRUE or 1 all give false. marketSt, chargeBackSt and canBackGiving below follow
		// the same rule.
		model.bookSt = "true".equals(data.getText("bookSt"));
		// DataUtils looks up the contract children under contractList and converts them into
		// ButtonModel beans.
		model.contractList = DataUtils.toBeanList(
				DataUtils.getMapValue(data, "contractList", "contract"),
				ButtonModel.class);
		model.bookNewSt = data.getText("bookNewSt");
		model.bigBookNum = data.getInteger("bigBookNum");
		model.middleBookNum = data.getInteger("middleBookNum");
		model.smallBookNum = data.getInteger("smallBookNum");
		model.marketSt = "true".equals(data.getText("marketSt"));
		model.chargeBackSt = "true".equals(data.getText("chargeBackSt"));
		model.canBackGiving = "true".equals(data.getText("canBackGiving"));
		return model;
	}

	/**
	 * 解析空箱柜.
	 */
	public static List<EmptyCabinetModel> parseWithXml(XmlNodeData data) {
		List<EmptyCabinetModel> mList = new ArrayList<>();
		XmlNodeData host = data.getMap("hosts");
		// The host child may be an XmlNodeArray or a single XmlNodeData, and both become list
		// entries. An array of three nodes gives three models, a single node gives one, and a null
		// child leaves the list empty.
		Object obj = host.get("host");
		if (obj != null) {
			if (obj instanceof XmlNodeArray) {
				XmlNodeArray arr = (XmlNodeArray) obj;
				for (int i = 0; i < arr.size(); i++) {
					XmlNodeData hostNode = arr.getNode(i);
					mList.add(parseWithMap(hostNode));
				}
			} else {
				// Any other non-null type would fail this cast with a ClassCastException.
				XmlNodeData hostNode = (XmlNodeData) obj;
				EmptyCabinetModel model = parseWithMap(hostNode);
				mList.add(model);
			}
		}
		return mList;
	}

}
