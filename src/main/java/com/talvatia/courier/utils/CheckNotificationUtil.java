/*
 * Checks on creation whether the app may post notifications. When it may not and the
 * "_notify_remind" preference is true, the code sets that preference to false and then shows a
 * prompt, so the prompt appears once until something sets the preference to true again. The
 * prompt's two handlers either just cancel it or also open the system notification settings for
 * this app. isNotificationEnabled uses NotificationManagerCompat on KitKat and later, and
 * otherwise calls AppOpsManager through reflection.
 */
package com.talvatia.courier.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.talvatia.courier.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import i.k.b.i.r1;

public class CheckNotificationUtil {


    /**
     * Built on the first showDialog call and reused by later calls on the same instance; both
     * click handlers cancel it.
     */
    public r1 permissionDialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CheckNotificationUtil(final Context context) {
        boolean isEnableNotification = isNotificationEnabled(context);
        if (isEnableNotification) {
        } else {
            // The preference is cleared before the prompt is shown, so the prompt does not return
            // on later checks even if the user dismisses it.
            if (checkTime(context)) {
                PreferenceUtils.setBoolean(context,"_notify_remind",false);
                showDialog(context);

            }
        }

    }

    private boolean checkTime(Context context) {
        // Returns the stored boolean for "_notify_remind", which gates the prompt.
        return PreferenceUtils.getBoolean(context, "_notify_remind");
    }

    private void showDialog(final Context context) {
        if (permissionDialog == null) {
            permissionDialog = new r1(context, R.style.Theme_CustomDialog);
            permissionDialog.j("“速达助手”想给您发送通知").
                    e("“通知”包含预订功能的时间提醒。这些可在“设置”中配置。").
                    d(false).b("不允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.cancel();
                }
            }).k("允许", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSet(context);
                    permissionDialog.cancel();
                }
            });
        }
        permissionDialog.show();
    }

    /**
     * The intent depends on API level. From 26 up it is the app-notification settings screen with
     * the package extra. From 21 to 25 it is the same action with "app_package" and "app_uid"
     * extras. Below 21 it is the app details screen, addressed by a package URI.
     */
    private void gotoSet(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

        } else {
            // 其他
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because the context passed in may not be an Activity, and Android requires a new
        // task for startActivity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断通知权限是否开启
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        // From KitKat on, NotificationManagerCompat answers directly, so the reflection branch
        // runs only below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Looks up checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION constant
                // by reflection, then compares the mode returned for this uid and package with
                // MODE_ALLOWED.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If any reflective step throws, the exception is printed and the method reports
            // notifications as disabled.
            return false;
        }
    }
}
