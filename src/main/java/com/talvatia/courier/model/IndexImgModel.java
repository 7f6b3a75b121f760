package com.talvatia.courier.model;

/**
 * 首页图标model
 * 
 */
public class IndexImgModel extends WebModel {

	/** web 名称 */
	public String desc;

	/** 点击后对应的接口名称 */
	public String methodName;

	/** 图片地址 */
	public String imgUrl;

}
