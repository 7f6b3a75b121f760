/*
 * Wraps one app-private SharedPreferences file, named after the package, behind static helpers.
 * init must run first, because it stores the Context that every later call uses to reopen the
 * file; until then mContext is null and any read or write fails. Writes go through put and clear,
 * which commit synchronously. Reads use the get overload chosen by the type of the default value.
 */
package com.talvatia.courier.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public final static String tag = "talvatia_sjb_proference";
	public static SharedPreferences sp;
	public static String spName = "";
	public static Context mContext;

	public static SharedPreferences getSharedPreferences(String spName, int MODE) {

		return mContext.getSharedPreferences(spName,MODE);
	}

	public static SharedPreferences getDefaultSharedPreferences() {

		return getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {

		mContext = context;
		spName = context.getPackageName();
		sp = getDefaultSharedPreferences();
	}

	/**
	 * Only Boolean, Float, Long, Integer and String values are written; a null or any other type
	 * still commits, leaving the key unchanged.
	 */
	public static void put(String key, Object object) {

		SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
		if (object != null){ 
			
        	if (object instanceof Boolean) editor.putBoolean(key, (Boolean) object); 
        	else if (object instanceof Float) editor.putFloat(key, (Float) object); 
        	else if (object instanceof Long) editor.putLong(key, (Long) object); 
        	else if (object instanceof Integer) editor.putInt(key, (Integer) object); 
        	else if (object instanceof String) editor.putString(key, object.toString()); 
    }
		editor.commit();

	}

	/**
	 * If a key was stored under another type, the platform getter throws ClassCastException, so
	 * read with the same type that was written.
	 */
	public static String get(String key, String defValue) {

		return getDefaultSharedPreferences().getString(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {

		return getDefaultSharedPreferences().getBoolean(key, defValue);
	}

	public static int get(String key, int defValue) {
		return getDefaultSharedPreferences().getInt(key, defValue);
	}

	public static long get(String key, long defValue) {

		return getDefaultSharedPreferences().getLong(key, defValue);
	}

	public static float get(String key, float defValue) {

		return getDefaultSharedPreferences().getFloat(key, defValue);

	}
	public static void clear(){
		SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}
}
