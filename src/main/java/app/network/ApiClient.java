/*
 * Sends the app's API calls over one shared OkHttp client and hands each outcome to a
 * ResultCallback or DownloadCallback on the main thread. XML calls go through executeXmlRequest.
 * It adds action, transNo and version fields, turns the parameters into XML, signs them with
 * SHA-256 and parses the reply into XmlNodeData through parseXmlString and parseNode. JSON calls
 * go through sendJsonRequest and parse into JSONObject. Both report through notifyResult to
 * sendResultMessage, and downloadFile streams a file to app storage, reporting through
 * notifyDownload.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import com.lidroid.xutils.http.client.HttpRequest;

import app.config.AppConfig;
import app.util.DeviceUtil;
import app.util.DigestUtil;
import app.util.FileSaveUtil;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.TextFormatUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.MediaType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static, so the clients, the cookie store and the sign key are shared
 * process-wide and are set up once in the static initializer below.
 */
public class ApiClient {

    /**
     * Client used by every request method in this class; it carries the host-keyed cookie jar,
     * 40-second connect and read timeouts and TimeoutInterceptor.
     */
    public static OkHttpClient httpClient;
    /**
     * Separate client with a 5-second connect timeout, retry on connection failure and a
     * LoggingInterceptor; it has no cookie jar, so it shares no session cookies with httpClient.
     */
    public static OkHttpClient loggingClient;
    /**
     * Appended after the parameter values when ApiRequestBuilder.sign computes its MD5; read
     * through getSignKey.
     */
    public static String signKey = "YOUR_SIGN_KEY";

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // In-memory cookie jar keyed by host name only, so cookies are shared across all ports and
        // paths of a host and are lost when the process ends.
        builder.cookieJar(new CookieJar() {

            public final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                String host = url.host();
                // put replaces the whole list, so a response that sets cookies drops any others
                // kept earlier for the same host.
                cookieStore.put(host, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                String host = url.host();
                List<Cookie> cookies = cookieStore.get(host);
                // An empty list rather than null is returned for hosts with no saved cookies,
                // since OkHttp expects a non-null list.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        builder.connectTimeout(40L, TimeUnit.SECONDS);
        builder.readTimeout(40L, TimeUnit.SECONDS);

        // Added as an application interceptor, so it sees each call once rather than once per
        // network attempt.
        builder.addInterceptor(new TimeoutInterceptor());
        httpClient = builder.build();
        loggingClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(new LoggingInterceptor("TAG", true)).build();
    }

    /**
     * Wraps the given trust manager in a TLS SSLContext seeded by SecureRandom, with no key
     * managers (null), and returns its socket factory. It returns null when getInstance or init
     * throws, so callers must handle a null result.
     */
    public static SSLSocketFactory createTrustSocketFactory(TrustAllManager tm) {
        SSLSocketFactory factory = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{tm}, new SecureRandom());
            factory = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * 以下是结果返回的接口
     */
    public interface ResultCallback<T> {
        /**
         * 成功
         */
        void onRequestSuccess(HttpUri uri, T data);

        /**
         * 失败
         */
        void onRequestFailure(HttpUri uri, String rcd, String rDesc, T data);

        /**
         * 发起网络请求
         */
        void onRequestStart(HttpUri uri, boolean showProgress);

    }

    /**
     * 以下是下载文件的接口
     */
    public interface DownloadCallback {
        /**
         * These values travel as Message.what in sendDownloadMessage and pick which callback
         * method runs.
         */
        int TYPE_FAILURE = 0;
        int TYPE_SUCCESS = 1;
        int TYPE_PROGRESS = 2;

        void onComplete(File file);

        void onError(int code, String msg);

        void onProgress(long progress);
    }

    /**
     * CODE_SUCCESS is the rcd that marks an XML reply as successful, and CODE_SUCCESS_JSON is the
     * code value for JSON replies. CODE_UNKNOWN is the rcd given to failures detected on the
     * client side, such as network errors or unparsable bodies.
     */
    public interface ResultCodes {
        public static final String CODE_SUCCESS = "0000";
        public static final String CODE_SUCCESS_JSON = "200";
        public static final String CODE_UNKNOWN = "-1";
        public static final String CODE_ERROR_5348 = "5348";
    }

    /**
     * 获取signKey
     */
    public static String getSignKey() {
        return signKey;
    }

    /**
     * 向XmlNodeData添加数据，同名键已存在时合并为XmlNodeArray
     *
     * @param xmlNodes 被添加到的数据节点
     * @param key      键值
     * @param obj      值对象
     */
    public static void addXmlValue(XmlNodeData xmlNodes, String key, Object obj) {
        // The first value for a key is stored as it is; a second turns the entry into an
        // XmlNodeArray holding both, and later ones are appended. For
        // <item>a</item><item>b</item><item>c</item> the entry goes a, then [a, b], then [a, b,
        // c]. A key mapped to null counts as absent.
        if (xmlNodes.get(key) == null) {
            xmlNodes.put(key, obj);
        } else if (xmlNodes.get(key) instanceof XmlNodeArray) {
            ((XmlNodeArray) xmlNodes.get(key)).add(obj);
        } else {
            List<Object> temp = new XmlNodeArray();
            temp.add(xmlNodes.get(key));
            temp.add(obj);
            xmlNodes.remove(key);
            xmlNodes.put(key, temp);
        }
    }

    /**
     * 下载文件
     */
    public static void downloadFile(final String url, final DownloadCallback callback, final Context context) {
        // The URL is fetched as given, without the action, signature or version fields that the
        // API calls add.
        Request request = new Request.Builder().url(url).build();
        // 按已读字节数计算下载进度百分比
        ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Percentage of bytes read so far: 512 of 2048 bytes gives 0.25 * 100 = 25. Each
                // update is posted to the main thread as a TYPE_PROGRESS message.
                long progress = (long) (1.0 * bytesRead / contentLength * 100);
                notifyDownload(DownloadCallback.TYPE_PROGRESS, callback, null, progress, 0, "");
            }
        };
        // 用拦截器包装响应体以回报下载进度
        httpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // The client derived through httpClient.newBuilder() keeps its cookie jar,
                // timeouts and interceptors, and adds this network interceptor only for this
                // download.
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
            }
        }).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure or cancellation is reported with code 0.
                notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 0, "网络连接超时或网络不畅通");
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                // Codes passed on: 1 for a missing body, unavailable storage, a missing directory
                // or a write error; 0 for a network failure or too little space.
                if (responseBody == null) {
                    notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 1, "下载失败");
                    return;
                }
                //添加判断指定路径是否有足够的剩余空间
                if (!FileSaveUtil.isExternalStorageAvailable()) {
                    notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 1, "下载失败,手机存储不可用");
                    return;
                }

                // Free space is checked against the reported body length before any byte is
                // written.
                if (!FileSaveUtil.hasEnoughSpace(responseBody.contentLength())) {
                    notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 0, "下载失败,手机存储空间不足");
                    return;
                }

                // The file name is the text after the last slash of the URL, e.g.
                // .../files/app.apk gives app.apk.
                String filename = url.substring(url.lastIndexOf("/") + 1);
                InputStream is;
                File file = null;
                // The app-specific external Downloads directory; getExternalFilesDir returns null
                // when shared storage is not available.
                File parent = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (parent == null) {
                    notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 1, "下载失败,应用存储权限未开启");
                    return;
                }
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        // This branch reports through a toast and returns without calling the
                        // download callback.
                        CustomApplication.getInstance().showToast("下载文件夹创建失败");
                        return;
                    }
                }
                try {
                    is = responseBody.byteStream();
                    file = new File(parent, filename);
                    // FileOutputStream truncates an existing file of the same name, so a repeated
                    // download overwrites the earlier copy.
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns -1.
                    byte[] buf = new byte[1024];
                    int ch;
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // Success is posted only after the whole stream has been copied and both
                    // streams are closed.
                    notifyDownload(DownloadCallback.TYPE_SUCCESS, callback, file, 0, 0, "");
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyDownload(DownloadCallback.TYPE_FAILURE, callback, null, 0, 1, "下载失败,应用存储权限未开启");
                }
            }
        });
    }

    /**
     * 发送下载的结果或进度信息到观察者(在主线程中执行)
     */
    public static void sendDownloadMessage(final int type, final DownloadCallback callback, final File target, final long progress, final int rcd, final String rDesc) {
        // A new Handler bound to the main Looper is created for each call, so handleMessage runs
        // on the UI thread whichever thread calls this; the type travels as msg.what.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    // Delivery is skipped when the callback is an Activity that is finishing, or a
                    // Fragment whose Activity is finishing. A Fragment with no Activity still
                    // receives it.
                    if (callback instanceof Activity && ((Activity) callback).isFinishing())
                        return;
                    if (callback instanceof Fragment && ((Fragment) callback).getActivity() != null && ((Fragment) callback).getActivity().isFinishing())
                        return;
                    // Exactly one branch matches, since the three type constants differ.
                    if (msg.what == DownloadCallback.TYPE_SUCCESS)
                        callback.onComplete(target);
                    if (msg.what == DownloadCallback.TYPE_FAILURE)
                        callback.onError(rcd, rDesc);
                    if (msg.what == DownloadCallback.TYPE_PROGRESS)
                        callback.onProgress(progress);
                }
            }
        }.sendEmptyMessage(type);
    }

    /**
     * Each call returns a new, mutable map; executeXmlRequest writes into the map it is given, so
     * a mutable map is required.
     */
    public static HashMap<String, String> newParams() {
        return new HashMap<>();
    }

    /**
     * Parameters for the newVersion message: deviceType 0 and the app's version code as ver.
     */
    public static HashMap<String, String> newVersionParams() {
        HashMap<String, String> params = newParams();
        params.put("deviceType", "0");
        params.put("ver", DeviceUtil.versionCode + "");
        params.put("msg", "newVersion");
        return params;
    }

    /** Names some callers use for {@link #newParams()}. */
    public static HashMap<String, String> createParams() {
        return newParams();
    }

    public static HashMap<String, String> createBaseParams() {
        return newParams();
    }

    public static HashMap<String, String> getCommonParams() {
        return newParams();
    }

    public static HashMap<String, String> newKeyParams() {
        return newParams();
    }

    /** Names some callers use for {@link #postXml}, {@link #postXmlCached}, {@link #postXmlWithFiles} and {@link #newRequest}. */
    public static void request(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback) {
        postXml(uri, params, callback);
    }

    /**
     * This overload passes showProgress on to postXmlCached, which hands it to onRequestStart; the
     * three-argument forms always pass true.
     */
    public static void request(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback, boolean showProgress) {
        postXmlCached(uri, params, callback, showProgress);
    }

    public static void requestWithLoading(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback, boolean showProgress) {
        postXmlCached(uri, params, callback, showProgress);
    }

    public static void requestDefault(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback) {
        postXml(uri, params, callback);
    }

    public static void post(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback) {
        postXml(uri, params, callback);
    }

    /**
     * files maps form field names to local file paths.
     */
    public static void postWithFiles(HttpUri uri, Map<String, String> params, HashMap<String, String> files, final ResultCallback<XmlNodeData> callback) {
        postXmlWithFiles(uri, params, files, callback);
    }

    public static ApiRequestBuilder request(HttpUri uri) {
        return newRequest(uri);
    }

    /** A call on the shared client (cookie jar and per-action timeouts included). */
    public static Call newCall(Request request) {
        return httpClient.newCall(request);
    }

    /**
     * 以下是请求接口及各种请求出发的接口，请求以xml格式为主，然后解析成XmlNodeData数据供调用层使用
     * 也有解析json 格式的，则是以 json 字符串为基础解析成jsonObject,最终以json对象呈现
     **/
    public static void sendXmlRequest(HttpRequest.HttpMethod method, final HttpUri uri, Map<String, String> paramMap, final ResultCallback<XmlNodeData> callback, boolean showProgress, boolean usePathUrl) {
        // Passes null files, so the request is built as a form POST or as a GET according to
        // method.
        executeXmlRequest(method, uri, paramMap, null, callback, showProgress, usePathUrl);
    }

    public static void sendXmlRequestWithFiles(HttpRequest.HttpMethod method, final HttpUri uri, Map<String, String> paramMap, HashMap<String, String> files, final ResultCallback<XmlNodeData> callback, boolean showProgress, boolean usePathUrl) {
        executeXmlRequest(method, uri, paramMap, files, callback, showProgress, usePathUrl);
    }

    public static void postXml(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback) {
        // Posts with showProgress true to AppConfig.apiUrl as it stands, with the action sent as a
        // field.
        sendXmlRequest(HttpRequest.HttpMethod.POST, uri, params, callback, true, false);
    }

    public static void postXmlCached(HttpUri uri, Map<String, String> params, final ResultCallback<XmlNodeData> callback, boolean showProgress) {
        sendXmlRequest(HttpRequest.HttpMethod.POST, uri, params, callback, showProgress, false);
    }

    public static void postXmlWithFiles(HttpUri uri, Map<String, String> params, HashMap<String, String> files, final ResultCallback<XmlNodeData> callback) {
        sendXmlRequestWithFiles(HttpRequest.HttpMethod.POST, uri, params, files, callback, true, false);
    }

    public static void postXmlWithFilesCached(HttpUri uri, Map<String, String> params, HashMap<String, String> files, final ResultCallback<XmlNodeData> callback, boolean showProgress) {
        sendXmlRequestWithFiles(HttpRequest.HttpMethod.POST, uri, params, files, callback, showProgress, false);
    }

    public static void executeXmlRequest(HttpRequest.HttpMethod method, final HttpUri uri, Map<String, String> paramMap, HashMap<String, String> files, final ResultCallback<XmlNodeData> callback, boolean showProgress, boolean usePathUrl) {
        // A fresh 32-character nonce and the millisecond timestamp go into each signature, so two
        // identical parameter maps still produce different signatures.
        String nonce = TextFormatUtil.randomCode(32);
        String timestamp = System.currentTimeMillis() + "";
        String url = AppConfig.apiUrl;
        // Path mode drops the last three characters of AppConfig.apiUrl and appends the action
        // name; a base ending in /abc with action getList would give .../getList.
        if (usePathUrl) {
            url = url.substring(0, url.length() - 3) + uri.toString();
        }
        // These writes go into the caller's map, so paramMap must be non-null and mutable, and the
        // caller sees the added fields afterwards. A transNo the caller supplied is kept;
        // otherwise the timestamp is used.
        paramMap.put("action", uri.toString());
        if (TextUtils.isEmpty(paramMap.get("transNo"))) {
            paramMap.put("transNo", timestamp);
        }

        // Only the saveDeviceToken action leaves out ver and verNm.
        if (!"saveDeviceToken".equals(uri.toString())) {
            paramMap.put("ver", DeviceUtil.versionCode + "");
            paramMap.put("verNm", DeviceUtil.versionName + "");
        }

        Request request = null;
        try {
            /** 根据是否有文件 组装请求体*/
            if (files != null && files.size() > 0) {//如果上传文件，走这里
                MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
                multiPartBuilder.setType(MultipartBody.FORM);
                for (String key : files.keySet()) {
                    String path = files.get(key);
                    // The MIME type is chosen by suffix alone: paths ending in png or PNG go as
                    // image/png, and anything else, including .Png or .gif, goes as image/jpeg.
                    if (!path.endsWith("png") && !path.endsWith("PNG")) {
                        multiPartBuilder.addFormDataPart(key, new File(path).getName(), RequestBody.create(MediaType.parse("image/jpeg"), new File(path)));
                    } else {
                        multiPartBuilder.addFormDataPart(key, new File(path).getName(), RequestBody.create(MediaType.parse("image/png"), new File(path)));
                    }
                }
                // The XML is built after the map already holds action, transNo and the version
                // fields, so the signature covers them.
                String xmlData = TextFormatUtil.toXml(paramMap);//参数转xml
                // The server must rebuild the same string in the same order (key, then XML, then
                // nonce, then timestamp) to check the SHA-256.
                String reqSign = DigestUtil.sha256(DigestUtil.ENCODED_KEY + xmlData + nonce + timestamp);//加密签名
                // In multipart mode the signed fields travel as plain form parts next to the
                // files.
                multiPartBuilder.addFormDataPart("reqData", xmlData).addFormDataPart("nonce", nonce).addFormDataPart("timestamp", timestamp).addFormDataPart("sign", reqSign);

                MultipartBody multipartBody = multiPartBuilder.build();
                // The HttpUri is stored as the request tag; the callbacks read it back from
                // call.request().tag() to report which action finished.
                request = new Request.Builder().url(url).post(multipartBody).tag(uri).build();

            } else if (method.equals(HttpRequest.HttpMethod.GET)) {
                String xmlData = TextFormatUtil.toXml(paramMap);//参数转xml
                String reqSign = DigestUtil.sha256(DigestUtil.ENCODED_KEY + xmlData + nonce + timestamp);//加密签名
                // In GET mode only the XML text goes into the URL, appended after ? as it stands.
                url = url + "?" + xmlData;
                request = new Request.Builder().url(url).tag(uri).build();
            } else {
                String xmlData = TextFormatUtil.toXml(paramMap);//参数转xml
                String reqSign = DigestUtil.sha256(DigestUtil.ENCODED_KEY + xmlData + nonce + timestamp);//加密签名
                // A form POST with four fields: reqData holding the XML, then nonce, timestamp and
                // sign.
                FormBody body = new FormBody.Builder().add("reqData", xmlData).add("nonce", nonce).add("timestamp", timestamp).add("sign", reqSign).build();
                request = new Request.Builder().url(url).post(body).tag(uri).build();
            }

        } catch (Exception e) {
            // Any build error, such as a malformed URL rejected by Request.Builder or a null file
            // path, is reported as CODE_UNKNOWN on the main thread, and no call is made.
            e.printStackTrace();
            notifyResult(false, callback, uri, ResultCodes.CODE_UNKNOWN, "哎呀~，出错了，请稍后重试", null);
            return;
        }
        Call call = httpClient.newCall(request);
        // onRequestStart runs synchronously on the calling thread before the call is queued, so a
        // progress indicator can appear before any result arrives.
        if (callback != null)
            callback.onRequestStart(uri, showProgress);
        Logger.info("TAG", "==========================");
        Logger.info("TAG", "uri= " + uri);
        Logger.info("TAG", paramMap.toString());
        Logger.info("TAG", "==========================");
        // enqueue runs the call on OkHttp's dispatcher threads; both callbacks below only hand
        // results to notifyResult, which moves them to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败或被取消会被回调这里
                e.printStackTrace();
                notifyResult(false, callback, (HttpUri) call.request().tag(), ResultCodes.CODE_UNKNOWN, "网络连接超时或网络不畅通", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                String string = null;
                if (responseBody != null) {
                    try {
                        // string() reads the whole body into memory and closes it; a read error
                        // leaves string null, which falls into the empty-body branch.
                        string = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The HTTP status is not checked: any non-empty body is parsed, and the outcome
                // rests on its rcd element.
                if (!TextUtils.isEmpty(string)) {
                    String rcd = ResultCodes.CODE_UNKNOWN;
                    try {
                        XmlNodeData node = parseXml(string);
                        rcd = node.getText("rcd");
                        // rcd 0000 means success; any other rcd is a failure carrying the server's
                        // rDesc and the parsed node.
                        if (ResultCodes.CODE_SUCCESS.equals(rcd)) {
                            notifyResult(true, callback, (HttpUri) call.request().tag(), null, null, node);
                        } else {
                            notifyResult(false, callback, (HttpUri) call.request().tag(), rcd, node.getText("rDesc"), node);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // rcd is still CODE_UNKNOWN when parsing threw before it was read.
                        notifyResult(false, callback, (HttpUri) call.request().tag(), rcd, "哎呀~，出错了，请稍后重试", null);
                    }
                } else {
                    // An empty or unreadable body is reported as a timeout with CODE_UNKNOWN.
                    notifyResult(false, callback, (HttpUri) call.request().tag(), ResultCodes.CODE_UNKNOWN, "请求超时了~，请重试", null);
                }
            }
        });
    }

    /**
     * Unlike the XML path, no action, transNo or version fields, nonce or signature are added; the
     * parameters are sent as they are.
     */
    public static void sendJsonRequest(HttpRequest.HttpMethod method, final HttpUri uri, Map<String, String> paramMap, HashMap<String, String> files, final ResultCallback<JSONObject> callback, boolean showProgress) {
        String imageMimeType = null;
        String url = AppConfig.apiUrl;
        // The JSON path always uses the path form of the URL: apiUrl without its last three
        // characters, followed by the action name.
        url = url.substring(0, url.length() - 3) + uri.toString();
        Request request = null;
        try {
            /** 根据是否有文件 组装请求体*/
            if (files != null && !files.isEmpty()) {//如果上传文件，走这里
                MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
                multiPartBuilder.setType(MultipartBody.FORM);
                for (Map.Entry<String, String> stringStringEntry : files.entrySet()) {
                    String path = stringStringEntry.getValue();
                    if (!path.endsWith("png") && !path.endsWith("PNG")) {
                        imageMimeType = "image/jpeg";
                    } else {
                        imageMimeType = "image/png";
                    }
                    multiPartBuilder.addFormDataPart(stringStringEntry.getKey(), new File(path).getName(), RequestBody.create(MediaType.parse(imageMimeType), new File(path)));
                }
                // Parameters follow the files as plain text parts.
                if (paramMap != null && !paramMap.isEmpty()) {
                    for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
                        multiPartBuilder.addFormDataPart(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                MultipartBody multipartBody = multiPartBuilder.build();
                request = new Request.Builder().url(url).post(multipartBody).tag(uri).build();
            } else if (method.equals(HttpRequest.HttpMethod.GET)) {
                StringBuilder urlBuilder = new StringBuilder(url);
                urlBuilder.append("?");
                if (paramMap != null && !paramMap.isEmpty()) {
                    for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
                        // Keys and values are appended as given, without URL encoding.
                        urlBuilder.append(stringStringEntry.getKey()).append("=").append(stringStringEntry.getValue()).append("&");
                    }
                }
                // Removes the last character, which is the trailing & or, with no parameters, the
                // ?. {a=1, b=2} gives url?a=1&b=2& and then url?a=1&b=2; an empty map gives url?
                // and then url.
                urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
                request = new Request.Builder().url(urlBuilder.toString()).tag(uri).build();
            } else {
                //如果提交字符串，走这里
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (paramMap != null && !paramMap.isEmpty()) {
                    for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
                        formBuilder.add(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                request = new Request.Builder().url(url).post(formBuilder.build()).tag(uri).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false, callback, uri, ResultCodes.CODE_UNKNOWN, "哎呀~，出错了，请稍后重试", null);
            return;
        }
        Call call = httpClient.newCall(request);
        if (callback != null)
            callback.onRequestStart(uri, showProgress);
        Logger.info("TAG", "==========================");
        Logger.info("TAG", "uri= " + uri);
        Logger.info("TAG", paramMap != null ? paramMap.toString() : "");
        Logger.info("TAG", "==========================");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败或被取消会被回调这里
                e.printStackTrace();
                notifyResult(false, callback, (HttpUri) call.request().tag(), ResultCodes.CODE_UNKNOWN, "网络连接超时或网络不畅通", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = response.body();
                String string = null;
                if (responseBody != null) {
                    try {
                        string = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyResult(false, callback, (HttpUri) call.request().tag(), ResultCodes.CODE_UNKNOWN, "哎呀~，出错了，请稍后重试", null);
                }
                if (!TextUtils.isEmpty(string)) {
                    String rcd = ResultCodes.CODE_UNKNOWN;
                    try {
                        JSONObject node = new JSONObject(string);
                        rcd = node.optString("code");
                        // A JSON reply succeeds when code equals 200; otherwise desc is passed as
                        // the failure text along with the parsed object.
                        if (ResultCodes.CODE_SUCCESS_JSON.equals(rcd)) {
                            notifyResult(true, callback, (HttpUri) call.request().tag(), null, null, node);
                        } else {
                            notifyResult(false, callback, (HttpUri) call.request().tag(), rcd, node.optString("desc"), node);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(false, callback, (HttpUri) call.request().tag(), rcd, "哎呀~，出错了，请稍后重试", null);
                    }
                } else {
                    notifyResult(false, callback, (HttpUri) call.request().tag(), ResultCodes.CODE_UNKNOWN, "请求超时了~，请重试", null);
                }

            }
        });
    }


    /**
     * Passes true as showProgress.
     */
    public static void getJsonCached(HttpUri uri, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        sendJsonRequest(HttpRequest.HttpMethod.GET, uri, params, null, callback, true);
    }

    /**
     * Passes false as showProgress to onRequestStart.
     */
    public static void getJsonUncached(HttpUri uri, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        sendJsonRequest(HttpRequest.HttpMethod.GET, uri, params, null, callback, false);
    }

    public static void postJson(HttpUri uri, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        sendJsonRequest(HttpRequest.HttpMethod.POST, uri, params, null, callback, true);
    }


    /**
     * 通知下载的结果信息
     */
    public static void notifyDownload(int type, DownloadCallback callback, File target, long progress, int rcd, String rDesc) {
        // Every download outcome and progress update reaches the main thread through here.
        sendDownloadMessage(type, callback, target, progress, rcd, rDesc);
    }

    /**
     * 发送请求的结果回去到各个请求回调方法中(在主线程中执行)
     */
    public static <T> void sendResultMessage(final boolean flag, final ResultCallback<T> callback, final HttpUri uri, final String rcd, final String rDesc, final T data) {
        // The same main-thread handoff and finishing-screen check as sendDownloadMessage; an empty
        // Message is enough, since the outcome is held in the handler's captured final variables.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    if (callback instanceof Activity && ((Activity) callback).isFinishing())
                        return;
                    if (callback instanceof Fragment) {
                        Activity activity = ((Fragment) callback).getActivity();
                        if (activity != null && activity.isFinishing())
                            return;
                    }
                    // flag true calls onRequestSuccess with the data alone; false passes rcd,
                    // rDesc and the parsed data, which may be null.
                    if (flag) {
                        callback.onRequestSuccess(uri, data);
                    } else {
                        callback.onRequestFailure(uri, rcd, rDesc, data);
                    }
                }
            }
        }.sendMessage(new Message());
    }

    /**
     * 统一通知请求结果的信息
     */
    public static void notifyResult(boolean flag, ResultCallback callback, HttpUri uri, String rcd, String rDesc, Object obj) {
        // The raw ResultCallback and Object types let the XML and JSON paths share one entry point
        // into the generic sendResultMessage.
        sendResultMessage(flag, callback, uri, rcd, rDesc, obj);
    }

    /**
     * 解析报文
     */
    public static XmlNodeData parseXml(String xmlStr) throws ParserConfigurationException, IOException, SAXException {
        return parseXmlString(xmlStr);
    }

    /**
     * An element whose only child is a text node becomes a string entry under its name, e.g.
     * <rcd>0000</rcd> gives rcd mapped to 0000. Any other node gets a nested XmlNodeData, and each
     * child is parsed into it, so repeated child names become an XmlNodeArray through addXmlValue.
     */
    public static void parseNode(Node node, XmlNodeData parent) {
        NodeList nodes = node.getChildNodes();
        // A node with no children, such as an empty element or whitespace text between elements,
        // takes the else branch and is stored as an empty XmlNodeData under its node name, which
        // is #text for text nodes.
        if (nodes.getLength() == 1 && Node.TEXT_NODE == nodes.item(0).getNodeType()) {
            addXmlValue(parent, node.getNodeName(), nodes.item(0).getNodeValue());
        } else {
            XmlNodeData xTemp = new XmlNodeData();
            addXmlValue(parent, node.getNodeName(), xTemp);
            for (int i = 0; i < nodes.getLength(); i++) {
                parseNode(nodes.item(i), xTemp);
            }
        }
    }

    /**
     * 创建请求构造器
     **/
    public static ApiRequestBuilder newRequest(HttpUri uri) {
        // Each call returns a new builder with empty params, files and sign list.
        return new ApiRequestBuilder(uri);
    }

    /**
     * 构造一些通用的请求参数，以ApiRequestBuilder 实例方式组装，最终发送请求
     */
    public static class ApiRequestBuilder {
        public HttpUri uri;
        /**
         * Names of the parameters in the order they were added, excluding sign; sign() joins their
         * values in this order. A key added twice appears twice.
         */
        public List<String> signParamNames;
        public Map<String, String> params;
        /**
         * Maps a form field name to the local path of a file to upload; filled through addHeader
         * and addFile.
         */
        public HashMap<String, String> files;
        public ResultCallback<XmlNodeData> callback;
        /**
         * Handed to onRequestStart as showProgress when send() runs; true unless changed.
         */
        public boolean cacheEnabled = true;

        public ApiRequestBuilder(HttpUri uri) {
            this.uri = uri;
            signParamNames = new ArrayList<>();
            params = new HashMap<>();
            files = new HashMap<>();
        }

        /**
         * 结果请求回调
         */
        public ApiRequestBuilder setCallback(ResultCallback<XmlNodeData> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 请求参数添加
         */
        public ApiRequestBuilder addParam(String key, String value) {
            // A repeated key overwrites its value in params but is listed again in signParamNames,
            // so its latest value enters the signature twice.
            params.put(key, value);
            if (!key.equals("sign")) {
                signParamNames.add(key);
            }
            return this;
        }

        /**
         * 请求参数添加
         */
        public ApiRequestBuilder addParams(Map<String, String> params) {
            // Names are listed in the given map's iteration order, which for a HashMap does not
            // follow insertion, and the signature string follows that order.
            this.params.putAll(params);
            for (String param : params.keySet()) {
                if (!param.equals("sign")) {
                    this.signParamNames.add(param);
                }
            }
            return this;
        }

        public ApiRequestBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * The flag travels to onRequestStart(uri, showProgress), where the screens show their loading
         * dialog, so these names set the same field.
         */
        public ApiRequestBuilder showProgress(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder setShowProgress(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder showLoading(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder setShowLoading(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder setShowDialog(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder setCacheable(boolean show) {
            return setCacheEnabled(show);
        }

        public ApiRequestBuilder callback(ResultCallback<XmlNodeData> callback) {
            return setCallback(callback);
        }

        public ApiRequestBuilder setListener(ResultCallback<XmlNodeData> callback) {
            return setCallback(callback);
        }

        public ApiRequestBuilder param(String key, String value) {
            return addParam(key, value);
        }

        public ApiRequestBuilder params(Map<String, String> params) {
            return addParams(params);
        }

        public ApiRequestBuilder setParams(Map<String, String> params) {
            return addParams(params);
        }

        public ApiRequestBuilder addFile(String key, String path) {
            // The key becomes the multipart field name and the path is the file sent.
            return addHeader(key, path);
        }

        public ApiRequestBuilder withSign() {
            return sign();
        }

        /** Nothing to prepare: the request is put together in send(). */
        public ApiRequestBuilder prepare() {
            return this;
        }

        public void execute() {
            send();
        }

        /**
         * 添加要上传的文件（键为表单字段名，值为文件路径）
         */
        public ApiRequestBuilder addHeader(String key, String value) {
            files.put(key, value);
            return this;
        }

        /**
         * 开始请求
         */
        public void send() {
            // Always takes the file-capable path; with no files added, executeXmlRequest falls
            // back to the signed form POST. The action, transNo, ver and verNm fields it adds come
            // after sign() and so are not part of the MD5.
            postXmlWithFilesCached(uri, params, files, callback, cacheEnabled);
        }

        /**
         * 签名
         */
        public ApiRequestBuilder sign() {
            // Call this after every parameter has been added; values added later are not covered.
            StringBuilder s = new StringBuilder();
            // A null value appends the text null.
            for (String paramName : signParamNames)
                s.append(params.get(paramName));
            // MD5 of the joined values followed by the sign key, in lower case: after adding a=1
            // and then b=2, the input is 12 followed by the key.
            String md5sign = Md5Utils.md5(s.append(getSignKey()).toString()).toLowerCase();
            // An existing sign parameter is kept, so a second sign() call or a sign passed in by
            // the caller leaves the first value in place.
            if (params.get("sign") == null)
                params.put("sign", md5sign);
            return this;
        }
    }

    public static XmlNodeData parseXmlString(String xmlStr) throws ParserConfigurationException, IOException, SAXException {
        XmlNodeData result = new XmlNodeData();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 不展开实体引用，防止外部实体注入
        dbf.setExpandEntityReferences(false);
        DocumentBuilder builder = dbf.newDocumentBuilder();
        // getBytes encodes with the platform default charset, which is UTF-8 on Android.
        Document doc = builder.parse(new ByteArrayInputStream(xmlStr.getBytes()));
        // getFirstChild is the root element unless a comment, processing instruction or doctype
        // comes first; the root's own name is dropped, and only its children fill the result.
        Node root = doc.getFirstChild();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            parseNode(nodes.item(i), result);
        }
        return result;
    }
}
