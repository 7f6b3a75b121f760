/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns the response as a string,
 * or null on failure or, by default, on any status other than 200. Each public get/post overload
 * builds an HttpGet or HttpPost and hands it to doHttpRequest. The request can carry a query
 * string, a URL-encoded form, a raw string body or a multipart body. doHttpRequest builds a fresh
 * client from an HttpRequestConfig, applies the referer and the header map, executes the request,
 * then closes the response and the client. Image responses come back as Base64 text, while gzip
 * and zip responses are written to a temporary file whose path is returned instead of the body.
 */
package cn.jalrivia.http;

import cn.jalrivia.helper.ClazzHelper;
import cn.jalrivia.library.Log;
import cn.jalrivia.util.CurrencyUtil;
import cn.jalrivia.util.FileUtil;
import cn.jalrivia.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.springframework.util.ResourceUtils;

@SuppressWarnings({"all"})
public class HttpRequest implements Serializable {
    public static final long serialVersionUID = -1409714020256810180L;
    public static final String DEFAULT_CHARSET = "UTF-8";
    // Response Content-Type values are lower-cased and must equal a whole entry here, so a value
    // with parameters such as "image/png; charset=x" matches nothing and falls to the text branch.
    public static final List<String> IMG_LIST = Arrays.asList("image/jpeg", "image/png", "image/gif");
    public static final List<String> GZIP_LIST = Arrays.asList("application/x-gzip");
    // application/octet-stream counts as a zip, so any generic binary response is saved to a .zip
    // temp file and its path returned.
    public static final List<String> ZIP_LIST = Arrays.asList("application/octet-stream", "application/zip", "application/x-zip-compressed");

    // With debug on, messages go to Log.info. Otherwise they go to Log4j2 at debug level only when
    // Log.isLog4j2 is true, and are dropped in every other case.
    public static void _debug(HttpRequestConfig requestConfig, Object mesage) {
        if(requestConfig.isDebug()){
            Log.info(mesage);
            return;
        }

        if(Log.isLog4j2){
            LogManager.getLogger(HttpRequest.class.getName()).debug(mesage);
            return;
        }

    }
    /**
     * @param httpRequestBase 发送请求
     * @return String
     */
    @SuppressWarnings("all")
    public static String doHttpRequest(HttpRequestBase httpRequestBase, HttpRequestConfig requestConfig) {
        CloseableHttpClient httpClient = null;
        String responseContent = "";
        CloseableHttpResponse response = null;
        // Start time in nanoseconds. The finally block divides the elapsed time by 1e9 to log
        // seconds with six decimals, so 1234567000 ns logs as 1.234567s.
        long start = System.nanoTime();
        // A new client is built for every call and closed in the finally block, so the pool limits
        // from the config apply only to connections inside this one client.
        httpClient = getHttpClient2(requestConfig);
        try {
            _debug(requestConfig, "-->>SEND: " + httpRequestBase.toString());
            // Only entity-carrying requests such as HttpPost reach this branch. Their body is
            // turned into text for the PARAMS log line, and a read error there is only logged, so
            // the request is still sent.
            if (httpRequestBase instanceof HttpEntityEnclosingRequest) {
                HttpEntity httpEntity = ((HttpEntityEnclosingRequest) httpRequestBase).getEntity();
                try {
                    httpEntity.getContent();
                    _debug(requestConfig, "-->>PARAMS: " + (httpEntity == null ? "" : EntityUtils.toString(httpEntity)));
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
            // The referer is set before the config's header map is applied, so a "referer" entry
            // in the map replaces it. This is also where the Content-Type stored in the config by
            // postFormMap or postJson becomes a request header.
            httpRequestBase.setHeader("referer", requestConfig.getReferer()); //访问参数
            for (Map.Entry<String, String> entry : requestConfig.getHeaders().entrySet()) {
                httpRequestBase.setHeader(entry.getKey(), entry.getValue()); //头部参数
            }
            response = httpClient.execute(httpRequestBase);

            _debug(requestConfig, "<<--RESPONSE: " + response.toString());
            //非200不返回
            if (requestConfig.isForceStatus200() && response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                _debug(requestConfig, "<<--RECEIVE CODE: " + response.getStatusLine().getStatusCode());
                return null;
            }
            // Only the first Content-Type header picks the branch. A response with no Content-Type
            // header is read as text in the outer else.
            Header[] headers = response.getHeaders(HttpHeaders.CONTENT_TYPE);
            if (headers != null && headers.length > 0) {
                String type = headers[0].getValue().toLowerCase();
                if (IMG_LIST.contains(type)) { //图片类型
                    // Images are streamed to a temp .jpg whatever their real format, converted to
                    // Base64 by FileUtil, and then the file is deleted. If the download fails, the
                    // method returns null.
                    String tmpDownloadFile = getTmpDownloadFile(requestConfig.downFileRoot,".jpg");
                    if (!downloadFile(response, requestConfig, tmpDownloadFile)) {
                        return null;
                    }
                    //处理图片转换为Base64
                    responseContent = FileUtil.getImageBase64(tmpDownloadFile);
                    new File(tmpDownloadFile).delete();
                }else if(GZIP_LIST.contains(type)){
                    //存储到文件
                    responseContent = getTmpDownloadFile(requestConfig.downFileRoot,".gzip");
                    if (!downloadFile(response, requestConfig, responseContent)) {
                        return null;
                    }
                }else if(ZIP_LIST.contains(type)){
                    //存储到文件
                    responseContent = getTmpDownloadFile(requestConfig.downFileRoot,".zip");
                    if (!downloadFile(response, requestConfig, responseContent)) {
                        return null;
                    }
                }else{
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // EntityUtils prefers the charset declared by the response and falls back
                        // to the configured one only when none is declared.
                        responseContent = EntityUtils.toString(entity, requestConfig.getCharset());
                    }
                    _debug(requestConfig, "<<--RECEIVE: " + responseContent);
                    // consume reads and discards anything left in the entity so the connection is
                    // released. It accepts a null entity.
                    EntityUtils.consume(entity);
                }
            }else{
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    responseContent = EntityUtils.toString(entity, requestConfig.getCharset());
                }
                _debug(requestConfig, "<<--RECEIVE: " + responseContent);
                EntityUtils.consume(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The response is closed before the client, each inside its own try, so a failing
            // close still lets the other close run and the timing line be logged.
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            _debug(requestConfig, "HttpClient Time elapsed: " + CurrencyUtil.divide(System.nanoTime() - start, 1000000000d, 6) + "s. URL: " + httpRequestBase.getURI());
        }
        return responseContent;
    }

    // Copies the entity stream to downFilePath in 64 KB chunks, and try-with-resources closes both
    // streams on every path. The parent directory must already exist, because FileOutputStream
    // does not create it. Any Throwable is printed and reported as false, which doHttpRequest
    // turns into a null result.
    public static boolean downloadFile(CloseableHttpResponse response, HttpRequestConfig requestConfig, String downFilePath){
        _debug(requestConfig,downFilePath);
        try (
                InputStream inputStream = response.getEntity().getContent();
                FileOutputStream fos = new FileOutputStream(downFilePath)) {
            byte[] buffer = new byte[64 * 1024]; // 可以调整缓冲区大小
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Encodes in application/x-www-form-urlencoded style, so a space becomes '+'. An unknown
    // charset name prints the error and returns the value unencoded.
    public static String encode(String value, String charset) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String get(String url) {
        final HttpRequest.HttpRequestConfig requestConfig = HttpRequest.HttpRequestConfig.createDefault();
        return doHttpRequest(new HttpGet(url), requestConfig);
    }

    public static String get(String url, HttpRequestConfig requestConfig) {
        return doHttpRequest(new HttpGet(url), requestConfig);
    }

    public static String get(String url, Object params) {
        final HttpRequest.HttpRequestConfig requestConfig = HttpRequest.HttpRequestConfig.createDefault();
        return get(url, params, requestConfig);
    }

    public static String get(String url, Object params, HttpRequestConfig requestConfig) {
        if (params != null) {
            StringBuilder paramStr = new StringBuilder();
            for (Map.Entry entry : ClazzHelper.KV(params).entrySet()) {
                paramStr.append("&");
                paramStr.append(entry.getKey());
                paramStr.append("=");
                paramStr.append(encode(entry.getValue().toString(), requestConfig.getCharset()));
            }
            if (url.indexOf("?") > -1) {
                url = url + paramStr;
            } else if (paramStr.length() > 0) {
                url = url + "?" + paramStr.toString().substring(1);
            }
        }
        return doHttpRequest(new HttpGet(url), requestConfig);
    }

    // Delegates to HttpClient's default verifier, which checks the server certificate against the
    // requested host name.
    public static HostnameVerifier getDefaultHostnameVerifier() {
        return SSLConnectionSocketFactory.getDefaultHostnameVerifier();
    }

    /**
     * @param requestConfig 请求配置
     * @return CloseableHttpClient
     * @Description 获取Http客户端连接对象
     */
    public static CloseableHttpClient getHttpClient(HttpRequest.HttpRequestConfig requestConfig) {
        // Unlike getHttpClient2, which doHttpRequest uses, this variant applies the full timeout
        // to both connect and read. When poolSize is positive, it attaches the single shared
        // connection manager from the lazy holder.
        RequestConfig.Builder configBuilder = RequestConfig.custom();
        // 设置读取超时
        configBuilder.setSocketTimeout(requestConfig.getTimeout());
        // 设置连接超时
        configBuilder.setConnectTimeout(requestConfig.getTimeout());
        //创建默认配置信息：
        RequestConfig defaultsRequestConfig = configBuilder.build();
        // 创建httpClientBuilder
        HttpClientBuilder httpClientBuilder = HttpClients.custom()
                .setRedirectStrategy(new LaxRedirectStrategy())
                .setUserAgent(requestConfig.getUserAgent())
                .setDefaultRequestConfig(defaultsRequestConfig);
        //连接池配置
        if (requestConfig.getPoolSize() > 0) {
            //连接管理器：单例
            PoolingHttpClientConnectionManager poolManager = HttpRequest.PoolingHttpClientConnectionManagerSingletonLazyHolder.INSTANCE;
            // The shared manager is resized on each call, so the last config's poolSize sets the
            // limits for every client using it, with the per-route cap equal to the total.
            poolManager.setMaxTotal(requestConfig.getPoolSize());//最大连接数
            poolManager.setDefaultMaxPerRoute(requestConfig.getPoolSize());//最大路由
            httpClientBuilder.setConnectionManager(poolManager);
        }
        setCustomSSL(httpClientBuilder, requestConfig);
        return httpClientBuilder.build();
    }

    /**
     * @param requestConfig 请求配置
     * @return CloseableHttpClient
     * @Description 获取Http客户端连接对象
     */
    public static CloseableHttpClient getHttpClient2(HttpRequest.HttpRequestConfig requestConfig) {

        // The connect timeout is a fifth of the read timeout, with a floor of 100 ms. The default
        // 10000 gives 2000 ms, while 300 gives 60, which is raised to 100.
        int connectionTimeOut = requestConfig.getTimeout()/5;
        if (connectionTimeOut < 100) {
            // 连接超时时间
            connectionTimeOut = 100;
        }


        //创建默认配置信息：
        RequestConfig defaultsRequestConfig = RequestConfig
                .custom().setConnectTimeout(connectionTimeOut).setSocketTimeout(requestConfig.getTimeout()).build();
        // 创建httpClientBuilder
        HttpClientBuilder httpClientBuilder = HttpClients.custom()
                .setRedirectStrategy(new LaxRedirectStrategy())
                .setUserAgent(requestConfig.getUserAgent())
                .setMaxConnTotal(requestConfig.getPoolSize())
                .setMaxConnPerRoute(requestConfig.getPoolSize())
                .setDefaultRequestConfig(defaultsRequestConfig);
        // Runs after the pool and timeout settings so the TLS socket factory is in place before
        // build(). The pool created by build() belongs to this client alone.
        setCustomSSL(httpClientBuilder, requestConfig);
        return httpClientBuilder.build();
    }

    /**
     * @return javax.net.ssl.SSLContext
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     */
    public static SSLContext getSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
        // Null key and trust managers make JSSE use its installed defaults. No client certificate
        // is presented, and server certificates are checked against the default trust store.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    // Builds a name from the current time in milliseconds and a random UUID, for example
    // "<root>/file.tmp.file.1234567890123.<uuid>.zip". The temp directory is used when no root is given.
    public static String getTmpDownloadFile(String downFileRoot, String fileExt) {
        if (downFileRoot == null) {
            downFileRoot = System.getProperty("java.io.tmpdir");
        }
        // The millisecond time plus a random UUID keeps concurrent downloads from picking the same
        // file name.
        return downFileRoot + "/file.tmp.file."+System.currentTimeMillis()+"."+UUID.randomUUID()+fileExt; // 下载的临时文件
    }

    /**
     * @Description 发送POST请求
     */
    public static String post(String url) {
        // A null argument selects the Map overload, the most specific match, and goes through
        // ClazzHelper.KV before reaching postFormMap.
        return post(url, null, HttpRequest.HttpRequestConfig.createDefault());
    }

    public static String post(String url, HttpRequestConfig httpRequestConfig) {
        return post(url, null, httpRequestConfig);
    }

    public static String post(String url, Map<String, String> params) {
        final HttpRequest.HttpRequestConfig requestConfig = HttpRequest.HttpRequestConfig.createDefault();
        return post(url, params, requestConfig);
    }

    // The object is turned into key/value pairs by ClazzHelper.KV and sent as a URL-encoded form.
    public static String post(String url, Object params) {
        final HttpRequest.HttpRequestConfig requestConfig = HttpRequest.HttpRequestConfig.createDefault();
        return post(url, params, requestConfig);
    }

    public static String post(String url, Object params, HttpRequestConfig requestConfig) {
        return postFormMap(url, ClazzHelper.KV(params), requestConfig);
    }

    public static String post(String url, Map<String, String> params, HttpRequestConfig requestConfig) {
        return postFormMap(url, ClazzHelper.KV(params), requestConfig);
    }

    /**
     * 发送表单Post请求 静默失败机制：catch住错误后打印，不抛出给Caller
     */
    public static String postFormMap(String url, Map<Object, Object> params, HttpRequest.HttpRequestConfig requestConfig) {
        HttpPost httpPost = new HttpPost(url);
        //默认参数
        requestConfig.setHeaders("Content-Type", "application/x-www-form-urlencoded; charset=" + requestConfig.getCharset());
        //存在参数 放入Params设置
        if (params != null) {
            try {
                // The anonymous ArrayList fills itself with name/value pairs from the map,
                // converting each key and value with toString. An unsupported charset name throws
                // here and returns null before anything is sent.
                httpPost.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>() {
                    public static final long serialVersionUID = -1334101734900077138L;
                    {
                        for (Map.Entry<Object, Object> param : params.entrySet()) {
                            add(new BasicNameValuePair(param.getKey().toString(), param.getValue().toString()));
                        }
                    }
                }, requestConfig.getCharset()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return doHttpRequest(httpPost, requestConfig);
    }

    // Adds the JSON Content-Type to a fresh default config and passes the result of build() to
    // postStream, which reads that header back to label the body.
    public static String postJson(String url, String jsonString) {
        return postStream(url, jsonString, HttpRequest.HttpRequestConfig.createDefault()
                .setHeaders("Content-Type", "application/json;charset=UTF-8").build());//设置头部类型
    }

    // The caller's own header map gains the JSON Content-Type, replacing any earlier value, before
    // build() is called.
    public static String postJson(String url, String jsonString, HttpRequestConfig requestConfig) {
        return postStream(url, jsonString, requestConfig
                .setHeaders("Content-Type", "application/json;charset=UTF-8").build());//设置头部类型
    }

    public static String postMulti(String url, Map<String, Object> params) {
        return postMulti(url, params, HttpRequest.HttpRequestConfig.createDefault());
    }

    /*
     * 发送Multi请求
     */
    public static String postMulti(String url, Map<String, Object> params, HttpRequest.HttpRequestConfig requestConfig) {
        // Errors while assembling the multipart body are only printed, and the request is still
        // sent with whatever entity was set, possibly none.
        HttpPost httpPost = new HttpPost(url);
        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create(); // 创建协议
            setMultiPostParams(multipartEntityBuilder, params, requestConfig);
            HttpEntity reqEntity = multipartEntityBuilder
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).build();
            httpPost.setEntity(reqEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doHttpRequest(httpPost, requestConfig);
    }

    public static String postStream(String url, String postBody) {
        return postStream(url, postBody, HttpRequest.HttpRequestConfig.createDefault());
    }

    // The entity's Content-Type is read from the config's header map. Without such an entry, as
    // with a plain default config, it is cleared. The body text is encoded with the config
    // charset.
    public static String postStream(String url, String postBody, HttpRequest.HttpRequestConfig requestConfig) {
        HttpPost httpPost = new HttpPost(url);
        StringEntity entity = new StringEntity(postBody, requestConfig.getCharset());
        entity.setContentType(requestConfig.getHeaders().get("Content-Type"));
        httpPost.setEntity(entity);
        return doHttpRequest(httpPost, requestConfig);
    }

    public static void setCustomSSL(HttpClientBuilder httpClientBuilder, HttpRequestConfig httpRequestConfig) {
        //未启用自定义SSL
        if (!httpRequestConfig.isEnabledSSL()) {
            return;
        }
        try {
            SSLContext sslContext;
            // Key material is chosen in this order: a File, then a non-empty path, else the
            // default context with no client key. Any loading error is printed, and the builder is
            // left unchanged.
            if (httpRequestConfig.getKeyStoreFile() != null) {
                sslContext = getSSLContext(httpRequestConfig.getKeyStoreFile(), httpRequestConfig.getKeyStorePassword());
            } else if (StringUtil.isNotEmpty(httpRequestConfig.getKeyStoreFilePath())) {
                sslContext = getSSLContext(httpRequestConfig.getKeyStoreFilePath(), httpRequestConfig.getKeyStorePassword());
            } else {
                sslContext = getSSLContext();
            }
            if (sslContext == null) {
                return;
            }
            // Only TLSv1.2 and TLSv1 are offered. The null cipher list keeps the JSSE default
            // suites.
            httpClientBuilder.setSSLSocketFactory(new SSLConnectionSocketFactory(sslContext,
                    new String[]{"TLSv1.2", "TLSv1"}, null, getDefaultHostnameVerifier()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param multipartEntityBuilder entityBuilder
     * @param params                 参数
     * @param httpRequestConfig      配置
     */
    public static void setMultiPostParams(MultipartEntityBuilder multipartEntityBuilder,
                                          Map<String, Object> params, HttpRequest.HttpRequestConfig httpRequestConfig) {

        // Values of any other type are skipped silently, and a null map adds no parts.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> item : params.entrySet()) {
            Object object = item.getValue();
            if (object instanceof String) {
                //文本参数的键名用URLEncoder.encode编码
                String key;
                try {
                    key = URLEncoder.encode(item.getKey(), httpRequestConfig.getCharset());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    key = item.getKey();
                }
                multipartEntityBuilder.addTextBody(key, (String) object,
                        ContentType.create("text/plain", httpRequestConfig.getCharset()));// 设置编码
            } else if (object instanceof byte[]) {
                multipartEntityBuilder.addBinaryBody(item.getKey(), (byte[]) object);
            } else if (object instanceof File) {
                multipartEntityBuilder.addBinaryBody(item.getKey(), (File) object);
            } else if (object instanceof InputStream) {
                // The stream is not read here; it is consumed when the entity is written during
                // execute.
                multipartEntityBuilder.addBinaryBody(item.getKey(), (InputStream) object);
            }
        }
    }

    // ResourceUtils accepts "classpath:" locations as well as plain paths and URLs, then the file
    // is loaded as PKCS12.
    public static SSLContext getSSLContext(String sslCrtPath, String sslCrtPass) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        File file = ResourceUtils.getFile(sslCrtPath);
        return getSSLContext(file, sslCrtPass);
    }

    // The same password opens the PKCS12 store and its private key. Because toCharArray is called
    // on it, a null password throws NullPointerException. No trust material is added, so servers
    // are still checked against the default trust store.
    public static SSLContext getSSLContext(File keyStoreFile, String keyStorePass) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream keyStoreStream = new FileInputStream(keyStoreFile)) {
            keyStore.load(keyStoreStream, keyStorePass.toCharArray());
        }
        return SSLContexts.custom().loadKeyMaterial(keyStore, keyStorePass.toCharArray()).build();
    }

    // Mutable settings with chainable setters. Fields are public, and doHttpRequest reads
    // downFileRoot directly rather than through its getter.
    public static class HttpRequestConfig implements Serializable {

        public static final long serialVersionUID = -6966588975227466998L;

        public HttpRequestConfig() {
        }

        /**
         * Used by build() to copy every field. The headers map and the key array are assigned by
         * reference, so the copy shares them with its source.
         */
        public HttpRequestConfig(
                int timeout,
                int poolSize,
                String charset,
                String referer,
                String userAgent,
                boolean enabledSSL,
                File keyStoreFile,
                String keyStoreFilePath,
                String keyStorePassword,
                Map<String, String> headers,
                boolean forceStatus200,
                boolean debug,
                String downFileRoot,
                Integer appId, String rootCertSN, String signType, char[] rsa2PriKey
        ) {
            this.timeout = timeout;
            this.poolSize = poolSize;
            this.referer = referer;
            this.charset = charset;
            this.userAgent = userAgent;
            this.enabledSSL = enabledSSL;
            this.keyStoreFile = keyStoreFile;
            this.keyStoreFilePath = keyStoreFilePath;
            this.keyStorePassword = keyStorePassword;
            this.headers = headers;
            this.forceStatus200 = forceStatus200;
            this.debug = debug;
            this.downFileRoot = downFileRoot;
            this.appId = appId;
            this.rootCertSN = rootCertSN;
            this.signType = signType;

            this.rsa2PriKey = rsa2PriKey;
        }

        /**
         * In milliseconds. It is the read timeout, and its fifth (at least 100) is the connect
         * timeout in getHttpClient2.
         */
        public int timeout = 10000; // 超时
        /**
         * Caps total and per-route connections of each client. getHttpClient attaches the shared
         * pool only when this value is positive.
         */
        public int poolSize = 64; // 连接池
        public String charset = HttpRequest.DEFAULT_CHARSET;
        public String referer = "https://referer.example";
        public String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/117.0.0.0 Safari/537.36"; // 用户代理

        public boolean enabledSSL = true; // 是否使用SSL
        public File keyStoreFile; // 证书文件
        public String keyStoreFilePath = ""; // 证书文件路径
        public String keyStorePassword = ""; // 证书密码
        /**
         * When true, doHttpRequest returns null for any status other than 200.
         */
        public boolean forceStatus200 = true;
        public boolean debug = false;
        public Map<String, String> headers = new HashMap<>(); // 头信息
        /**
         * When null, getTmpDownloadFile falls back to the java.io.tmpdir system property.
         */
        public String downFileRoot; // 下载文件路径

        public Integer appId;
        public String rootCertSN; //证书序列号
        public String signType; // 密钥算法类型 rsa

        /**
         * Returns the stored array itself, so a caller writing into it changes the config's key.
         */
        public char[] getRsa2PriKey() {
            if(rsa2PriKey == null){
                return null;
            }
            return rsa2PriKey;
        }

        public char[] rsa2PriKey; //RSA2 密钥

        public Integer getAppId() {
            return appId;
        }
        public String getCharset() {
            return charset;
        }
        public String getDownFileRoot() {
            return downFileRoot;
        }
        public Map<String, String> getHeaders() {
            return headers;
        }
        public File getKeyStoreFile() {
            return keyStoreFile;
        }
        public String getKeyStoreFilePath() {
            return keyStoreFilePath;
        }
        public String getKeyStorePassword() {
            return keyStorePassword;
        }
        public int getPoolSize() {
            return poolSize;
        }
        public String getReferer() {
            return referer;
        }

        public String getRootCertSN() {
            return rootCertSN;
        }

        public String getSignType() {
            return signType;
        }

        public int getTimeout() {
            return timeout;
        }
        public String getUserAgent() {
            return userAgent;
        }
        public boolean isDebug() {
            return debug;
        }
        public boolean isEnabledSSL() {
            return enabledSSL;
        }
        public boolean isForceStatus200() {
            return forceStatus200;
        }
        public HttpRequestConfig setAppId(Integer appId) {
            this.appId = appId;
            return this;
        }
        public HttpRequestConfig setCharset(String charset) {
            this.charset = charset;
            return this;
        }
        public HttpRequestConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
        public HttpRequestConfig setDownFileRoot(String downFileRoot) {
            this.downFileRoot = downFileRoot;
            return this;
        }
        public HttpRequestConfig setEnabledSSL(boolean enabledSSL) {
            this.enabledSSL = enabledSSL;
            return this;
        }
        public HttpRequestConfig setForceStatus200(boolean forceStatus200) {
            this.forceStatus200 = forceStatus200;
            return this;
        }
        /**
         * Merges into the existing map instead of replacing it. Null is ignored, and an incoming
         * key overwrites an existing entry with the same name.
         */
        public HttpRequestConfig setHeaders(Map<String, String> headers) {
            if(headers != null){
                this.headers.putAll(headers);
            }
            return this;
        }
        /**
         * Also used internally by postFormMap and postJson to store Content-Type, replacing any
         * earlier value.
         */
        public HttpRequestConfig setHeaders(String key, String value) {
            this.headers.put(key,value);
            return this;
        }
        public HttpRequestConfig setKeyStoreFile(File keyStoreFile) {
            this.keyStoreFile = keyStoreFile;
            return this;
        }
        public HttpRequestConfig setKeyStoreFilePath(String keyStoreFilePath) {
            this.keyStoreFilePath = keyStoreFilePath;
            return this;
        }
        public HttpRequestConfig setKeyStorePassword(String keyStorePassword) {
            this.keyStorePassword = keyStorePassword;
            return this;
        }
        public HttpRequestConfig setPoolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }
        public HttpRequestConfig setReferer(String referer) {
            this.referer = referer;
            return this;
        }
        public HttpRequestConfig setRootCertSN(String rootCertSN) {
            this.rootCertSN = rootCertSN;
            return this;
        }

        public HttpRequestConfig setRsa2PriKey(char[] rsa2PriKey) {
            this.rsa2PriKey = rsa2PriKey;
            return this;
        }

        public HttpRequestConfig setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public HttpRequestConfig setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
        public HttpRequestConfig setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }


        // 参数静态工厂模式
        public static HttpRequest.HttpRequestConfig createDefault() {
            // Each call returns a new object holding the field defaults, including its own empty
            // header map.
            return new HttpRequest.HttpRequestConfig();
        }

        /**
         * @return HttpRequestConfig
         * @Description 开启SSL
         */
        public HttpRequest.HttpRequestConfig EnabledSSL() {
            // Same effect as setEnabledSSL(true).
            this.enabledSSL = true;
            return this;
        }

        /**
         * The first two ints are added numerically before string concatenation begins, so timeout
         * 10000 and poolSize 64 contribute "10064". The char array adds its identity string rather
         * than its characters. Header pairs follow as "key--value" in map iteration order.
         */
        private String toHash() {
            String hashString = this.timeout +
                    this.poolSize +
                    this.charset +
                    this.referer +
                    this.userAgent +
                    this.enabledSSL +
                    this.keyStoreFile +
                    this.keyStoreFilePath +
                    this.keyStorePassword +
                    this.forceStatus200+
                    this.debug +
                    this.appId +
                    this.rootCertSN +
                    this.rsa2PriKey;
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                hashString += entry.getKey() + "--" + entry.getValue();
            }
            return hashString;
        }

        /**
         * Returns a new config with equal field values. The header map is shared, so setHeaders on
         * either object shows in both.
         */
        public HttpRequest.HttpRequestConfig build() {
            return new HttpRequest.HttpRequestConfig(
                    this.timeout,
                    this.poolSize,
                    this.charset,
                    this.referer,
                    this.userAgent,
                    this.enabledSSL,
                    this.keyStoreFile,
                    this.keyStoreFilePath,
                    this.keyStorePassword,
                    this.headers,
                    this.forceStatus200,
                    this.debug,
                    this.downFileRoot,
                    this.appId, this.rootCertSN, this.signType, this.rsa2PriKey
            );
        }
    }

    // Holder idiom: the JVM creates INSTANCE once, on first use of this class. In this file that
    // first use happens in getHttpClient when poolSize is positive.
    public static class PoolingHttpClientConnectionManagerSingletonLazyHolder {
        public static final PoolingHttpClientConnectionManager INSTANCE = new PoolingHttpClientConnectionManager();
    }
}
