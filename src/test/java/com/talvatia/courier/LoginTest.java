/*
 * Drives the login screen as a user would, using AppRun to start screens and its backend to answer
 * requests. login agrees to the policy dialog, fills and submits the form, and loginToTabs then
 * waits for and follows the screen it opens; other test classes reuse both helpers. The tests
 * check that the seeded courier reaches the tabs with name, balance and remembered credentials,
 * that a malformed form or an unticked agreement sends no login request, and that a refused
 * password keeps the user on the login screen with the server's message.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.TabMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Agrees to the policy dialog, fills the login form and taps 登录. */
    static Activity login(String phone, String password) throws Exception {
        // The policy dialog is shown on start, so it is the latest dialog right after this call
        // and before any other can appear.
        Activity login = AppRun.start();
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.policy_agree_btn).performClick();
        ((EditText) login.findViewById(R.id.acount)).setText(phone);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        // Submitting only sends the request; the answer arrives later, so callers wait before
        // looking at the result.
        login.findViewById(R.id.submit).performClick();
        return login;
    }

    /** Logs the seeded courier in and returns the tabs screen it lands on. */
    static Activity loginToTabs() throws Exception {
        Activity login = login("13800000001", "123456");
        // A one-element array lets the lambda below store the intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
        // The intent alone is not a screen: following it creates the activity the caller can
        // inspect.
        return AppRun.follow(next[0]);
    }

    @Test
    public void theRightPasswordOpensTheTabsWithTheCouriersNameAndBalance() throws Exception {
        Activity tabs = loginToTabs();
        assertEquals(TabMenuActivity.class, tabs.getClass());

        // The cabinet names load asynchronously, so the first is waited for; once it shows, the
        // second is checked at once.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(tabs.getWindow().getDecorView()).contains("阳光花园")));
        assertTrue(AppRun.texts(tabs.getWindow().getDecorView()).contains("翠湖小区"));
        tabs.findViewById(R.id.rb_my).performClick();
        // The balance is also loaded after the tab opens, hence the wait.
        assertTrue(AppRun.waitFor(() -> ((TextView) tabs.findViewById(R.id.userBanlance_tv)).getText().toString()
                .equals("128.50元")));
        assertEquals("张三", ((TextView) tabs.findViewById(R.id.userName_tv)).getText().toString());
        // the left button's art reads 设置: no text or 返回 hint beside it
        TextView settings = AppRun.onScreen(tabs.findViewById(R.id.left_view));
        // Text and hint are joined, a null hint counting as empty, so the check passes only when
        // both are blank.
        assertEquals("", settings.getText() + (settings.getHint() == null ? "" : settings.getHint().toString()));

        // "remember password" (ticked by default) fills the fields on the next start
        Activity again = AppRun.start();
        // A fresh start of the login screen, with no login in between, shows the saved account.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.acount)).getText().toString());
        // The password field holds six asterisks rather than the saved password itself.
        assertEquals("******", ((EditText) again.findViewById(R.id.pass)).getText().toString());
    }

    @Test
    public void nothingIsSentBeforeTheFormIsRightAndThePolicyAgreed() throws Exception {
        // Requests already recorded are counted so the final check looks only at those sent during
        // this test.
        int sent = AppRun.backend().requests.size();
        // Ten digits, one short of an eleven-digit mobile number, so the account field is flagged.
        Activity login = login("1380000000", "123456");
        assertEquals("登录账号有误", ((EditText) login.findViewById(R.id.acount)).getError().toString());
        ((EditText) login.findViewById(R.id.acount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pass)).setText("123");
        login.findViewById(R.id.submit).performClick();
        // A three-character password is flagged on the password field.
        assertEquals("登录密码有误", ((EditText) login.findViewById(R.id.pass)).getError().toString());
        ((EditText) login.findViewById(R.id.pass)).setText("123456");
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(false);
        login.findViewById(R.id.submit).performClick();
        // With the agreement unticked the form is refused with a toast instead of a field error.
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // every call is handed to the client at once: let those in flight arrive
        assertTrue(AppRun.waitFor(() -> ApiClient.httpClient.dispatcher().runningCallsCount() == 0));
        // Only requests after the starting count are scanned; none may carry the login action.
        assertTrue(AppRun.backend.requests.subList(sent, AppRun.backend.requests.size()).stream()
                .noneMatch(r -> "login".equals(r.get("action"))));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // The seeded courier's right password is 123456, so this one is refused by the backend.
        Activity login = login("13800000001", "654321");
        assertTrue(AppRun.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No next screen was started, and the activity is still the login screen.
        assertEquals(null, AppRun.nextScreen(login));
        assertEquals(LoginActivity.class, login.getClass());
    }
}
