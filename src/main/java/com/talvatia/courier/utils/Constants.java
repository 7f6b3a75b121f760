/*
 * Holds string keys for passing values between screens and storage, plus small array-search
 * helpers and a check for password-error response codes.
 */
package com.talvatia.courier.utils;

public final class Constants {
	public interface KeyConstants {

		static final String KEY_TITLE = "_title";

		static final String KEY_ID = "model_id";

		static final String KEY_NAME = "model_name";

		static final String KEY_URL = "_url";

		static final String KEY_IMAGE_URL = "_photo_url";

		static final String KEY_TYPE = "_type";

		static final String KEY_MODEL = "_model";

		static final String KEY_TYPE_USE = "_type_use";

		static final String KEY_FROM = "_from";

		static final String KEY_ARRAY = "list_model";

	}
	
	public static final String KEY_SAVE_PWD = "_sp_tt";

	public static final String KEY_ACOUNT = "_ac_tt";

	public static final String KEY_PWD = "_pd_tt";

	public static final String KEY_ABOUT_WEB_URL = "_about_url";
	public static final String KEY_HELP_WEB_URL = "_help_url";
	public static final String KEY_MESSAGE_COUNT = "_message_count";

	/**
	 * Linear scan that returns the first matching index, or -1 when val is absent or the array is
	 * empty.
	 */
	public static int arrayIndex(int[] array, int val) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == val) {
				index = i;
				break;
			}
		}

		return index;
	}
	public static int arrayObject(Object[] array, Object val) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			// Calls equals on the element, so the array must hold no null entries, while a null
			// val simply never matches.
			if (array[i].equals(val)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	public static  final String[] PWD_ERROR=new String[]{"1027","1028"};
	/**
	 * True only for the codes 1027 and 1028; null or any other code gives false.
	 */
	public static boolean isPwdError(String errorCode) {
		boolean error=false;
		for (int i = 0; i < PWD_ERROR.length; i++) {
			if(PWD_ERROR[i].equals(errorCode)){
				error=true;
			}
		}
		return error;
	}
}
