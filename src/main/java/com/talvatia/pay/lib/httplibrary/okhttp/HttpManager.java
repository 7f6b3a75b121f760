/*
 * A lazily created singleton holds one OkHttpClient, one main-looper Handler and the application
 * Context, shared by every request. Requests take two paths. fyPostAsync and fyPostJsonAsync go
 * through enqueue, where OkHttp runs the call in the background and deliver hands the HttpStatus
 * to the main thread. fyPostSync blocks and returns the status directly. Both paths call init with
 * the stored context first, so they work even if init was never called. buildRequest picks the
 * body from the HttpMethod and the params, and toStatus turns each raw Response into an
 * HttpStatus.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvatia.pay.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp3 client of the pay SDK. init only builds the client (no request is made); the async posts answer
 * on the main thread through HttpCallback.onResponse.
 */
public class HttpManager {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on first getInstance; that method is synchronized so concurrent first calls still
     * get one object.
     */
    public static HttpManager instance;

    public Context context;
    public OkHttpClient client;
    public OnNetworkChangeListener onNetworkChangeListener;
    public Handler mainHandler;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // A null context keeps the previously stored one. Storing the application context means
        // the field never references the calling Activity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // The client is built only once, so the DNS and the 30 s connect, read and write timeouts
        // fixed here apply to every later request.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .dns(NetworkDns.getInstance())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        // Bound to the main looper whatever thread init runs on, which is what lets deliver reach
        // the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.onNetworkChangeListener = listener;
    }

    /**
     * Form post of the params (multipart when files are attached).
     */
    public void fyPostAsync(String url, HttpParams params, HttpCallback callback) {
        enqueue(buildRequest(url, HttpMethod.POST, params), callback);
    }

    /**
     * JSON post of params.getJSON().
     */
    public void fyPostJsonAsync(String url, HttpParams params, HttpCallback callback) {
        enqueue(buildRequest(url, HttpMethod.POST_JSON, params), callback);
    }

    public HttpStatus fyPostSync(String url, HttpMethod method, HttpParams params) {
        // Makes sure client exists even when the caller never ran init.
        init(context);
        try {
            // execute blocks the calling thread until the response arrives or a 30 s timeout
            // expires.
            Response response = client.newCall(buildRequest(url, method, params)).execute();
            return toStatus(response);
        } catch (Exception e) {
            LogUtils.e("HttpManager", "fyPostSync " + url + " : " + e);
            return new HttpStatus(false, "网络连接异常");
        }
    }

    private Request buildRequest(String url, HttpMethod method, HttpParams params) {
        // The tag comes from params so the call can be identified later; null params give a null
        // tag.
        Request.Builder builder = new Request.Builder().url(url).tag(params == null ? null : params.getTag());
        if (method == HttpMethod.POST_JSON) {
            // Null params still send a valid empty JSON object.
            String json = params == null ? "{}" : params.getJSON();
            LogUtils.i("HttpManager", "post json " + url + " : " + json);
            builder.post(RequestBody.create(json, JSON));
        } else if (method == HttpMethod.GET) {
            builder.get();
        } else if (params != null && params.httpFiles != null && !params.httpFiles.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Values are stringified, so a null value is sent as the text "null".
                body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
            for (HttpFile f : params.httpFiles) {
                // Each file part is sent as application/octet-stream and carries the file's own
                // name as its filename.
                body.addFormDataPart(f.key, f.file.getName(),
                        RequestBody.create(f.file, MediaType.parse("application/octet-stream")));
            }
            builder.post(body.build());
        } else {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    body.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            builder.post(body.build());
        }
        return builder.build();
    }

    private HttpStatus toStatus(Response response) throws IOException {
        HttpStatus status = new HttpStatus();
        // code is the HTTP status. success follows isSuccessful, so it is true for 200–299 only.
        status.code = response.code();
        status.success = response.isSuccessful();
        // string() reads the whole body, and the body can be read only once, so json is the sole
        // copy of it.
        status.json = response.body() == null ? "" : response.body().string();
        // Failure messages carry the HTTP code, e.g. a 404 ends in "[404]"; a successful response
        // gets an empty message.
        status.msg = status.success ? "" : "网络请求失败[" + response.code() + "]";
        // Releases the connection after the body has been read.
        response.close();
        return status;
    }

    private void enqueue(Request request, final HttpCallback callback) {
        init(context);
        if (callback != null) {
            // onHttpStart runs synchronously on the caller's thread before the call is queued.
            callback.onHttpStart();
        }
        // OkHttp runs these callbacks on its own threads, so both of them go through deliver
        // rather than touching the callback directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("HttpManager", "request failed: " + e);
                deliver(callback, new HttpStatus(false, "网络连接异常"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpStatus status;
                try {
                    // An IOException while reading the body gets the same failure status that
                    // onFailure produces.
                    status = toStatus(response);
                } catch (IOException e) {
                    status = new HttpStatus(false, "网络连接异常");
                }
                LogUtils.i("HttpManager", "response: " + status);
                deliver(callback, status);
            }
        });
    }

    private void deliver(final HttpCallback callback, final HttpStatus status) {
        // With a null callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onParseRspData always runs before onResponse on the same status object, so
                // anything it sets on status is visible in onResponse.
                callback.onParseRspData(status);
                callback.onResponse(status);
            }
        });
    }
}
