package com.talvatia.courier.model;

/**
 * 问题反馈model
 */
public class ProblemTypeModel extends BaseModel {

	/** key值 */
	public String key;
	/** key值对应的值 */
	public String val;

}
