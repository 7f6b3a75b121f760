/*
 * Holds the name, ID number and validity text from an identity card result; parseWithMap copies
 * the three elements unchanged into a new model.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

/**
 * 身份证识别后model
 * 
 */
public class RealNameModel extends BaseModel {

	public static final long serialVersionUID = 1L;

	// 收件用户
	public String userName;

	// 身份证号
	public String idNo;

	// 有效期
	public String ccyNm;

	public RealNameModel() {
	}

	public static RealNameModel parseWithMap(XmlNodeData data) {
		RealNameModel model = new RealNameModel();
		model.userName = data.getText("userName");
		model.idNo = data.getText("idNo");
		model.ccyNm = data.getText("ccyNm");
		return model;
	}

}
