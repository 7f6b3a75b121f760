/*
 * Reports what kind of connection the device has and looks up its public IP address.
 * getNetworkType classifies the active connection by its type name. getDetailedNetworkType checks
 * the Wi-Fi association first, then the mobile link, and tells a CMWAP access point apart from
 * other mobile links. fetchIpAddress works through IP_LOOKUP_URLS in order with asynchronous
 * requests, moves to the next entry when one fails, and stores the first address it parses in the
 * static ipAddress. All state is static and shared by every caller.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talvatia.courier.CustomApplication;

import app.network.ApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络类型工具类，用于获取网络状态类型和ip地址。
 */
public class NetworkUtils {
	
	public static final int NETWORK_NONE = -1;

	public static final int NETWORK_CMWAP = 0;

	public static final int NETWORK_MOBILE = 1;

	public static final int NETWORK_WIFI = 2;

	public static final int NETWORK_OTHER = 3;

	public static final int NETWORK_ETHERNET = 4;


	/**
	 * Stays null until a lookup succeeds; it is written from the request callback, so its value
	 * can change at any time after fetchIpAddress is called.
	 */
	public static String ipAddress;

	/**
	 * Created once, on first use by getNetworkType, and then reused; getDetailedNetworkType
	 * instead reassigns its own two fields on every call.
	 */
	public static ConnectivityManager cachedConnectivityManager;

	public static ConnectivityManager connectivityManager;
	public static WifiManager wifiManager;


	public static final int WIFI_ENABLING_STATE = 2;

	public static final int MOBILE_FALLBACK_TYPE = 1;

	/**
	 * Order matters: the index in fetchIpAddress picks the parser, so entries 0 and 1 must return
	 * the first response format and entry 2 the second.
	 */
	public static String[] IP_LOOKUP_URLS = new String[] {
		    "http://pv.sohu.com/cityjson",
		    "http://pv.sohu.com/cityjson?ie=utf-8",
			"http://ip.taobao.com/service/getIpInfo2.php?ip=myip",
	};


	public static int getNetworkType() {
		Context context = CustomApplication.getInstance();
		if (context == null) {
			return NETWORK_NONE;
		}

		if (cachedConnectivityManager == null) {
			cachedConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = cachedConnectivityManager
				.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as no network.
		if ((null==networkInfo) || (!networkInfo.isConnected())) {
			return NETWORK_NONE;
		}

		String typeName = networkInfo.getTypeName();
		// Any type name other than WIFI or MOBILE, such as ethernet, becomes NETWORK_OTHER.
		if (typeName.equalsIgnoreCase("WIFI")) {
			return NETWORK_WIFI;
		} else if (typeName.equalsIgnoreCase("MOBILE")) {
			return NETWORK_MOBILE;
		} else {
			return NETWORK_OTHER;
		}
	}
	
	/**
	 * 通过连接信息获取连接类型，用于区分Wi-Fi已开启但未连接到网络的情况。
	 */
	public static int getDetailedNetworkType() {
		Context context = CustomApplication.getInstance();
		if (context == null) {
			return NETWORK_NONE;
		}
		// 检查wifi
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		final int wifiState = wifiManager.getWifiState();
		WifiInfo info = wifiManager.getConnectionInfo();

		Logger.verbose("network", "网络状态=" + info.getNetworkId());

		// info.getNetworkId()不为-1，表示已连接到某个Wi-Fi网络
		if (info.getNetworkId() != -1
				&& (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			return NETWORK_WIFI;
		}
		// 检查mobile
		NetworkInfo mobilnetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != mobilnetwork && mobilnetwork.isConnected()
				&& mobilnetwork.isAvailable()) {
			// The access point name is compared in lower case, so "CMWAP" gives NETWORK_CMWAP and
			// any other APN gives NETWORK_MOBILE.
			if (mobilnetwork.getType() == ConnectivityManager.TYPE_MOBILE
					&& mobilnetwork.getExtraInfo() != null
					&& mobilnetwork.getExtraInfo().toLowerCase().equals("cmwap")) {
				return NETWORK_CMWAP; // 移动CMWAP网络
			} else
				return NETWORK_MOBILE; // 其他移动网络
		}
		return NETWORK_NONE;

	}

	/**
	 * 依次请求IP查询接口获取外网IP，当前接口失败时尝试下一个
	 */
	public static void fetchIpAddress(int index) {
		// Ends the chain: once every entry has been tried, ipAddress keeps its previous value.
		// Callers start at index 0.
		if (index >= IP_LOOKUP_URLS.length) {
			return;
		}

		Request request = new Request.Builder()
				.url(lookupUrl(IP_LOOKUP_URLS[index]))
				.addHeader("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36").build();
		ApiClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fetchIpAddress(index + 1);
			}

			@Override
			public void onResponse(Call call, Response response) {
				String content = null;
				if(response.body() != null) {
					try {
						content = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (TextUtils.isEmpty(content)) {
					fetchIpAddress(index + 1);
				} else {
					switch (index) {
						case 0:
						case 1:
							// These responses wrap a JSON object in other text; the slice from the
							// first '{' to the first '}' is parsed and its "cip" field is kept.
							int from = content.indexOf("{");
							int end = content.indexOf("}");
							if(from != -1 && end != -1) {
								content = content.substring(from, end + 1);
								try {
									JSONObject object = new JSONObject(content);
									String cip = object.optString("cip");
									if (TextUtils.isEmpty(cip)) {
										fetchIpAddress(index + 1);
									} else {
										ipAddress = cip;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									fetchIpAddress(index + 1);
								}
							} else {
								fetchIpAddress(index + 1);
							}
							break;

						// This is the last entry, so a response without code "0" and a data object
						// leaves ipAddress unchanged, with nothing further tried.
						case 2:
							try {
								JSONObject object = new JSONObject(content);
								if("0".equals(object.optString("code"))
										&& object.optJSONObject("data") != null) {
									ipAddress = object.optJSONObject("data").optString("ip");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
					}
				}
			}
		});
	}


	/**
	 * With the system property courier.ipLookupBase set (e.g. http://127.0.0.1:PORT/), a lookup URL
	 * keeps its path and query but takes that base's scheme, host and port. Unset: the URL as is.
	 */
	public static String lookupUrl(String url) {
		String base = System.getProperty("courier.ipLookupBase");
		if (base == null || base.isEmpty()) return url;
		HttpUrl b = HttpUrl.get(base);
		// HttpUrl.get throws IllegalArgumentException when the base or the URL cannot be parsed,
		// and that happens before any request is queued.
		return HttpUrl.get(url).newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build().toString();
	}

	/**
	 * 判断当前的网络状态
	 * 
	 * @return 返回true，表示网络开启；false,网络关闭
	 */
	public static boolean isNetworkAvailable() {
		// Based on getNetworkType, so Wi-Fi, mobile and any other connected network all count as
		// available.
		return getNetworkType() != NETWORK_NONE;
	}
	

}
