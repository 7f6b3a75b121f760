package com.talvatia.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.util.DigestUtil;
import courier.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android starts it, against the backend stand-in: one stand-in per test JVM,
 * whose address is the app's courier.serverUrl setting.
 */
public class AppRun {
    static BackendStandIn backend;

    public static synchronized BackendStandIn backend() throws Exception {
        if (backend == null) {
            backend = new BackendStandIn(DigestUtil.ENCODED_KEY).seed(Paths.get("stubs/backend"));
            String url = backend.start();
            System.setProperty("courier.serverUrl", url);
            System.setProperty("courier.ipLookupBase", url);
            System.setProperty("courier.payGatewayUrl", url + "gateway/");
        }
        return backend;
    }

    /** Launches the manifest's launcher activity and follows the activities it starts; returns the last.
     * The stand-in starts from its seeded state, the app from a new process's empty session. */
    public static Activity start() throws Exception {
        backend().reset();
        ReflectionHelpers.setStaticField(app.config.Session.class, "user", null);
        ReflectionHelpers.setStaticField(app.config.Session.class, "deliver", null);
        onWifi();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talvatia.courier", "com.talvatia.courier.activity.StartActivity");
        return follow(launch);
    }

    /** The device is on a connected Wi-Fi network (Robolectric's default network has no type name). */
    static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** Starts the activity the intent names, then each activity that one starts in turn. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            idle();
            intent = nextScreen(activity);
        }
        return activity;
    }

    /** The next screen of the app that the activity started, if any (system requests such as permissions skipped). */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Every text the view and its children show. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The view, laid out on the screen with a size: one squeezed to 0 px can't be seen or tapped. */
    public static <T extends View> T onScreen(T view) {
        idle();
        org.junit.Assert.assertTrue(view + " is not on the screen: " + view.isShown() + " " + view.getWidth() + "x" + view.getHeight(), view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
