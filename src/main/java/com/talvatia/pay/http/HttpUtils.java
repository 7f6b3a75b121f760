/*
 * Builds request parameters and posts them through the shared HttpManager, either as a JSON body
 * or as a form body. packageHttpParamJSON turns an entity into JSON, merges the HttpParams entries
 * into it and stores the text on the params. The senders then set the tag from the uri, fall back
 * to the configured SDK base URL, sign only while enableSign is still true, and pass the joined
 * URL to HttpManager. init registers a network listener and then initialises HttpManager with the
 * context.
 */
package com.talvatia.pay.http;

import android.content.Context;

import com.talvatia.pay.LMAppConfig;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpCallback;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpManager;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpMethod;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpParams;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.httplibrary.okhttp.OnNetworkChangeListener;
import com.talvatia.pay.utils.ObjectJsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpUtils {

    /**
     * 初始化
     */
    public static void init(Context context) {

        // The listener is set before HttpManager.init, and its three callbacks are empty, so a
        // network change runs no code here.
        HttpManager.getInstance().setOnNetworkChangeListener(new OnNetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean isWifi, boolean isEth) {
            }

            @Override
            public void onNetworkHttpWifi(boolean isWifi) {
            }

            @Override
            public void onNetworkEthChange(boolean isEth) {
            }
        });
        HttpManager.getInstance().init(context);
    }

    /**
     * 获取请求参数，并附加默认参数
     */
    public static HttpParams getHttpParams(String func_code) {
        HttpParams param = new HttpParams();
        addDefaultParams(param);
        return param;
    }

    public static HttpParams getHttpParams() {
        return getHttpParams("");
    }

    public static void addDefaultParams(HttpParams param) {
    }

    /**
     * 获取json请求参数
     */
    public static HttpParams getHttpParamJSON(Object object) {
        return getHttpParamJSON(null, object);
    }

    public static HttpParams getHttpParamJSON(HttpParams param, Object object) {
        return packageHttpParamJSON(param, object);
    }

    /**
     * 计算签名，并将params中的请求参数附加到json中
     */
    public static HttpParams packageHttpParamJSON(HttpParams param, Object object) {
        // A null param is replaced by a new one, so the method never returns null.
        if (param == null) {
            param = new HttpParams();
        }
        // The signature is computed once here and enableSign is cleared, so asyncWithUri and
        // syncWithUri will not run calcMacSign again on these params.
        param.enableSign = false;

        param.calcMacSign(LMAppConfig.signKey);
        try {
            // 将实体序列化json
            JSONObject dataJson = new JSONObject(ObjectJsonMapper.toJson(object));
            dataJson.remove("attachMap");
            // 将附加参数也加入json
            for (String key : param.keySet()) {
                dataJson.put(key, param.get(key));
            }
            param.setJson(dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * 通过Uri执行网络请求，以Json格式发送数据
     */
    public static void asyncWithUri(String baseUrl, HttpUri uri, HttpParams param, HttpCallback callback) {
        // The uri value becomes the request tag, and a null baseUrl falls back to the SDK base URL
        // before the uri text is appended.
        param.tag = uri.value;
        if (baseUrl == null) baseUrl = LMAppConfig.getBaseSdkUrl();
        if (param.enableSign) {
            param.calcMacSign(LMAppConfig.signKey);
        }
        String url = baseUrl + uri.toString();
        HttpManager.getInstance().fyPostJsonAsync(url, param, callback);
    }

    public static HttpStatus syncWithUri(HttpUri uri, HttpParams param) {
        // The URI is appended to the base here. The overload below takes the full URL.
        return syncWithUri(LMAppConfig.getBaseSdkUrl() + uri.toString(), param);
    }

    /**
     * Takes a complete URL, signs with calcMacSign while enableSign is set, and returns the
     * HttpStatus of the synchronous JSON post; unlike the async senders it sets no tag.
     */
    public static HttpStatus syncWithUri(String url, HttpParams param) {
        if (param.enableSign) {
            param.calcMacSign(LMAppConfig.signKey);
        }
        return HttpManager.getInstance().fyPostSync(url, HttpMethod.POST_JSON, param);
    }

    /**
     * 通过Uri执行网络请求，以Json格式发送数据
     */
    public static void asyncWithUri(HttpUri uri, HttpParams param, HttpCallback callback) {
        asyncWithUri(LMAppConfig.getBaseSdkUrl(), uri, param, callback);
    }

    /**
     * 通过Uri执行网络请求，以表单格式发送数据
     */
    public static void asyncWithUriFormBody(String baseUrl, HttpUri uri, HttpParams param, HttpCallback callback) {
        // Same flow as the JSON sender, but the signature comes from calcMd5Sign and the params
        // are sent through fyPostAsync as a form body.
        param.tag = uri.value;
        if (baseUrl == null) baseUrl = LMAppConfig.getBaseSdkUrl();
        if (param.enableSign) {
            param.calcMd5Sign(LMAppConfig.signKey);
        }
        String url = baseUrl + uri.toString();
        HttpManager.getInstance().fyPostAsync(url, param, callback);

    }

    /**
     * 通过Uri执行网络请求，以表单格式发送数据
     */
    public static void asyncWithUriFormBody(HttpUri uri, HttpParams param, HttpCallback callback) {
        asyncWithUriFormBody(LMAppConfig.getBaseSdkUrl(), uri, param, callback);
    }
}
