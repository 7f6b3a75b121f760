/*
 * Bundles a request's parameter map, its target HttpUri and a dialog flag into one object set
 * through the constructor.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.HttpUri;

import java.util.Map;

/**
 * 组织请求参数Model
 */
public class ReqParamsModel extends BaseModel {

	public Map<String, String> map;
	public boolean dialog;
	public HttpUri uri;

	public ReqParamsModel(Map<String, String> map, boolean dialog, HttpUri uri){
		this.map =map;
		this.dialog = dialog;
		this.uri = uri;
	}
}
