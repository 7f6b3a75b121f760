/*
 * Returns the device manufacturer, model, Android release string and API level directly from
 * android.os.Build, with no caching or formatting.
 */
package com.talvatia.courier.utils;

import android.os.Build;

public class SystemParameterUtil {

	/**
	 * 获取当前手机厂商
	 *
	 * @return 当前手机厂商
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * @return 当前手机型号
	 */
	public static String getPhoneModel() {

		return Build.MODEL;
	}

	/**
	 * @return 当前手机Android版本号
	 */
	public static String getPhoneRelease() {

		return Build.VERSION.RELEASE;
	}

	/**
	 * @return 当前手机api版本号
	 */
	public static int getPhoneApi() {

		return Build.VERSION.SDK_INT;
	}
}
