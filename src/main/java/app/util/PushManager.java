/*
 * Sets up push registration and routes incoming push traffic to app screens. init configures the
 * SDK and then calls registerPush, which installs three pieces on the PushAgent: a click handler
 * that opens a screen chosen by the message's custom code, a message handler that turns JSON
 * pass-through payloads into an in-app dialog or a local notification, and a notification builder
 * for builder id 1. Each route first asks isAppRunning whether the app's process exists. For a
 * live process it then checks Session.isLoggedIn, and logged-out users go to LoginActivity with
 * the target code carried in extras.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ContractInfoActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.RightsAndInterestsAct;
import com.talvatia.courier.activity.StartActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.TicketAct;
import com.talvatia.courier.dialog.CustomDialogAct;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.Session;
import app.location.NotificationHelper;

public class PushManager {
    public static PushManager instance;

    /**
     * Lazily created: the first call builds the instance and later calls return that same object.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The handlers that react to pushes are installed only by registerPush, so this must run
     * before messages are expected. It also puts page analytics into manual page collection mode.
     */
    public void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        registerPush(context);
        setupDefaults();
    }

    private void setupDefaults() {
    }

    /**
     * Shared by the logged-out click branches: it marks the intent with notify=true and NEW_TASK,
     * so it can be started from a context that is not an Activity.
     */
    private void startNotifyActivity(Intent intent, Context context) {
        intent.putExtra("notify", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void registerPush(final Context context) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        // Registration is asynchronous. The device token arrives in onSuccess and is written to
        // the session user, while onFailure only logs the error code and description.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("TAG", "注册成功：deviceToken：-------->  " + deviceToken);
                //保存用户的deviceToken！！
                Session.getUser().deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("TAG", "注册失败：-------->  " + "s:" + errCode + ",s1:" + errDesc);
            }
        });
        //设置点击通知时执行的自定义的操作
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(final Context context, UMessage uMessage) {
                // Only a process whose name exactly equals the package counts, so a process whose
                // name adds a suffix to the package does not match.
                if (isAppRunning(context, "com.talvatia.courier")) {//应用活着
                    String custom = uMessage.custom;
                    switch (custom) {
                        case "0"://进入订单列表
                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, MyOrderListActivity.class);
                                // Logged-in paths set NEW_TASK directly and, unlike
                                // startNotifyActivity, add no notify extra.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("custom", 0);
                                startNotifyActivity(intent, context);
                            }
                            break;
                        case "2"://合同信息

                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, ContractInfoActivity.class);
                                intent.putExtra("hostId", uMessage.extra.get("reserve"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("custom", 2);
                                intent.putExtra("hostId", uMessage.extra.get("reserve"));
                                startNotifyActivity(intent, context);
                            }

                            break;
                        case "3"://充值信息

                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, RechargeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("custom", 3);
                                startNotifyActivity(intent, context);
                            }

                            break;
                        case "4"://权益包信息

                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, RightsAndInterestsAct.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("custom", 4);
                                startNotifyActivity(intent, context);
                            }

                            break;
                        case "5"://快递券信息

                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, TicketAct.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("custom", 5);
                                startNotifyActivity(intent, context);
                            }

                            break;
                        default:
                            if (Session.isLoggedIn()) {
                                Intent intent = new Intent(context, TabMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                // Unrecognised codes reach the login screen as custom=1 rather
                                // than passing the raw string through.
                                intent.putExtra("custom", 1);
                                startNotifyActivity(intent, context);
                            }
                            break;
                    }
                } else {//应用死了
                    // With no running process, every known code goes through StartActivity,
                    // carrying notify=true and the code as an int.
                    Intent intent = new Intent(context, StartActivity.class);
                    String custom = uMessage.custom;
                    switch (custom) {
                        // There is no break here, so after adding hostId this case falls through
                        // and shares the extras and launch of codes 3, 4, 5 and 0.
                        case "2"://合同信息
                            intent.putExtra("hostId", uMessage.extra.get("reserve"));
                        case "3"://充值信息
                        case "4"://权益包信息
                        case "5"://快递券信息
                        case "0"://进入订单列表
                            intent.putExtra("notify", true);
                            // Only the five listed numeric strings reach this parse, so it always
                            // succeeds; for example "4" becomes the int extra custom=4.
                            intent.putExtra("custom", Integer.valueOf(uMessage.custom));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        default:
                            // Any other code just opens the app's launcher entry; CLEAR_TOP
                            // removes activities above it if it is already in the task.
                            Intent launchIntent = context.getPackageManager()
                                    .getLaunchIntentForPackage("com.talvatia.courier");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(launchIntent);
                            break;
                    }
                }
            }
        });
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                Log.e("消息透传", msg.custom);
                try {
                    JSONObject jsonObject = new JSONObject(msg.custom);
                    if (isAppRunning(context, "com.talvatia.courier")) {//应用活着

                        // optString returns an empty string when "action" is missing, which falls
                        // into the default branch.
                        switch (jsonObject.optString("action")) {
                            case "0":
                                // Only action 0 with the app in the foreground shows the in-app
                                // dialog, which receives the raw JSON text as the "uMessage"
                                // extra. In the background, or for any other action, a local
                                // notification is posted instead.
                                if (CustomApplication.getInstance().isForeground()) {//应用在前台
                                    Intent intent = new Intent(context, CustomDialogAct.class);
                                    intent.putExtra("uMessage", msg.custom);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    postNotification(context, jsonObject, true);
                                }
                                break;
                            default:
                                postNotification(context, jsonObject, true);
                                break;
                        }

                    } else {//应用死了
                        postNotification(context, jsonObject, false);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = null;
                        // On Android 8.0 and later the builder comes from NotificationHelper,
                        // seeded with the title and text; older versions use the plain compat
                        // builder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationHelper notificationHelper = new NotificationHelper(context, true);
                            builder = notificationHelper.buildNotification(msg.title, msg.text);
                        } else {
                            builder = new NotificationCompat.Builder(context);
                        }
                        // BigTextStyle lets long text expand, DEFAULT_ALL requests the default
                        // sound, vibration and lights, and auto-cancel removes the notification
                        // once tapped.
                        builder.setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg.text))
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setLargeIcon(getLargeIcon(context, msg))
                                .setTicker(msg.ticker)
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .setAutoCancel(true);

                        return builder.build();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        });

        pushAgent.setDisplayNotificationNumber(0);

    }

    /**
     * Scans the running processes and returns true on the first one whose name equals packageName;
     * an empty list yields false.
     */
    private boolean isAppRunning(Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch",
                String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    /**
     *
     * @param context 上下文
     * @param jsonObject 通知消息内容
     * @param isAppAlive app是否活着
     */
    private void postNotification(Context context, JSONObject jsonObject, boolean isAppAlive) {
        Intent intent = null;

        // Action 0 targets the order list and every other action targets the tab menu. When the
        // process is alive but the user is logged out, the target becomes LoginActivity; a dead
        // process always uses StartActivity. Only the action 0 paths to login or start add
        // notify=true.
        switch (jsonObject.optString("action")) {
            case "0"://进入订单列表
                if (isAppAlive) {
                    if (Session.isLoggedIn()) {
                        intent = new Intent(context, MyOrderListActivity.class);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("notify", true);
                    }
                } else {
                    intent = new Intent(context, StartActivity.class);
                    intent.putExtra("notify", true);
                }
                break;
            default:
                if (isAppAlive) {
                    if (Session.isLoggedIn()) {
                        intent = new Intent(context, TabMenuActivity.class);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                    }
                } else {
                    intent = new Intent(context, StartActivity.class);
                }
                break;
        }

        NotificationCompat.Builder builder = null;
        // The Android 8.0+ builder is seeded with title and content here, and both are set again
        // below for either branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(context, true);
            builder = notificationHelper.buildNotification(
                    jsonObject.optString("title"), jsonObject.optString("content"));
        } else {
            builder = new NotificationCompat.Builder(context.getApplicationContext());
        }

        // The request code is always 0, and FLAG_UPDATE_CURRENT reuses a matching PendingIntent
        // while replacing its extras. Two notifications that target the same activity therefore
        // share one PendingIntent carrying the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(jsonObject.optString("title"))
                .setContentText(jsonObject.optString("content"))
                .setWhen(System.currentTimeMillis());
        Notification notification = null;
        // build() exists from API 16 on, and older versions fall back to getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Plain assignment leaves auto-cancel as the only flag bit on the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id comes from the clock rather than a constant. When the ids differ, a new message
        // shows next to earlier ones instead of replacing them.
        manager.notify((int) System.currentTimeMillis() / 1000, notification);
    }
}
