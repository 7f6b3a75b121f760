/*
 * Sends HTTP GET, POST and PUT requests through OkHttp and returns either the response body or the
 * status code and body together. Every request ends in doHttpWithCode, which adds the configured
 * headers, takes a client from getInstance keyed by the timeout, and turns any exception into
 * status 500 with a null body. Form posts first encode a key/value map into a urlencoded string.
 * JSON posts send the string as given, with a content type whose charset comes from the config.
 * The OSI3 methods build a signed Authorization header, and verifySignOSI3 rebuilds the same
 * string to check a received signature.
 */
package cn.jalrivia.http;

import cn.jalrivia.helper.ClazzHelper;
import cn.jalrivia.helper.SignHelper;
import cn.jalrivia.util.CurrencyUtil;
import cn.jalrivia.util.JsonUtil;
import cn.jalrivia.util.RandomUtil;
import cn.jalrivia.util.StringUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l.a.c;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OkHttpUtil {
    public static final Logger LOGGER = LoggerFactory.getLogger(OkHttpUtil.class);

    /**
     * Default limit on concurrent requests per dispatcher; the system property http.max.request
     * overrides it in getInstance.
     */
    public static final int REQUEST_MAX = 64;
    /**
     * Default limit on concurrent requests to one host; the system property http.max.host.request
     * overrides it.
     */
    public static final int REQUEST_HOST_MAX = 5;
    /**
     * When a cache miss finds more than this many cached clients, the whole cache is cleared
     * before the new client is added.
     */
    public static final int INSTANCE_MAX = 15;
    //最小的连接超时时间，小于该值时按该值处理
    public static final int CONNECT_TIMEOUT_MIN = 100;
    //控制http的连接超时时间
    public static final int CONNECT_TIMEOUT_FACTOR = 5;
    //连接池最大空闲连接数
    public static final int CONNECT_MAX = 5;
    //空闲连接保持时间（秒）
    public static final int KEEP_ALIVE_DURATION_SECONDS = 300;

    public static final String CHARSET = "utf-8";
    /**
     * Timeout in milliseconds used when no config is given; getInstance uses it as the read and
     * write timeout and a fifth of it (1000 ms) as the connect timeout.
     */
    public static final int TIMEOUT = 5000;
    public static final String MEDIA_TYPE_JSON = "application/json";
    public static final String MEDIA_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final MediaType CONTENT_TYPE_JSON_UTF8 = MediaType.parse(MEDIA_TYPE_JSON + "; charset=" + CHARSET);
    public static final MediaType CONTENT_TYPE_FORM_UTF8 = MediaType.parse(MEDIA_TYPE_FORM + "; charset=" + CHARSET);

    /**
     * Built clients keyed by timeout in milliseconds, shared by all threads, so each distinct
     * timeout value gets its own client and dispatcher.
     */
    public static Map<Integer, OkHttpClient> okHttpClientMap = new ConcurrentHashMap<>();

    /**
     * Sign types that getSign and verifySignOSI3 route to SHA256withRSA; any type in neither list
     * also falls back to SHA256withRSA.
     */
    public static final List<String> TYPE_RSA2 = Arrays.asList(
            "SHA256withRSA",
            "ALIPAY-SHA256withRSA",
            "WECHATPAY2-SHA256-RSA2048"
    );
    /**
     * Sign types routed to SM3withSM2 signing and verification.
     */
    public static final List<String> TYPE_SM3_SM2 = Arrays.asList(
            "ALIPAY-SM3withSM2"
    );

    /**
     * Drops the status code; a failed request yields null, since doHttpWithCode puts null in the
     * body slot on any exception.
     */
    public static String doHttp(Request.Builder builder, HttpRequest.HttpRequestConfig httpRequestConfig) {
        Object[] result = doHttpWithCode(builder, httpRequestConfig);
        return result[1] == null ? null : result[1].toString();
    }

    /**
     * Returns a two-element array holding the Integer status code and the String body; any
     * exception, including connect or read timeouts, gives {500, null}. Headers are appended with
     * addHeader, so they add to any already on the builder.
     */
    public static Object[] doHttpWithCode(Request.Builder builder, HttpRequest.HttpRequestConfig httpRequestConfig) {
        long s = System.nanoTime();
        int timeout = TIMEOUT;
        if (httpRequestConfig != null) {
            timeout = httpRequestConfig.getTimeout();
            Map<String, String> headers = httpRequestConfig.getHeaders();
            if (headers != null) {
                headers.forEach((key, value) -> {
                    builder.addHeader(key, value);
                    LOGGER.debug("{}: {}", key, value);
                });
            }
        }
        Request request = builder.build();
        LOGGER.debug("{} {} {}. Timeout {}ms",
                request.method(),
                request.url(),
                request.body() == null ? "" : request.body().contentType(),
                timeout
        );
        Response response;
        String content;
        try {
            // The timeout taken from the config selects a cached client; string() reads the whole
            // body into memory.
            response = getInstance(timeout).newCall(request).execute();
            content = response.body().string();
            LOGGER.debug("{}", response.headers().toString().replace("\n", " "));
            LOGGER.debug("Response {}: {}", response.code(), content);
            return new Object[]{response.code(), content};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{500, null};
        } finally {
            // Runs on success and failure alike; nanoseconds are divided by 1e9 to six places, so
            // 250000000 ns logs as 0.25 s.
            LOGGER.debug("Time elapsed: {}s", CurrencyUtil.divide(System.nanoTime() - s, 1000000000D, 6));
        }
    }

    public static String get(String url) {
        return get(url, HttpRequest.HttpRequestConfig.createDefault());
    }

    public static String get(String url, Map<String, String> headers) {
        return get(url, HttpRequest.HttpRequestConfig.createDefault().setHeaders(headers));
    }

    public static String get(String url, HttpRequest.HttpRequestConfig httpRequestConfig) {
        return doHttp(
                new Request.Builder().url(url).get(),
                httpRequestConfig);
    }

    public static String post(String url, Object params) {
        // A null config makes doHttp use TIMEOUT with no extra headers, and makes postFormMap use
        // utf-8.
        return post(url, params, null);
    }

    public static String post(String url, Object params, HttpRequest.HttpRequestConfig httpRequestConfig) {
        // The object is flattened into a key/value map by ClazzHelper.KV and then sent as a form.
        return postFormMap(url, ClazzHelper.KV(params), httpRequestConfig);
    }

    public static String post(String url, Object params, int timeout) {
        return post(url, params, HttpRequest.HttpRequestConfig.createDefault().setTimeout(timeout));
    }

    public static String post(String url, Map<String, String> params) {
        return post(url, params, TIMEOUT);
    }

    public static String post(String url, Map<String, String> params, int timeout) {
        return post(url, params, HttpRequest.HttpRequestConfig.createDefault().setTimeout(timeout));
    }

    public static String post(String url, Map<String, String> params, HttpRequest.HttpRequestConfig httpRequestConfig) {
        return postFormMap(url, ClazzHelper.KV(params), httpRequestConfig);
    }

    public static String postFormMap(String url, Map<Object, Object> params, HttpRequest.HttpRequestConfig httpRequestConfig) {
        StringBuilder stringBuilder = new StringBuilder();
        // The form encoder uses the config's charset, or utf-8 when there is no config.
        FormBody.Builder builder = new FormBody.Builder(Charset.forName(
                (httpRequestConfig == null) ?
                        CHARSET :
                        httpRequestConfig.getCharset()));
        // If iteration throws, the exception is printed, later entries are not added, and the
        // request is still sent with the entries added so far.
        try {
            // Entries with a null key or value are left out of the body; the other entries are
            // still added and the request is sent.
            params.forEach((key, value) -> {
                if (key != null && value != null) {
                    builder.add(key.toString(), value.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        FormBody formBody = builder.build();

        // Joins the already-encoded names and values, so two entries a=1 and b=2 give "a=1&b=2&".
        for (int i = 0; i < formBody.size(); ++i) {
            stringBuilder.append(formBody.encodedName(i));
            stringBuilder.append("=");
            stringBuilder.append(formBody.encodedValue(i));
            stringBuilder.append("&");
        }
        // The regex removes a single trailing "&", turning "a=1&b=2&" into "a=1&b=2"; an empty map
        // leaves "".
        String content = stringBuilder.toString().replaceAll("(.*)&$", "$1");
        LOGGER.debug("Params: {}", content);
        return post(url, content, getMediaTypeForm(httpRequestConfig), httpRequestConfig);
    }

    /**
     * OkHttp encodes the string with the charset named in the media type, so the charset in the
     * config decides both the header and the body bytes.
     */
    public static String post(String url, String content, MediaType mediaType, HttpRequest.HttpRequestConfig httpRequestConfig) {
        return doHttp(
                new Request.Builder().url(url).post(RequestBody.create(mediaType, content)),
                httpRequestConfig);
    }

    public static String postJson(String url, String content) {
        return postJson(url, content, TIMEOUT);
    }

    public static String postJson(String url, String content, int timeout) {
        return postJson(url, content, HttpRequest.HttpRequestConfig.createDefault().setTimeout(timeout));
    }

    public static String postJson(String url, String content, HttpRequest.HttpRequestConfig httpRequestConfig) {
        LOGGER.debug("Params: {}", content);
        return post(url, content, getMediaTypeJson(httpRequestConfig), httpRequestConfig);
    }

    public static String putJson(String url, String content) {
        // With a null config the request uses TIMEOUT and a utf-8 JSON content type.
        return putJson(url, content, null);
    }

    public static String putJson(String url, String content, HttpRequest.HttpRequestConfig httpRequestConfig) {
        LOGGER.debug("Params: {}", content);
        return doHttp(
                new Request.Builder().url(url).put(RequestBody.create(getMediaTypeJson(httpRequestConfig), content)),
                httpRequestConfig);
    }

    /**
     * Same as the four-argument post but returns the status code along with the body.
     */
    public static Object[] postWithCode(String url, String content, MediaType mediaType, HttpRequest.HttpRequestConfig httpRequestConfig) {
        return doHttpWithCode(
                new Request.Builder().url(url).post(RequestBody.create(mediaType, content)),
                httpRequestConfig);
    }

    public static Object[] postJsonWithCode(String url, String content, HttpRequest.HttpRequestConfig httpRequestConfig) {
        LOGGER.debug("Params: {}", content);
        return postWithCode(url, content, getMediaTypeJson(httpRequestConfig), httpRequestConfig);
    }

    /**
     * 将对象转为 JSON，并以带签名的 Authorization 头发送 POST 请求
     */
    public static Object[] postJsonOSI3(String url, Object params, HttpRequest.HttpRequestConfig httpRequestConfig) {
        // The object is serialized with JsonUtil.toJson, and that exact string is both signed and
        // sent.
        return postJsonOSI3(url, JsonUtil.toJson(params), httpRequestConfig);
    }

    /**
     * The config must not be null. The header sent is "<signType>
     * appId=..,[sn=..,]timestamp=..,nonce=..,sign=..", and the sign type defaults to
     * SHA256withRSA.
     */
    public static Object[] postJsonOSI3(String url, String content, HttpRequest.HttpRequestConfig httpRequestConfig) {
        String signType = (httpRequestConfig.getSignType() == null) ?
                "SHA256withRSA" :
                httpRequestConfig.getSignType();
        // The timestamp is in milliseconds since the epoch, and a fresh nonce is drawn on each
        // call, so two calls never sign the same string.
        String timestamp = System.currentTimeMillis() + "";
        String nonce = RandomUtil.getNonceStr();
        String auth = getAuth(httpRequestConfig.getAppId(), timestamp, nonce, httpRequestConfig.getRootCertSN());
        // The signed text covers the method POST, the encoded path and query, the auth fields and
        // the exact body.
        String beforeSign = getBeforeSign(HttpUrl.parse(url), auth, content);
        String sign = getSign(beforeSign, signType, httpRequestConfig.getRsa2PriKey());
        String authorization = signType + " " + auth + ",sign=" + sign;
        LOGGER.trace("beforeSign:\n{}", beforeSign);
        Map<String, String> restHeaders = new HashMap<>();
        restHeaders.put("Authorization", authorization);
        // The headers set on the config here are a map holding only the Authorization entry.
        return postJsonWithCode(url, content, httpRequestConfig.setHeaders(restHeaders).setForceStatus200(false));
    }

    /**
     * OSI3 服务端验签逻辑
     *
     * @param authorization  ALIPAY-SHA256withRSA appId=${appId},sn=${alipay_root_cert_sn},timestamp=${timestamp},nonce=${nonceStr},sign=${sign}
     * @param content           {"data":"Hello OSI3"} | formData : data=Hello OSI3
     */
    public static boolean verifySignOSI3(String url, String authorization, String content, char[] rsa2PubKey) {
        // Expects exactly "<signType> <fields>"; a missing space or an extra space in the value
        // returns false.
        String[] authorizationArray = authorization.split(" ");
        if (authorizationArray.length != 2) {
            return false;
        }
        // The part after the space is split on commas into key/value entries, and the sign is read
        // from them.
        Map<String, String> authorizationMap = StringUtil.paramToMap(authorizationArray[1], ",");
        String signType = authorizationArray[0];
        String sign = authorizationMap.get("sign");
        // The fields are rebuilt in getAuth's fixed order, so the string matches what the sender
        // signed even if the received order differs. A missing or non-numeric appId makes
        // Integer.valueOf throw.
        String auth = getAuth(Integer.valueOf(authorizationMap.get("appId")),
                authorizationMap.get("timestamp"),
                authorizationMap.get("nonce"),
                authorizationMap.get("sn")
        );
        // Verification always assumes the POST method, the same as postJsonOSI3.
        String beforeSign = getBeforeSign(HttpUrl.parse(url), auth, content);
        if (TYPE_RSA2.contains(signType)) {
            return SignHelper.verifySHA256WithRSA(beforeSign, rsa2PubKey, sign);
        } else if (TYPE_SM3_SM2.contains(signType)) {
            return SignHelper.verifySM3WithSM2(beforeSign, rsa2PubKey, sign);
        } else {
            return SignHelper.verifySHA256WithRSA(beforeSign, rsa2PubKey , sign);
        }
    }

    /**
     * With appId 7, timestamp 1 and nonce n, an empty sn gives "appId=7,timestamp=1,nonce=n" and
     * sn X gives "appId=7,sn=X,timestamp=1,nonce=n".
     */
    public static String getAuth(int appId, String timestamp, String nonce, String sn) {
        String auth = "appId="
                + appId
                + ","
                + (StringUtil.isEmpty(sn) ? "" : ("sn=" + sn + ","))
                + "timestamp="
                + timestamp
                + ",nonce="
                + nonce;
        return auth;
    }

    public static String getBeforeSign(HttpUrl httpUrl, String auth, String content) {
        return getBeforeSign("POST", httpUrl, auth, content);
    }

    /**
     * For path /pay, query x=1 and body {} this yields "POST\n/pay?x=1\n<auth>\n{}\n". A null body
     * becomes an empty line, and the final newline is always present.
     */
    public static String getBeforeSign(String method, HttpUrl httpUrl, String auth, String content) {
        String uri = httpUrl.encodedPath();
        if (uri != null && httpUrl.encodedQuery() != null) {
            uri += "?" + httpUrl.encodedQuery();
        }
        String strToSign = method + "\n" + uri + "\n" + auth + "\n" + (content == null ? "" : content) + "\n";
        return strToSign;
    }

    /**
     * The private key is in the format SignHelper expects for the chosen algorithm, and unknown
     * types are signed with SHA256withRSA.
     */
    public static String getSign(String beforeSign, String signType, char[] rsa2PriKey) {
        if (TYPE_RSA2.contains(signType)) {
            return SignHelper.signSHA256WithRSA(beforeSign, rsa2PriKey);
        } else if (TYPE_SM3_SM2.contains(signType)) {
            return SignHelper.signSM3WithSM2(beforeSign, rsa2PriKey);
        } else {
            return SignHelper.signSHA256WithRSA(beforeSign, rsa2PriKey);
        }
    }

    /**
     * A charset equal to utf-8 in any letter case reuses the prebuilt constant; any other charset
     * parses a new media type on each call.
     */
    public static MediaType getMediaTypeForm(HttpRequest.HttpRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null || CHARSET.equalsIgnoreCase(httpRequestConfig.getCharset())) {
            return CONTENT_TYPE_FORM_UTF8;
        } else {
            return MediaType.parse(OkHttpUtil.MEDIA_TYPE_FORM + "; charset=" + httpRequestConfig.getCharset());
        }
    }

    public static MediaType getMediaTypeJson(HttpRequest.HttpRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null || CHARSET.equalsIgnoreCase(httpRequestConfig.getCharset())) {
            return CONTENT_TYPE_JSON_UTF8;
        } else {
            return MediaType.parse(MEDIA_TYPE_JSON + "; charset=" + httpRequestConfig.getCharset());
        }
    }

    /**
     * On a cache miss it builds a client whose read and write timeouts are the given value, with
     * its own dispatcher, thread pool and connection pool.
     */
    public static OkHttpClient getInstance(int timeout) {
        OkHttpClient okHttpClient = okHttpClientMap.get(timeout);
        if (okHttpClient == null) {
            // Because the check runs before the insert, the cache holds at most sixteen clients.
            if (okHttpClientMap.size() > INSTANCE_MAX) {
                okHttpClientMap.clear();
            }
            // The connect timeout is a fifth of the timeout with a floor of 100 ms: 5000 gives
            // 1000, and 300 gives 60, raised to 100.
            int connectTimeout = timeout / CONNECT_TIMEOUT_FACTOR;
            if (connectTimeout < CONNECT_TIMEOUT_MIN) {
                connectTimeout = CONNECT_TIMEOUT_MIN;
            }
            int numRequestsMax = StringUtil.getSystemProperty("http.max.request", REQUEST_MAX);
            int numRequestsHostMax = StringUtil.getSystemProperty("http.max.host.request", REQUEST_HOST_MAX);
            int poolCoreSize = StringUtil.getSystemProperty("http.pool.core", 0);
            // With a SynchronousQueue and no thread cap, each queued call gets a thread at once.
            // Idle threads above the core size (0 by default, set by http.pool.core) end after 60
            // s.
            ThreadPoolExecutor executorService = new ThreadPoolExecutor(
                    poolCoreSize,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    c.H("OkHttp Dispatcher", false)
            );
            Dispatcher dispatcher = new Dispatcher(executorService);
            dispatcher.setMaxRequests(numRequestsMax);
            dispatcher.setMaxRequestsPerHost(numRequestsHostMax);
            LOGGER.debug("OkHttp Dispatcher init, maxRequests:{},maxRequestsPerHost:{},poolCore:{},timeout:{}",
                    numRequestsMax, numRequestsHostMax, poolCoreSize, timeout);
            // The builder is shared and changed by each configuration call, so the lock keeps one
            // thread's dispatcher and timeouts from mixing with another's before build().
            synchronized (OkHttpClientBuilderLazyHolder.INSTANCE) {
                okHttpClient = OkHttpClientBuilderLazyHolder.INSTANCE
                        .dispatcher(dispatcher)
                        .retryOnConnectionFailure(true)
                        .connectionPool(new ConnectionPool(CONNECT_MAX, KEEP_ALIVE_DURATION_SECONDS, TimeUnit.SECONDS))
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                        .build();
            }
            okHttpClientMap.put(timeout, okHttpClient);
        }
        return okHttpClient;
    }

    /**
     * The builder is created when this holder class is first used, which happens on the first
     * cache miss.
     */
    public static class OkHttpClientBuilderLazyHolder {
        public static final OkHttpClient.Builder INSTANCE = new OkHttpClient.Builder();
    }
}
