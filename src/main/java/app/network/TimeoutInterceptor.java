/*
 * OkHttp interceptor that reads the HttpUri stored as the request tag and sets a per-call read
 * timeout from it. The tag's string form maps to a fixed number of seconds. The two apply calls
 * use the writable uploadTimeout, and anything unmatched gets 40 seconds.
 */
package app.network;

import com.talvatia.courier.network.HttpUri;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 *
 * 动态拦截器，按接口修改请求的超时时间
 */
public class TimeoutInterceptor implements Interceptor {
    /**
     * Read timeout in seconds for updMobileApply and updIdApply; it is static and writable, so a
     * change applies to every later request of those two.
     */
    public static int uploadTimeout = 5;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Object tagObj = request.tag();
        HttpUri uri = null;
        // A tag whose class is Request is treated as no tag, which leaves uri null.
        if (tagObj!=null && !tagObj.getClass().equals(Request.class)) {
            uri = (HttpUri) tagObj;
        }
        // A null uri becomes the string "null", which matches no case and falls through to the
        // 40-second default.
        String tag = ""+uri;
        switch (tag) {
            case "kdyScanLogin":
                return chain.withReadTimeout(6, TimeUnit.SECONDS).proceed(request);
            case "updMobileApply":
            case "updIdApply":
                return chain.withReadTimeout(uploadTimeout, TimeUnit.SECONDS).proceed(request);
            case "kdyAppConfirmDeliver":
            case "faceRegVerify":
            case "kdyAppLoginOutHost":
                return chain.withReadTimeout(5, TimeUnit.SECONDS).proceed(request);
            case "kdyAppDeliverPkg":
                return chain.withReadTimeout(15, TimeUnit.SECONDS).proceed(request);
            case "qryOcrMobile":
                // 超时时间为 2 秒
                return chain.withReadTimeout(2, TimeUnit.SECONDS).proceed(request);
            default:
                // 超时时间为 40 秒
                return chain.withReadTimeout(40, TimeUnit.SECONDS).proceed(request);
        }
    }
}
