package com.talvatia.courier;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import courier.backend.RechargeActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Logs the courier in and opens 充值 from the 我的 tab; waits until the amounts are offered. */
    static RechargeActivity recharge(String phone) throws Exception {
        Activity login = LoginTest.login(phone, "123456");
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
        Activity tabs = AppRun.follow(next[0]);
        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        tabs.findViewById(R.id.recharge_btn).performClick();
        RechargeActivity recharge = (RechargeActivity) AppRun.follow(AppRun.nextScreen(tabs));
        assertTrue(AppRun.waitFor(() -> recharge.otherAmtBtn != null));
        return recharge;
    }

    static long balance(String phone) throws Exception {
        return Long.parseLong(AppRun.backend().couriers.get(phone).get("balance"));
    }

    static RechargeActions recharges() throws Exception {
        return RechargeActions.of(AppRun.backend());
    }

    @Test
    public void fiftyYuanByWeChatEndsNotPaidAndTheBalanceStays() throws Exception {
        RechargeActivity recharge = recharge("13800000001");
        assertEquals("50.00元", ((Button) recharge.findViewById(R.id.rmb0)).getText().toString());
        assertEquals(R.id.wxPayBtn, recharge.payModeGroup.getCheckedRadioButtonId());
        recharge.findViewById(R.id.okBtn).performClick();
        assertTrue(AppRun.waitFor(() -> "您没有安装微信，不能使用充值的功能".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(12850, balance("13800000001"));
    }
}
