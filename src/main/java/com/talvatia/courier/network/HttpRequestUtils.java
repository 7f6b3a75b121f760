/*
 * Sends requests to one configured server through a shared xUtils HttpUtils and turns each XML
 * reply into an XmlNodeData tree for an OnRequestListener. Every public request method funnels
 * into requestWithStringBody, which adds the common fields to the caller's map and builds either a
 * multipart upload or a single serialized body. Replies pass through xmlStringToHashMap, paserNode
 * and addNodeValue, and the reply's rcd field decides between requestSuccess and requestFailed.
 */
package com.talvatia.courier.network;

import com.talvatia.courier.AppConfig;
import com.talvatia.courier.utils.StringUtils;
import com.talvatia.courier.utils.SystemUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Http请求工具类
 */
public class HttpRequestUtils {

	public static HttpUtils mHttp;

	static {
		mHttp = new HttpUtils();
		// Timeout is in milliseconds, so 30 seconds applies to every request sent through mHttp.
		mHttp.configTimeout(30000);

	}

	static Header mHeader;

	/**
	 * Returns a new, empty map on every call; getLoginUserParms returns the same thing.
	 */
	public static HashMap<String, String> getBaseParms() {
		HashMap<String, String> baseParams = new HashMap<String, String>();

		return baseParams;
	}

	public static HashMap<String, String> getLoginUserParms() {

		HashMap<String, String> baseParams = getBaseParms();

		return baseParams;
	}

	public interface ResCode {

		/**
		 * Local code used for transport failures, empty replies and unparseable replies, never
		 * read from the server.
		 */
		static final String NETWORK_ERROR = "-1";

		/**
		 * Compared with the reply's rcd element; only this value leads to requestSuccess.
		 */
		static final String SUCCESS = "0000";

		static final String RELOGIN = "5348";

	}

	public static void requestWithGet(HttpUri httpUri,
			Map<String, String> data, OnRequestListener<XmlNodeData> callBack) {
		requestWithMap(HttpRequest.HttpMethod.GET, httpUri, data, callBack);
	}

	public static void requestWithPost(HttpUri httpUri,
			Map<String, String> data, OnRequestListener<XmlNodeData> callBack) {
		requestWithMap(HttpRequest.HttpMethod.POST, httpUri, data, callBack, true);
	}

	public static void requestWithPost(HttpUri httpUri,
			Map<String, String> data, OnRequestListener<XmlNodeData> callBack,
			boolean showProgress) {
		requestWithMap(HttpRequest.HttpMethod.POST, httpUri, data, callBack, showProgress);
	}

	public static void requestWithMap(HttpRequest.HttpMethod method, HttpUri httpUri,
			Map<String, String> data, OnRequestListener<XmlNodeData> callBack) {
		requestWithMap(method, httpUri, data, callBack, true);
	}

	public static void requestWithMap(HttpRequest.HttpMethod method, HttpUri httpUri,
			Map<String, String> data, OnRequestListener<XmlNodeData> callBack,
			boolean showProgress) {
		requestWithStringBody(method, httpUri, data, null, callBack,
				showProgress);
	}

	public static void requestWithMap(HttpRequest.HttpMethod method, HttpUri httpUri,
			Map<String, String> data, HashMap<String, String> files,
			OnRequestListener<XmlNodeData> callBack, boolean showProgress) {
		requestWithStringBody(method, httpUri, data, files, callBack,
				showProgress);
	}

	private static void requestWithStringBody(HttpRequest.HttpMethod method,
			HttpUri httpUri, Map<String, String> data,
			HashMap<String, String> files,
			OnRequestListener<XmlNodeData> callBack, final boolean showProgress) {

		// data must be non-null and writable, because action, transNo, ver and verNm are put into
		// the caller's own map before sending.
		final RequestParams params = new RequestParams();

		if (mHeader != null)
			params.addHeader(mHeader);

		String url = AppConfig.requestServer;
		final HttpUri finalUri = httpUri;
		data.put("action", httpUri.toString());
		// transNo is the current time in milliseconds, so two calls in the same millisecond carry
		// the same value.
		data.put("transNo", System.currentTimeMillis() + "");

		data.put("ver", SystemUtil.versionCode + "");

		data.put("verNm", SystemUtil.versionName + "");

		final OnRequestListener<XmlNodeData> finalCallBack = callBack;

		Iterator<String> keys;

		String key;

		String strParams;

		try {
			// When files are given, each path becomes a multipart part typed image/jpeg and the
			// data fields go into the query string instead of the body.
			if (files != null && files.size() > 0) {
				keys = files.keySet().iterator();
				while (keys.hasNext()) {
					key = keys.next();
					params.addBodyParameter(key, new File(files.get(key)),
							"image/jpeg");
				}

				if (data != null || data.size() > 0) {
					keys = data.keySet().iterator();
					while (keys.hasNext()) {
						key = keys.next();
						params.addQueryStringParameter(key, data.get(key));
					}
				}
			} else {

				// Without files, all fields are serialized into one string: a GET appends it
				// unescaped after a question mark, and a POST sends it as the single form field
				// reqData.
				strParams = StringUtils.mapToHttpXML(data);

				if (method.equals(HttpRequest.HttpMethod.GET)) {
					url += ("?" + strParams);
				} else {
					params.setHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");
					BasicNameValuePair nameValuePair = new BasicNameValuePair(
							"reqData", strParams);
					params.addBodyParameter(nameValuePair);
				}
			}

		} catch (Exception e) {
			// A failure while building parameters is only printed, and the request is still sent
			// with whatever was added.
			e.printStackTrace();
		}

		mHttp.send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

				finalCallBack.requestStart(finalUri, showProgress);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Starts as -1; if parsing throws, the failure carries -1, but if an exception
				// escapes a listener call after rcd was read, the failure carries that read code.
				String errorCode = ResCode.NETWORK_ERROR;

				if (responseInfo == null || responseInfo.result == null) {

					finalCallBack.requestFailed(finalUri, errorCode,
							"请求超时了~，请重试");

					return;

				}

				try {
				
					// For a reply whose root holds rcd 0000, getText("rcd") returns "0000" and the
					// whole tree goes to requestSuccess; any other code goes to requestFailed with
					// the rDesc text.
					XmlNodeData resXml = xmlStringToHashMap(responseInfo.result);
					
					errorCode = resXml.getText("rcd");

					if (ResCode.SUCCESS.equals(errorCode)) {
						finalCallBack.requestSuccess(finalUri, resXml);
					} else {
						finalCallBack.requestFailed(finalUri, errorCode,
								resXml.getText("rDesc"));
					}

				} catch (Exception e) {
					e.printStackTrace();

					finalCallBack.requestFailed(finalUri, errorCode,
							"哎呀~，出错了，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				finalCallBack.requestFailed(finalUri, ResCode.NETWORK_ERROR,
						"网络连接超时或网络不畅通");

			}
		});

	}

	public interface OnRequestListener<T> {

		public void requestStart(HttpUri url, boolean showPro);

		public void requestSuccess(HttpUri uri, T data);

		public void requestFailed(HttpUri uri, String errorCode, String msg);

	}

	private HttpRequestUtils() {
	}

	/**
	 * 将XML字符串解析为XmlNodeData
	 * 
	 * @param responseString
	 *            ： 服务器返回的XML字符串
	 * @return 解析结果
	 */
	private static XmlNodeData xmlStringToHashMap(String responseString)
			throws ParserConfigurationException, IOException, SAXException {

		XmlNodeData hashMap = new XmlNodeData();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting DOCTYPE declarations and not expanding entity references keeps a reply
			// from pulling in external entities; a parser without the feature still parses.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时继续解析
		}
		factory.setExpandEntityReferences(false);

		// getBytes uses the platform default charset, and getFirstChild is taken as the root
		// element, whose direct children become the top-level keys.
		Document doc = factory
				.newDocumentBuilder()
				.parse(new ByteArrayInputStream(responseString.getBytes()));

		// 获取根结点下的全部子结点
		NodeList allNodes = doc.getFirstChild().getChildNodes();

		Node node;

		for (int i = 0; i < allNodes.getLength(); i++) {
			node = allNodes.item(i);

			paserNode(node, hashMap);

		}

		return hashMap;

	}

	/**
	 * An element whose only child is text is stored as its string; anything else, including an
	 * empty element, becomes a nested XmlNodeData filled recursively. Text nodes between elements
	 * have no children, so they take the else branch and are stored as empty XmlNodeData under the
	 * name #text.
	 */
	private static void paserNode(Node pNode, XmlNodeData hashMap) {

		Node node;

		NodeList allNodes = pNode.getChildNodes();

		if (allNodes.getLength() == 1
				&& allNodes.item(0).getNodeType() == Node.TEXT_NODE) {
			addNodeValue(hashMap, pNode.getNodeName(), allNodes.item(0)
					.getNodeValue());

		} else {
			XmlNodeData inHashMap = new XmlNodeData();
			addNodeValue(hashMap, pNode.getNodeName(), inHashMap);
			for (int i = 0; i < allNodes.getLength(); i++) {
				node = allNodes.item(i);
				paserNode(node, inHashMap);
			}
		}

	}

	/**
	 * The first value for a key is stored directly; a second turns the entry into an XmlNodeArray
	 * holding both; later ones are appended. Two sibling item elements therefore give item holding
	 * an array of two.
	 */
	private static void addNodeValue(XmlNodeData hashMap, String key,
			Object value) {

		if (hashMap.get(key) == null) {
			hashMap.put(key, value);
		} else {
			if (hashMap.get(key) instanceof XmlNodeArray) {
				((XmlNodeArray) hashMap.get(key)).add(value);
			} else {
				XmlNodeArray array = new XmlNodeArray();
				array.add(hashMap.get(key));
				array.add(value);
				hashMap.remove(key);
				hashMap.put(key, array);
			}
		}

	}

}
