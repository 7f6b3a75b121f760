/*
 * Robolectric tests that drive the logged-in tab screen and its settings screen by clicking views,
 * then follow each started screen through AppRun and check the result. settings() logs in, opens
 * settings from the left button and serves the first two tests. The tests cover logging out, the
 * version check and about page, a session the backend no longer knows, and the support row's dial
 * intent.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talvatia.courier.activity.AboutActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Fails the calling test at once if the left button does not open SettingActivity.
     */
    static Activity settings() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        tabs.findViewById(R.id.left_view).performClick();
        Activity settings = AppRun.follow(AppRun.nextScreen(tabs));
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void logOutReturnsToTheLoginScreenWithTheSessionCleared() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.loginOut_tv).performClick();
        Intent next = AppRun.nextScreen(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Session.isLoggedIn());
        assertEquals(null, Session.getUser().loginId);
        // Logging out both starts the login screen and finishes settings, so back cannot return to
        // it.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void versionCheckAnswersUpToDateAndAboutOpens() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.versionUpdate_rl).performClick();
        assertTrue(AppRun.waitFor(() -> "当前版本已经为最新版本了".equals(ShadowToast.getTextOfLatestToast())));
        settings.findViewById(R.id.about_rl).performClick();
        assertEquals(AboutActivity.class, AppRun.follow(AppRun.nextScreen(settings)).getClass());
    }

    @Test
    public void anExpiredSessionBringsBackTheLoginScreen() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        // Emptying the backend's sessions makes the app's next request after the search click
        // arrive without a known session.
        AppRun.backend.sessions.clear();
        tabs.findViewById(R.id.searchIv).performClick();
        // A one-slot array lets the lambda store the intent it finds; the wait polls because the
        // answer comes back off the main thread.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(tabs)) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(Session.isLoggedIn());
    }

    @Test
    public void theSupportRowDialsTheSupportNumber() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        tabs.findViewById(R.id.rb_my).performClick();
        // Runs pending work so the my-tab's views are in place before kefuTv is clicked.
        AppRun.idle();
        // the phone has a dialer
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        // Registers an activity for exactly this dial intent, so the package manager reports a
        // dialer for tel:5550100.
        shadowOf(tabs.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")), dialer);
        tabs.findViewById(R.id.kefuTv).performClick();
        Intent dial = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }
}
