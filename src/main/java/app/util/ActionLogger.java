/*
 * Reports user actions to the configured action URL as form posts. logEvent adds fixed fields
 * (source, device model, time, action id, IP, user id) to a parameter map and hands it to sendLog.
 * sendLog form-encodes every entry and posts it asynchronously. logEventWithContent first packs a
 * detail map into a JSON string under actionContent.
 */
package app.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.Session;
import app.network.ApiClient;

/**
 * 用户动作或事件记录
 */
public class ActionLogger {

    /**
     * 记录用户事件
     * @param actionId
     * @param params
     */
    public static void logEvent(String actionId, HashMap<String, String> params) {
        // A map passed in by the caller is filled in place, so the caller sees the added entries,
        // and the fixed keys overwrite any entries of the same name.
        if (params == null) {
            params = ApiClient.newVersionParams();
        }

        String actionTime = DateUtils.formatNow(null);

        params.put("logSrc", "kdy");
        String deviceModel = DeviceUtil.deviceModel;
        // A null device model, IP or login id is sent as an empty string rather than being left
        // out.
        params.put("modelOrHostId", deviceModel == null ? "" : deviceModel);
        params.put("actionTime", actionTime);
        params.put("aId", actionId);
        String ipAddress = NetworkUtils.ipAddress;
        params.put("ip", ipAddress == null ? "" : ipAddress);
        params.put("uId", Session.getUser().loginId != null ? Session.getUser().loginId : "");

        sendLog(params);
    }

    /**
     * 记录包含详情日志
     * @param actionId
     * @param contentDetailParams 内容参数，包含在params中的actionContent参数中
     */
    public static void logEventWithContent(String actionId, HashMap<String, String> contentDetailParams) {
        JSONObject content = new JSONObject();

        for (Map.Entry<String, String> entry : contentDetailParams.entrySet()) {
            try {
                // An entry that fails is printed and skipped, so the other entries still go into
                // the JSON content.
                content.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("actionContent", content.toString());

        logEvent(actionId, params);
    }

    public static void sendLog(HashMap<String, String> paramsMap) {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.add(entry.getKey(), entry.getValue());
        }

        // Posted as a url-encoded form through the shared client; enqueue returns at once and the
        // call completes on an OkHttp thread.
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppConfig.dataActionUrl)
                .post(builder.build()).build();

        // Neither a failure nor the response is acted on; the response is only closed.
        ApiClient.httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                response.close();
            }
        });
    }

}
