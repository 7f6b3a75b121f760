/*
 * A map of one parsed XML node. getText yields "" for absent or non-string values, getInteger and
 * getBoolean build on getText and treat "" as "0", and getList and getMap cast the raw value.
 */
package com.talvatia.courier.network;

import java.util.HashMap;

public class XmlNodeData extends HashMap<Object, Object>{
	
	public static final long serialVersionUID = -474930809860388732L;
	
	public boolean getBoolean(Object key){
		
			String t = getText(key);
			
		try {
			if(t == null || t.length() < 1)
				t = "0";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the exact text "1" counts as true; "true" or "2" gives false.
		return "1".equals(t);
	}
	
	public int getInteger(Object key){
		String t = getText(key);
		int ret = 0;
		try {
			if(t == null || t.length() < 1)
				t = "0";
			// Non-numeric text such as "12a" makes parseInt throw, and the catch leaves ret at 0.
			ret = Integer.parseInt(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public XmlNodeArray getList(String key){
		return (XmlNodeArray)get(key);
	}
	
	public XmlNodeData getMap(String key){
		return (XmlNodeData)get(key);
	}
	
	public String getText(Object key){
		Object value = get(key);
		String str = "";
		if(value == null)
			str = "";
		else if(value instanceof String){
			str = (String)get(key);
		}else{
			str = "";
		}
		
		return str;
	}

}
