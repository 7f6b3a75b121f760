/*
 * Receives HTTP request events. Subclasses must implement onResponse, while the start and parse
 * hooks only log unless overridden.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

import com.talvatia.pay.utils.LogUtils;

public abstract class HttpCallback {
	public static final String TAG = "HttpCallback";

	public void onHttpStart() {
		LogUtils.d("HttpCallback load...");
	}

	public abstract void onResponse(HttpStatus status);


	public void onParseRspData(HttpStatus status) {
		LogUtils.d("HttpCallback onParseRspData...");
	}

}
