package com.talvatia.courier.model;

import java.io.Serializable;

/**充值标签内容**/
public class RechargeDetailModel implements Serializable{
	/**标签名称**/
	public String label;
	/**标签值**/
	public String value;
}
