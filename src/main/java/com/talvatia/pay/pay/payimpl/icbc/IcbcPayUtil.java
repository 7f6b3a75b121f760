/*
 * Sends an ICBC payment request. It keeps the caller's listener in a public static field, parses
 * the order JSON into a redirect URL and a gateway message, and hands the message map to the ICBC
 * SDK. getPayResultListener gives other code access to the listener until IcbcBank clears it with
 * setNullListener after a result.
 */
package com.talvatia.pay.pay.payimpl.icbc;

import android.app.Activity;

import com.talvatia.pay.pay.help.BankPayResultListener;
import com.talvatia.pay.utils.FUPayResultUtil;

import bank.icbc.sdk.IcbcPayApi;
import bank.icbc.sdk.IcbcPayConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IcbcPayUtil {

	public static BankPayResultListener payResultListener = null;

	public static BankPayResultListener getPayResultListener() {
		return payResultListener;
	}

	/**
	 * 银行支付
	 * 
	 * @param context
	 * @param order_json
	 * @param payResultListener
	 */
	public static void pay(Activity context, String order_json, BankPayResultListener payResultListener) {
		// The listener is stored before the request is sent, so a later result can reach it
		// through getPayResultListener.
		IcbcPayUtil.payResultListener = payResultListener;
		try {

			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject(order_json);
			// optString returns an empty string for a missing key rather than throwing. Only JSON
			// that cannot be parsed reaches the catch.
			IcbcPayConstants.redirectUrl = json.optString("rdrct_url");
			map.put("epccGwMsg", json.optString("epcc_gw_body"));
			IcbcPayApi.getInstance().sendPayRequest(context, map);

		} catch (JSONException ex) {
			ex.printStackTrace();
			// Code "3" is not "2", so IcbcBank answers this failure with a result query rather
			// than a plain failure.
			payResultListener.payFail("3", FUPayResultUtil.getErrorDes("3"));
		}
	}

	public static void setNullListener() {
		payResultListener = null;
	}

}
