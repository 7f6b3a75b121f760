/*
 * A list of parsed XML nodes. getNode casts the element at index i to XmlNodeData and throws if
 * that element has another type.
 */
package com.talvatia.courier.network;

import java.util.ArrayList;

public class XmlNodeArray extends ArrayList<Object> {

	public static final long serialVersionUID = 6623000096444218849L;
	
	public XmlNodeData getNode(int i){
		return (XmlNodeData)get(i);
	}

}
