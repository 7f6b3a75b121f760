/*
 * Builds a BaseModel holding a waybill and a mobile read from an XmlNodeData node. parseWithMap
 * creates the instance and fills both fields through parseMap.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class DaynimicModel extends BaseModel {

	public static final long serialVersionUID = 1L;

	public String waybill;
	public String mobile;

	public static DaynimicModel parseWithMap(XmlNodeData map) {
		DaynimicModel model = new DaynimicModel();
		model.parseMap(map);
		return model;
	}

	public void parseMap(XmlNodeData map) {
		this.waybill = map.getText("waybill");
		this.mobile = map.getText("mobile");
	}

}
