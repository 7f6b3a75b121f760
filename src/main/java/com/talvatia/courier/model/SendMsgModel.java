/*
 * Builds a SendMsgModel from a parsed XML response node by copying four text fields. getText turns
 * a missing or non-string entry into "", so none of these fields ends up null.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class SendMsgModel extends BaseModel {
	
	public static final long serialVersionUID = 1L;
	
	public String rcd;
	
	public String rDesc;
	
	public String msgModel;
	
	public String msgMaxTimes;
	
	public static SendMsgModel parseWithMap(XmlNodeData map){
		
		SendMsgModel model = new SendMsgModel();
		
		model.rcd = map.getText("rcd");
		
		model.rDesc = map.getText("rDesc");
		
		model.msgModel = map.getText("msgModel");
		
		model.msgMaxTimes = map.getText("msgMaxTimes");

		return model;
	}

}
