/*
 * Thin wrappers over the app's default SharedPreferences for booleans, strings, longs and
 * Gson-encoded maps, plus an encrypted string pair that passes values through DesUtils2. Each call
 * fetches the preferences again. Writes use apply, which updates the in-memory copy at once and
 * saves to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

public class PreferenceUtils {
	
	/**
	 * Not a file name: every method reads the default SharedPreferences. The name is only passed
	 * to DesUtils2, the same on encrypt and decrypt.
	 */
	public static final String PREFERENCE_NAME = "talvatia_proference";

	public static boolean getBooleanDefaultTrue(Context context, String key) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);

		return pre.getBoolean(key, true);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		return pre.getBoolean(key, defValue);
	}

	public static String getString(Context context, String key) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as the empty string; in the same way, getLong returns -1 and
		// getBooleanDefaultTrue returns true.
		return pre.getString(key, "");
	}
	
	public static String getDecryptedString(Context context, String key) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		String s = pre.getString(key, "");
		// Empty or missing values are returned unchanged and are not decrypted.
		if (!TextUtils.isEmpty(s)) {
			return DesUtils2.desDecryptBase64(PREFERENCE_NAME, s);
		} else {
			return s;
		}
	}

	public static long getLong(Context context, String key) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		return pre.getLong(key, -1);
	}
	

	public static Map getMap(Context context, String key){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key gives null data, which Gson turns into a null map. Values come back as
		// Gson's generic types, so a stored 5 reads back as 5.0.
		String data = pre.getString(key, null);
		Gson gson = new Gson();
		return gson.fromJson(data, Map.class);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	/**
	 * Must be read back with getDecryptedString, which reverses this with the same
	 * PREFERENCE_NAME.
	 */
	public static void putEncryptedString(Context context, String key, String value) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, DesUtils2.desEncryptBase64(PREFERENCE_NAME, value));
		editor.apply();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static <K, V> void putMap(Context context, String key, Map<K,V> value){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();

		// If serialization fails, the key is left untouched, although apply still runs on the
		// empty edit.
		try {
			Gson gson = new Gson();
			String json = gson.toJson(value);
			editor.putString(key, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.apply();
	} 

}
