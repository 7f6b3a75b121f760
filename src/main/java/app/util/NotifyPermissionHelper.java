/*
 * Shows a prompt when the app's notifications are off and, if the user accepts, opens the system
 * notification settings for this app. The constructor does the whole check. It asks whether
 * notifications are enabled, reads the _notify_remind preference, which defaults to true, clears
 * that flag, and then shows the dialog. The dialog is kept in a field that both button listeners
 * use to close it, so the prompt does not return once the flag is false.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.talvatia.courier.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ui.dialog.DefaultDialog;

public class NotifyPermissionHelper {
    public DefaultDialog dialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public NotifyPermissionHelper(final Context context) {
            //通知被禁用且仍需提醒时弹出提示，只提醒一次
            if (!areNotificationsEnabled(context) && isReminderSet(context)) {
                // The flag is cleared before the dialog shows, so a refused or dismissed prompt is
                // not shown again on a later construction.
                PreferenceUtils.putBoolean(context, "_notify_remind", false);
                showReminderDialog(context);
            }
    }

    private boolean isReminderSet(Context context) {
        return PreferenceUtils.getBooleanDefaultTrue(context, "_notify_remind");
    }

    private void showReminderDialog(final Context context) {
        // The dialog is built only once per helper. The listeners read the dialog field when
        // clicked, so they cancel this same instance.
        if (dialog == null) {
            (dialog = new DefaultDialog(context, R.style.Theme_CustomDialog))
                    .setTitleText("“示例应用”想给您发送通知")
                    .setMessageText("“通知”包含预订功能的时间提醒。这些可在“设置”中配置。")
                    .setCanceledOnTouchOutsideOption(false)
                    .setCancelButton("不允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    })
                    .setConfirmButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The settings screen is opened first, and the dialog is then
                            // cancelled in the same click.
                            openNotificationSettings(context);
                            dialog.cancel();
                        }
                    });
        }

        dialog.show();
    }

    private void openNotificationSettings(Context context) {
        Intent intent = new Intent();

        // From API 26 the package goes in the EXTRA_APP_PACKAGE extra. API 21 to 25 use the same
        // action with app_package and app_uid extras. Older versions open the general app details
        // page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean areNotificationsEnabled(@NonNull Context context) {
        // From API 19 NotificationManagerCompat gives the answer. The reflective branch runs only
        // on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            return notificationManagerCompat.areNotificationsEnabled();

        } else {
            //4.4以下使用反射的方式变相获取反射的行为

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored. Any reflection error is logged, and notifications are then reported as
                // disabled.
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode gives false.
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
