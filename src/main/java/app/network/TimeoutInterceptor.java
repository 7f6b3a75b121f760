package app.network;

import com.talvatia.courier.network.HttpUri;

import j.b0;
import j.d0;
import j.w;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 *
 * 动态拦截器，按接口修改请求的超时时间
 */
public class TimeoutInterceptor implements w {
    /**
     * Seconds for both apply uploads. It is static, so a change affects every later such request.
     */
    public static int uploadTimeout = 5;

    @Override
    public d0 a(w.a chain) throws IOException {
        b0 request = chain.S();
        Object tagObj = request.i();
        HttpUri uri = null;
        // Any other non-null tag is cast to HttpUri and throws ClassCastException if it is not
        // one.
        if (tagObj!=null && !tagObj.getClass().equals(b0.class)) {
            uri = (HttpUri) tagObj;
        }
        // Matching uses the uri's text. A null uri becomes "null" and falls to the 40-second
        // default.
        String tag = ""+uri;
        switch (tag) {
            case "kdyScanLogin":
                return chain.d(6, TimeUnit.SECONDS).e(request);
            case "updMobileApply":
            case "updIdApply":
                return chain.d(uploadTimeout, TimeUnit.SECONDS).e(request);
            case "kdyAppConfirmDeliver":
            case "faceRegVerify":
            case "kdyAppLoginOutHost":
                return chain.d(5, TimeUnit.SECONDS).e(request);
            case "kdyAppDeliverPkg":
                return chain.d(15, TimeUnit.SECONDS).e(request);
            case "qryOcrMobile":
                // 超时时间为 2 秒
                return chain.d(2, TimeUnit.SECONDS).e(request);
            default:
                // 超时时间为 40 秒
                return chain.d(40, TimeUnit.SECONDS).e(request);
        }
    }
}
