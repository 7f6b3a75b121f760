/*
 * Robolectric tests of the password reset, the lock after repeated wrong passwords, and account
 * unlock for the seeded courier PHONE. They step from screen to screen with RegisterTest's type,
 * tap and next helpers. The backend counts failed logins, keeps the SMS code it issued for each
 * phone in smsCodes, and logs each request. The tests read these to type the right or a wrong code
 * and to prove that a screen sent nothing. Refusals are recognised by toast text, after resetting
 * toasts, together with the absence of any newly started screen.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.activity.ChangePasswordActivity;
import com.talvatia.courier.activity.ChangePasswordSuccessActivity;
import com.talvatia.courier.activity.ForgetPasswordActivity;
import com.talvatia.courier.activity.IdConfirmActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MsgConfirmActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.accountManager.view.AccountUnlockResultAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talvatia.courier.RegisterTest.next;
import static com.talvatia.courier.RegisterTest.tap;
import static com.talvatia.courier.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The seeded courier, whose password before any reset is 123456 in these tests.
     */
    static final String PHONE = "13800000001";

    /** Types the phone and password on the login screen and taps 登录. */
    static void submit(Activity login, String password) {
        type(login, R.id.acount, PHONE);
        type(login, R.id.pass, password);
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        tap(login, R.id.submit);
    }

    /** Taps the view and returns the screen that opens, of the expected kind. */
    static Activity go(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        tap(from, id);
        Activity next = next(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Submits the password and waits for the server's refusal with this message. */
    static void refused(Activity login, String password, String message) throws Exception {
        // Toasts are reset first, so a message left from the previous attempt can't satisfy the
        // wait.
        ShadowToast.reset();
        submit(login, password);
        assertTrue(AppRun.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // No screen started: a refused login stays on the login screen.
        assertNull(AppRun.nextScreen(login));
    }

    /** The SMS screen reached from the login's link (pageType as the link sets it), code asked for the phone. */
    static MsgConfirmActivity smsScreen(int link) throws Exception {
        // link is the view id tapped on the login screen. Both the forgot-password link and the
        // account-unlock link lead to ForgetPasswordActivity.
        Activity forget = go(RegisterTest.loginScreen(), link, ForgetPasswordActivity.class);
        MsgConfirmActivity sms = (MsgConfirmActivity) go(forget, R.id.btn_phone_msg, MsgConfirmActivity.class);
        type(sms, R.id.et_forget_phone_num, PHONE);
        tap(sms, R.id.btn_forget_get_code);
        // Returns only once the screen's codeValid flag is set, so callers can type the issued
        // code straight away.
        assertTrue(AppRun.waitFor(() -> sms.codeValid));
        return sms;
    }

    @Test
    public void theSeededCourierResetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        MsgConfirmActivity sms = smsScreen(R.id.tv_forget_password);
        // Types the code the backend issued for PHONE.
        type(sms, R.id.et_identifying_code, AppRun.backend().smsCodes.get(PHONE));
        Activity change = go(sms, R.id.btn_next, ChangePasswordActivity.class);
        type(change, R.id.et_new_password, "112233");
        type(change, R.id.et_comfirm_new_password, "112233");
        Activity success = go(change, R.id.btn_change, ChangePasswordSuccessActivity.class);
        Activity login = go(success, R.id.btn_back, LoginActivity.class);

        // After the reset, the old password is refused.
        refused(login, "123456", "密码错误");
        submit(login, "112233");
        assertEquals(TabMenuActivity.class, next(login).getClass());
    }

    @Test
    public void fiveWrongPasswordsLockTheAccountAndTheUnlockFlowFreesIt() throws Exception {
        Activity login = RegisterTest.loginScreen();
        // Four refusals with 密码错误 for i from 1 to 4; the fifth wrong password gets the lock
        // message instead.
        for (int i = 1; i < 5; i++) refused(login, "000000", "密码错误");
        String locked = "密码错误次数过多，账号已锁定，请通过帐号解锁重新验证身份";
        refused(login, "000000", locked);
        // Once the account is locked even the correct password gets the lock message, and the
        // password field is left empty.
        refused(login, "123456", locked);
        assertEquals("", ((EditText) login.findViewById(R.id.pass)).getText().toString());

        Activity forget = go(login, R.id.tv_account_unlock, ForgetPasswordActivity.class);
        assertEquals("请选择解锁验证方式", ((TextView) forget.findViewById(R.id.remind_tv_1)).getText().toString());
        Activity id = go(forget, R.id.btn_id_no, IdConfirmActivity.class);
        type(id, R.id.et_forget_phone_num_two, PHONE);
        type(id, R.id.et_id_no, "110101199001011234");
        // A phone with its matching ID number unlocks the account and shows
        // AccountUnlockResultAct.
        Activity unlocked = go(id, R.id.btn_next_two, AccountUnlockResultAct.class);
        Activity again = go(unlocked, R.id.finish_btn, LoginActivity.class);
        submit(again, "123456");
        assertEquals(TabMenuActivity.class, next(again).getClass());
    }

    @Test
    public void aWrongOrEmptySmsCodeStaysOnTheScreen() throws Exception {
        MsgConfirmActivity sms = smsScreen(R.id.tv_account_unlock);
        int sent = AppRun.backend().requests.size();
        // An empty code is rejected on the screen through the field's error, and the unchanged
        // request count shows nothing was sent.
        tap(sms, R.id.btn_next);
        assertEquals("请输入六位验证码！", ((EditText) sms.findViewById(R.id.et_identifying_code)).getError().toString());
        assertEquals(sent, AppRun.backend().requests.size());

        String code = AppRun.backend().smsCodes.get(PHONE);
        // Picks a code that surely differs from the issued one: 111111 when the issued code is
        // 000000, otherwise 000000.
        type(sms, R.id.et_identifying_code, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        tap(sms, R.id.btn_next);
        // the server's message, then the screen's own
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("验证码错误或已失效")));
        // Both toasts appear in turn: showedToast searches the whole history, while the latest
        // toast is the screen's own.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextScreen(sms));
    }

    @Test
    public void aWrongIdNumberStaysOnTheScreenWithTheServersMessage() throws Exception {
        Activity forget = go(RegisterTest.loginScreen(), R.id.tv_forget_password, ForgetPasswordActivity.class);
        Activity id = go(forget, R.id.btn_id_no, IdConfirmActivity.class);
        type(id, R.id.et_forget_phone_num_two, PHONE);
        // An ID number that does not match the seeded courier's.
        type(id, R.id.et_id_no, "110101199001019999");
        tap(id, R.id.btn_next_two);
        assertTrue(AppRun.waitFor(() -> "身份证号与账号不符".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppRun.nextScreen(id));
    }
}
