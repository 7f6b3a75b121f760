/*
 * Queues tracking events as PointModel objects and posts them to the server one at a time. onEvnet
 * or setPointModel appends to the shared synchronized list and calls startSend, which starts a
 * batch only when none is running. startLoop moves the queued items into listTemp, and a
 * one-second Timer sends listTemp[index] whenever isSend shows no send in progress; the sending
 * code advances index and clears isSend. When the batch is used up, the timer is cancelled and
 * startLoop runs again, and the cycle stops once the queue is empty. Events whose call reaches
 * onFailure are appended back to the queue for a later batch.
 */
package com.talvatia.courier.utils;

import com.talvatia.courier.model.PointModel;
import com.talvatia.courier.network.HttpUri;

import app.config.AppConfig;
import app.network.TimeoutInterceptor;
import app.network.TrustAllManager;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PointUtil {

    public static String location = "location";

    /**
     * Incoming queue: written by callers and by HTTP failure callbacks on other threads, which is
     * why it is a synchronized list; startLoop drains it into listTemp.
     */
    public static List<PointModel> list = Collections.synchronizedList(new ArrayList<PointModel>());
    /**
     * Snapshot of the batch being sent; the timer reads it by index, and only startLoop refills
     * it.
     */
    public static List<PointModel> listTemp = new ArrayList<>();
    public static boolean isWork = false;

    /**
     * Position of the next event in listTemp to send; set to 0 by startLoop and incremented in
     * send's finally block after each attempt, whether or not the request succeeded.
     */
    public static volatile int index = 0;

    public static Timer timer;
    public static TimerTask timerTask;
    /**
     * True while a send thread is running; the timer skips a tick instead of starting a second
     * send, so at most one send thread runs at a time.
     */
    public static volatile boolean isSend = false;
    public static int noDataCount = 0;
    /**
     * Stops the timer and drops both references, so that the next startLoop creates a fresh Timer;
     * a cancelled java.util.Timer cannot be rescheduled.
     */
    public static void closeLoop() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Builds a TLS SSLContext whose only trust manager is the given tm, using default key managers
     * and a new SecureRandom; any exception is printed and null is returned.
     */
    public static SSLSocketFactory createTrustAllSSLFactory(TrustAllManager tm) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] { tm }, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Returns the whole seconds elapsed since startMillis, truncated: a start 2500 ms ago gives
     * "2". The cast to int wraps for gaps longer than about 68 years.
     */
    public static String getLongTime(long startMillis) {
        String reStr = "";
        try {
            long nowMillis = System.currentTimeMillis();
            long elapsedMillis = nowMillis - startMillis;
            reStr = String.valueOf((int) (elapsedMillis / 1000));
        } catch (Exception e) {
        }
        return reStr;
    }

    /**
     * Formats millis as "yyyy-MM-dd HH:mm:ss" in the default time zone; a new formatter is made on
     * each call because SimpleDateFormat is not thread-safe.
     */
    public static String getTimeStr(long millis) {
        String reStr = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(millis);
            reStr = format.format(date);
        } catch (Exception e) {
        }
        return reStr;
    }

    /**
     * Builds an event from the given fields and queues it; events with action "qryBatchCloseBox"
     * are dropped and never queued.
     */
    public static void onEvnet(String transNo, String appEntry, String action, String sendTime, String time, String remark) {
        if(action.equals("qryBatchCloseBox"))
            return;
        PointModel pointModel = new PointModel();
        pointModel.setTransNo(transNo);
        pointModel.setAppEntry(appEntry);
        pointModel.setAction(action);
        pointModel.setSendTimeStr(sendTime);
        pointModel.setTime(time);
        pointModel.setRemark(remark);
        setPointModel(pointModel);
    }

    /**
     * Posts one event as a URL-encoded form on a new thread with a new OkHttpClient. The call is
     * only enqueued, so the finally block frees the timer for the next event before the response
     * arrives.
     */
    public static void send(final PointModel pointModel) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder()
                            .add("model", pointModel.getModel())
                            .add("modelVersion", pointModel.getModelVersion())
                            .add("deviceType", pointModel.getDeviceType())
                            .add("deviceVersion", pointModel.getDeviceVersion())
                            .add("version", pointModel.getVersion())
                            .add("transNo", pointModel.getTransNo())
                            .add("loginId", pointModel.getLoginId())
                            .add("appEntry", pointModel.getAppEntry())
                            .add("action", pointModel.getAction())
                            .add("time", pointModel.getTime())
                            .add("remark", pointModel.getRemark())
                            .add("sendTimeStr", pointModel.getSendTimeStr())
                            .build();
                    String url = AppConfig.BASE_URL + HttpUri.KDY_APP_POINT_LOG_ACTION;
                    Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure puts the event back on the incoming queue, so it
                            // is sent again in a later batch; with a persistent failure the same
                            // event keeps returning.
                            list.add(pointModel);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx response is closed and reported as an IOException from the
                            // callback, and the event is not requeued.
                            if (!response.isSuccessful()) {
                                response.close();
                                throw new IOException("Unexpected code " + response);
                            }

                            ResponseBody body = response.body();
                            body.close();
                        }
                    };
                    // enqueue runs the call on OkHttp's dispatcher threads; the callbacks above
                    // fire there, not on this thread.
                    client.newCall(request).enqueue(callback);
                } catch (Exception e) {
                } finally {
                    // Runs even if building the request throws, so a bad event is skipped rather
                    // than retried forever by the timer.
                    index++;
                    isSend = false;
                }
            }
        });
        t.start();
    }

    /**
     * Variant of send that posts the same twelve fields as multipart form data, runs on the
     * caller's thread, and uses an interceptor and an in-memory cookie jar. The tag carries the
     * action path while the URL is only BASE_URL.
     */
    public static void send2(final PointModel pointModel) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Cookies are kept per host, and each response replaces that host's list; the store
            // belongs to this client only, and the client is rebuilt on each call.
            builder.cookieJar(new CookieJar() {
                public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.put(url.host(), cookies);
                }

                @Override public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> httpCookies = cookieStore.get(url.host());
                    return httpCookies != null ? httpCookies : new ArrayList<Cookie>();
                }
            });

            builder.addInterceptor(new TimeoutInterceptor());

            OkHttpClient client = builder.build();
            MultipartBody.Builder b = new MultipartBody.Builder();
            b.setType(MultipartBody.FORM);
            b.addFormDataPart("model", pointModel.getModel());
            b.addFormDataPart("modelVersion", pointModel.getModelVersion());
            b.addFormDataPart("deviceType", pointModel.getDeviceType());
            b.addFormDataPart("deviceVersion", pointModel.getDeviceVersion());
            b.addFormDataPart("version", pointModel.getVersion());
            b.addFormDataPart("transNo", pointModel.getTransNo());
            b.addFormDataPart("loginId", pointModel.getLoginId());
            b.addFormDataPart("appEntry", pointModel.getAppEntry());
            b.addFormDataPart("action", pointModel.getAction());
            b.addFormDataPart("time", pointModel.getTime());
            b.addFormDataPart("remark", pointModel.getRemark());
            b.addFormDataPart("sendTimeStr", pointModel.getSendTimeStr());
            MultipartBody  body = b.build();


            // The log path is attached as the request tag rather than appended to the URL, so
            // whatever uses the tag, such as TimeoutInterceptor, can read it.
            Request request = new Request.Builder()
                    .url(AppConfig.BASE_URL)
                    .post(body)
                    .tag(HttpUri.KDY_APP_POINT_LOG_ACTION)
                    .build();

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    list.add(pointModel);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            };

            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
        } finally {
            // As in send, the index moves on and isSend clears as soon as the call is enqueued.
            index++;
            isSend = false;
        }
    }

    /**
     * Queues the event and makes sure a send cycle is running; calling it again while a cycle runs
     * only adds to the queue.
     */
    public static void setPointModel(PointModel pointModel) {
        list.add(pointModel);
        startSend();
    }

    /**
     * Loads the next batch. An empty queue ends the cycle by clearing isWork, so the next
     * startSend can start a new one.
     */
    public static synchronized void startLoop() {
        if (list.size() == 0) {
            isWork = false;
            return;
        }
        // The copy and clear happen together while the list's monitor is held, so an event added
        // from another thread lands either in this batch or in the next one and is not lost
        // between them.
        listTemp.clear();
        synchronized (list) {
            listTemp.addAll(list);
            list.clear();
        }
        // A new timer is created only when none exists; closeLoop runs before each reload, so
        // every batch gets a fresh timer.
        index = 0;
        if (timer == null) {
            timer = new Timer();
            // 每秒发送一条，发完后重新取队列
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Example: with 3 events, ticks send items 0, 1 and 2; the next tick finds
                    // index 3 and reloads the queue.
                    if (index < listTemp.size()) {
                        if (!isSend) {
                            isSend = true;
                            send(listTemp.get(index));
                        }
                    } else {
                        // Runs on the timer thread: it cancels this timer, then startLoop either
                        // ends the cycle or starts a new timer for the events that arrived
                        // meanwhile.
                        closeLoop();
                        startLoop();
                    }
                }
            };
            // The first send comes one second after scheduling, then at most one event is started
            // per second.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * isWork guards against starting a second cycle; it stays true until startLoop finds the queue
     * empty.
     */
    public static synchronized void startSend() {
        if (!isWork) {
            isWork = true;
            noDataCount = 0;
            startLoop();
        }
    }

}
