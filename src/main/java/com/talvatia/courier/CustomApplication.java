/*
 * Application subclass that sets up app-wide services at start and shares state with the rest of
 * the app through static fields and the instance singleton. onCreate stores instance first and
 * initializes the database, toast and settings helpers. It then hands payment and vendor push
 * setup to a background thread that waits two seconds before running. Open screens are tracked two
 * ways: a list that callers fill with addActivity and removeActivity, and a lifecycle-callback
 * counter that drives isForeground. getDatabase and getDataManager build their objects lazily on
 * first use.
 */
package com.talvatia.courier;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.multidex.MultiDexApplication;

import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.pay.sdk.EnvType;
import com.talvatia.pay.sdk.FUPaySDK;
import com.hjq.toast.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.config.Session;
import app.location.LocationService;
import app.courier.core.util.AppInitializer;
import app.util.FileSaveUtil;
import app.util.NetworkUtils;
import app.util.PushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class CustomApplication extends MultiDexApplication {
    /**
     * Set in onCreate and read by getInstance and by getDatabase, which passes it as the context,
     * so neither gives a usable value before onCreate has run.
     */
    public static CustomApplication instance;
    public static final String DB_NAME = "CourierDB.sqlite";
    public static final int DB_VERSION = 1;
    /**
     * Null until the first addActivity. hasActivity, finishActivity and removeActivity check for
     * null, but getTopActivity and finishAllActivities do not.
     */
    public static List<Activity> activities;
    public static DbUtils database;
    public LocationService dataManager;

    /**
     * On Android P and later, gets the framework's current ActivityThread by reflection and sets
     * its mHiddenApiWarningShown flag to true. Any reflection failure is printed and ignored, and
     * on older versions nothing happens.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                // currentActivityThread is a static method, hence the null receiver.
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the DbUtils database on the first call from DB_NAME and DB_VERSION, then returns
     * that same object on later calls. The upgrade listener is empty, so a version change runs no
     * migration code here.
     */
    public static DbUtils getDatabase() {
        if (database == null) {
            database = DbUtils.create(instance, DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils database, int oldVersion, int newVersion) {

                }
            });
            database.configDebug(true);
        }
        return database;
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Number of activities currently between onStart and onStop. foreground turns true on the
     * 0-to-1 step and false on the 1-to-0 step. Example: A starts (0 to 1, foreground true), B
     * starts (1 to 2), A stops (2 to 1), B stops (1 to 0, foreground false).
     */
    public int startedCount = 0;
    public boolean foreground;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Checked after the decrement, so only the last stop clears foreground.
                if (startedCount == 0) foreground = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only the first start sets foreground.
                if (startedCount == 0) foreground = true;
                startedCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    /**
     * Appends in call order, so the activity added last is the one getTopActivity returns. The
     * same activity added twice appears twice.
     */
    public void addActivity(Activity activity) {
        if (activities == null) activities = new ArrayList<>();
        activities.add(activity);
    }

    /**
     * Needs at least one earlier addActivity: a null list throws NullPointerException, and an
     * empty list calls get(-1), which throws IndexOutOfBoundsException.
     */
    public Activity getTopActivity() {
        return activities.get(activities.size() - 1);
    }

    /**
     * Matches by simple class name only, so classes with the same simple name in different
     * packages count as a match. A null list gives false.
     */
    public boolean hasActivity(String name) {
        if (activities != null)
            for (Activity activity : activities) {
                if (TextUtils.equals(name, activity.getClass().getSimpleName()))
                    return true;
            }
        return false;
    }

    /**
     * 关闭Activity
     *
     * @param name 类名
     */
    public void finishActivity(String name) {
        if (activities != null) {
            Iterator<Activity> it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                // Only the first activity with that simple name is finished and removed, because
                // break ends the loop; later duplicates stay in the list. The iterator's own
                // remove is used so the list can change during the loop.
                if (TextUtils.equals(name, activity.getClass().getSimpleName())) {
                    if (!activity.isFinishing()) activity.finish();
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Finishes every tracked activity that is not already finishing, empties the list and clears
     * the session's verified flag. The list must already exist, since a null list throws here.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
        Session.setVerified(false);
    }

    /**
     * Creates one LocationService bound to this application on first use and returns it on every
     * later call.
     */
    public LocationService getDataManager() {
        if (dataManager == null) {
            dataManager = new LocationService(this);
        }
        return dataManager;
    }

    /**
     * A delivery screen found no cabinet (hostId) in the session, as after the process was
     * restored without it: back to the tab screen, where a delivery starts again.
     */
    public void restoreHost(Context context) {
        openTabMenu(context);
    }

    public void openTabMenu(Context context) {
        Intent intent = new Intent(context, TabMenuActivity.class);
        // NEW_TASK lets this start from a non-activity context such as the application. CLEAR_TOP,
        // when TabMenuActivity is already in the task, finishes the activities above it rather
        // than stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that code run during startup, such as getDatabase,
        // already sees the instance.
        instance = this;
        FlowManager.init(this);
        ToastUtils.init(this);
        // settings store for the scanner variants' speed / one-to-more switches
        com.talvatia.courier.utils.SharedPreferencesUtil.init(this);
        // Runs at background priority and sleeps two seconds first, so payment SDK setup, push
        // channel registration, FileSaveUtil.init and disableHiddenApiWarning all happen after
        // onCreate has returned. Only an interruption of the sleep is caught.
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                Thread.sleep(2000);
                // Sets the payment SDK to the production environment and turns off its own result
                // screen.
                FUPaySDK.setPayEnvType(EnvType.PRO);
                FUPaySDK.setShowFUResultView(false);
                FUPaySDK.initWXApi("YOUR_WX_APP_ID");
                //初始化华为推送
                HuaWeiRegister.register(this);
                //初始化小米推送
                MiPushRegistar.register(this,
                        "YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY");
                //初始化OPPO推送
                OppoRegister.register(this,
                        "YOUR_OPPO_APP_KEY",
                        "YOUR_OPPO_APP_SECRET");
                //初始化魅族推送
                MeizuRegister.register(this,
                        "YOUR_MEIZU_APP_ID",
                        "YOUR_MEIZU_APP_KEY");
                //初始化vivo推送
                VivoRegister.register(this);
                FileSaveUtil.init(this);
                disableHiddenApiWarning();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
        PushManager.getInstance().init(this);
        new AppInitializer();
        // The lifecycle callbacks, and with them the foreground counter, are registered only on
        // Jelly Bean and later; on older versions isForeground stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            registerActivityCallbacks();
        }
        NetworkUtils.fetchIpAddress(0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isForeground() {
        return foreground;
    }

    public void removeActivity(Activity activity) {
        if (activity != null && activities != null)
            activities.remove(activity);
    }

    /**
     * Gravity is set to center before every show, so each toast from here appears centered.
     */
    public void showToast(String msg) {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.show(msg);
    }
}
