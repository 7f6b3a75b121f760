/*
 * An OkHttp interceptor: when enabled, it logs the method and URL, passes the request down the
 * chain, then logs the response code and elapsed milliseconds. When disabled it only forwards the
 * request.
 */
package app.network;

import java.io.IOException;

import app.util.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志拦截器：打印请求地址、响应码和耗时（输出走 Logger）
 */
public class LoggingInterceptor implements Interceptor {

    public String tag;
    public boolean enabled;

    public LoggingInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Logger.info(tag, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Dividing by 1,000,000 truncates to whole milliseconds, so 2,999,999 ns logs as 2ms. If
        // proceed throws, the exception propagates and no "<--" line is written.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Logger.info(tag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
