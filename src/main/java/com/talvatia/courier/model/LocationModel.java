package com.talvatia.courier.model;

/**
 * 城市定位选择model
 */
public class LocationModel extends BaseModel {

	/** 城市名称 */
	public String cityNm;

	/** 城市编码 */
	public String cityCd;

	/** 首字母 */
	public String firstLetter;

}
