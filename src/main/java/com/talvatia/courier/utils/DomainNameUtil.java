/*
 * Tracks the fetch state of four domains with the FAILED, START and SUCCESS codes, and offers an
 * asynchronous GET that reports through HttpCallback. The constructor calls the four per-domain
 * methods in order. checkStatus logs an error only when all four states equal FAILED. The status
 * fields start at 0, which equals START.
 */
package com.talvatia.courier.utils;

import android.util.Log;

import com.talvatia.courier.network.HttpUri;

import app.network.ApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 域名获取
 *
 */
public class DomainNameUtil {
    public final int FAILED = -1;
    public final int START = 0;
    public final int SUCCESS = 1;
    public int firstDomainSt;
    public int secondDomainSt;
    public int thirdDomainSt;
    public int fourthDomainSt;
    public boolean getDomainName = false;
    public DomainNameUtil(){
        getFirstDomain();
        getSecondDomain();
        getThirdDomain();
        getFourthDomain();
    }
    public interface HttpCallback {
        void onStart();
        void onSuccess(String content);
        void onFailed();
    }
    private void checkStatus(){
        if(firstDomainSt==FAILED&&secondDomainSt==FAILED
                &&thirdDomainSt==FAILED&&fourthDomainSt==FAILED){
            Log.e("TAG","域名请求全部失败");
        }
    }

    private void getFirstDomain(){

    }
    private void getSecondDomain(){

    }
    private void getThirdDomain(){

    }
    private void getFourthDomain(){

    }

    private void requestWithGet(HttpUri uri, final HttpCallback httpCallback) {
        Request request = new Request.Builder()
                .url(uri.toString())
                .build();

        // onStart runs on the calling thread before the request is queued. onFailed and onSuccess
        // run later on OkHttp's callback thread.
        if (httpCallback != null) {
            httpCallback.onStart();
        }

        ApiClient.httpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (httpCallback != null) {
                            httpCallback.onFailed();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        ResponseBody body = response.body();

                        // Any response with a body goes to onSuccess, whatever its HTTP status. A
                        // null body, or an IOException while reading it, triggers neither
                        // onSuccess nor onFailed.
                        if (httpCallback != null && body != null) {
                            try {
                                httpCallback.onSuccess(body.string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    
}
