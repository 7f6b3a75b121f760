/*
 * Keeps one shared Paho MqttClient and uses it for a signed login handshake guarded by a session
 * timeout. getMqttClient connects, subscribes to the user's event topic, and publishes a login
 * message on the input topic, signed by getSign over its fields and the session token. Each
 * publish through sendMsg starts a CountDownTimer if none is running. A message arriving in
 * MyCallBack clears isStartLogout and cancels the timer, while a timer that runs out posts a
 * logout MessageEvent on EventBus. Timer changes happen under the MqttUtil.class lock.
 */
package com.talvatia.courier.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talvatia.courier.model.MqttRequsetModel;
import com.talvatia.courier.model.MqttRespModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.config.AppConfig;
import app.util.DigestUtil;
import app.common.base.event.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

public class MqttUtil {
    public static MqttClient mqttClient;
    public static String brokerUrl = "ssl://dev-broker.mqtt.example:28883";
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyMM-ddHH-mmss");
    public static final String CHAR_POOL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static CountDownTimer countDownTimer;
    /**
     * Timeout in seconds before an unanswered publish leads to logout; 20 gives a 20000 ms timer.
     */
    public static int logout = 20;
    /**
     * Volatile because it is written on the MQTT callback thread and read in the timer's onFinish,
     * where it decides whether a finished timer posts logout.
     */
    public static volatile boolean isStartLogout = true;
    public static String mUserId = "";


    /**
     * Detaches the timer under the class lock and cancels it outside the lock, so a concurrent
     * startTiming sees null and may create a fresh timer.
     */
    public static void cannerTiming() {
        CountDownTimer timer;
        synchronized (MqttUtil.class) {
            timer = countDownTimer;
            countDownTimer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Being static synchronized, this holds the same MqttUtil.class lock as cannerTiming and
     * onFinish. A running timer is left alone, so further publishes neither restart nor extend it.
     */
    public static synchronized void startTiming() {
        if (countDownTimer == null) {
            int num = logout * 1000;
            countDownTimer = new CountDownTimer(num, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //退出操作
                    boolean post = false;
                    synchronized (MqttUtil.class) {
                        if (isStartLogout) {
                            post = true;
                            isStartLogout = true;
                        }
                        // Clears the field only if it still refers to this timer, because after a
                        // cancel and restart the field may hold a newer timer that must survive.
                        if (countDownTimer == this) {
                            countDownTimer = null;
                        }
                    }
                    if (post) {
                        // Posted outside the lock, so EventBus subscribers never run while holding
                        // MqttUtil.class.
                        EventBus.getDefault().post(new MessageEvent("", "logout"));
                    }
                }
            }.start();
        }
    }

    /**
     * Returns the last 34 characters of the token, the whole token when it has 34 or fewer, and an
     * empty string for null or empty input. For example, a 40-character token yields substring(6,
     * 40).
     */
    public static String getSignToken(String sessionToken) {
        String signToken = "";
        if (!TextUtils.isEmpty(sessionToken)) {
            if (sessionToken.length() > 34) {
                signToken = sessionToken.substring((sessionToken.length() - 34), sessionToken.length());
            } else {
                signToken = sessionToken;
            }
        }
        return signToken;
    }


    public static class MyCallBack implements MqttCallback {

        @Override
        public void connectionLost(Throwable throwable) {

        }

        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) {
            try {
                String result = new String(mqttMessage.getPayload());
                Gson gson = new Gson();
                MqttRespModel model = gson.fromJson(result, MqttRespModel.class);
                // Any message that parses without throwing counts as a reply: the flag is cleared
                // and the timer cancelled before the action is checked. Only a login action is
                // forwarded to EventBus with its data; other actions and every exception are
                // dropped.
                isStartLogout = false;
                cannerTiming();
                if (model.getAction().equals("login")) {
                    EventBus.getDefault().post(new MessageEvent(model.getData(), model.getAction()));
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

        }
    }

    /**
     * Blocks while connecting, because MqttClient is the synchronous Paho client. userName is
     * given to Paho as the client identifier, and clientId becomes the connect user name. An
     * already connected client is left as is. Every exception is swallowed, so mqttIsConnect is
     * the only way to learn the outcome.
     */
    public static void getMqttClient(String clientId, String userName, String password, String sessionToken) {
        try {
            // Set before connecting, so the timer started by the login publish will post logout
            // unless a reply clears the flag first.
            isStartLogout = true;
            if (mqttClient == null) {
                brokerUrl = AppConfig.getBrokerUrl();
                MemoryPersistence dataStore = new MemoryPersistence();
                mqttClient = new MqttClient(brokerUrl, userName, dataStore);
                MqttConnectOptions options = new MqttConnectOptions();
                // A newly built client connects with a clean session, while the reconnect branch
                // below keeps the session.
                options.setCleanSession(true);
                // Keep-alive is 30 seconds and the connect timeout is 3 seconds, and Paho
                // reconnects by itself after a lost connection.
                options.setKeepAliveInterval(30);
                options.setConnectionTimeout(3);
                options.setAutomaticReconnect(true);
                mqttClient.setCallback(new MyCallBack());
                options.setUserName(clientId);
                //设置密码
                options.setPassword(password.toCharArray());
                mqttClient.connect(options);
                if (mqttClient.isConnected()) {
                    //链接成功
                    mqttSubscribe("mobin/app/" + userName + "/" + clientId + "/event");
                    String subTopic = "mobin/app/" + userName + "/" + clientId + "/input";
                    MqttRespModel respModel = new MqttRespModel();
                    respModel.setAction("login");
                    respModel.setTransNo(getTransNo());
                    respModel.setClientId(clientId);
                    respModel.setUserName(userName);
                    respModel.setTimestamp(System.currentTimeMillis());
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    String singToken = getSignToken(sessionToken);
                    MqttRequsetModel requsetModel = new MqttRequsetModel(clientId, userName, sessionToken, singToken);
                    String data = gson.toJson(requsetModel);
                    respModel.setData(data);
                    // getSign reads the action, timestamp, nonce and data from respModel, so all
                    // four are set before it runs and the sign is set last.
                    String nonce = generateRandomString(32);
                    respModel.setNonce(nonce);
                    String sign = getSign(subTopic, respModel, sessionToken);
                    respModel.setSign(sign);
                    String sendMsg = gson.toJson(respModel);
                    sendMsg(subTopic, sendMsg);
                }

            } else if (!mqttClient.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(false);
                options.setKeepAliveInterval(30);
                options.setConnectionTimeout(3);
                options.setAutomaticReconnect(true);
                mqttClient.setCallback(new MyCallBack());
                options.setUserName(clientId);
                //设置密码
                options.setPassword(password.toCharArray());
                mqttClient.connect(options);
                if (mqttClient.isConnected()) {
                    //链接成功
                    mqttSubscribe("mobin/app/" + userName + "/" + clientId + "/event");
                    String subTopic = "mobin/app/" + userName + "/" + clientId + "/input";
                    MqttRespModel respModel = new MqttRespModel();
                    respModel.setAction("login");
                    respModel.setTransNo(getTransNo());
                    respModel.setClientId(clientId);
                    respModel.setUserName(userName);
                    respModel.setTimestamp(System.currentTimeMillis());
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    String singToken = getSignToken(sessionToken);
                    MqttRequsetModel requsetModel = new MqttRequsetModel(clientId, userName, sessionToken, singToken);
                    String data = gson.toJson(requsetModel);
                    respModel.setData(data);
                    String nonce = generateRandomString(32);
                    respModel.setNonce(nonce);
                    String sign = getSign(subTopic, respModel, sessionToken);
                    respModel.setSign(sign);
                    String sendMsg = gson.toJson(respModel);
                    sendMsg(subTopic, sendMsg);
                }
            }
        } catch (Exception E) {

        }

    }


    /**
     * Joins topic, action, timestamp, nonce, data and session token with commas, then hashes the
     * result with DigestUtil.sha256. With topic t, action login, timestamp 1000, nonce n, data d
     * and token s, the hashed text is t,login,1000,n,d,s.
     */
    public static String getSign(String topic, MqttRespModel respModel, String sessionToken) {
        StringBuffer stringBuffer = new StringBuffer();
        String signSource = stringBuffer.append(topic).append(",").append(respModel.getAction()).append(",").append(respModel.getTimestamp()).append(",").append(respModel.getNonce()).append(",").append(respModel.getData()).append(",").append(sessionToken).toString();
        return DigestUtil.sha256(signSource);
    }

    public static int random4(){
        Random random = new Random();
        // nextInt(9000) gives 0 to 8999, and values below 1000 are shifted up by 1000, so the
        // result always has four digits; for example, 537 becomes 1537.
        int randomNumber = random.nextInt(9000);
        if(randomNumber < 1000){
            randomNumber += 1000;
        }
        return randomNumber;
    }
    /**
     * Joins the shared formatter's yyMM-ddHH-mmss text and random4() with a dash, giving a
     * 19-character id shaped like YYMM-DDHH-MMSS-NNNN.
     */
    public static String getTransNo() {
        return sdf.format(new Date(System.currentTimeMillis())) + "-" + random4();
    }

    /**
     * A failed disconnect is ignored so that close still runs. The finally block nulls the field
     * in every case, so the next getMqttClient builds a new client with a clean session.
     */
    public static void cleanMqtt() {
        try {
            if(mqttClient != null){
                try {
                    mqttClient.disconnect();
                } catch (Exception e) {

                }
                mqttClient.close();
            }
        } catch (Exception e) {

        }finally {
            mqttClient = null;
        }
    }

    /**
     * Draws each character independently and uniformly from the 62 in CHAR_POOL; getMqttClient
     * uses a 32-character result as the message nonce.
     */
    public static String generateRandomString(int length) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            int randomIndex = random.nextInt(CHAR_POOL.length());
            builder.append(CHAR_POOL.charAt(randomIndex));
        }

        return builder.toString();
    }

    /**
     * 订阅主题
     */
    public static void mqttSubscribe(String topic) {
        try {
            if (mqttIsConnect()) {
                // Subscribes at QoS 1; when the client is not connected, the call does nothing and
                // reports nothing.
                mqttClient.subscribe(topic, 1);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 判断是否已连接
     */
    public static Boolean mqttIsConnect() {
        // Returns a boxed Boolean, false when no client has been created yet or after cleanMqtt.
        if (mqttClient == null) {
            return false;
        } else {
            return mqttClient.isConnected();
        }
    }

    public static void sendMsg(String topic, String msg) {
        try {
            if (mqttIsConnect()) {
                MqttMessage message = new MqttMessage();
                // Published at QoS 1 and not retained, with the string encoded in the platform
                // default charset.
                message.setQos(1);
                message.setPayload(msg.getBytes());
                message.setRetained(false);
                mqttClient.publish(topic, message);
                // The timeout starts only after a publish that did not throw; a call made while
                // disconnected neither sends nor starts the timer.
                startTiming();
            }
        } catch (Exception e) {

        }

    }

}
