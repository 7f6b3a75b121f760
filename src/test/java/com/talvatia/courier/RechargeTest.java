/*
 * Robolectric tests of the courier wallet recharge. They cover amount and pay-mode choice on
 * RechargeActivity and the older NewRechargeActivity, the pay SDK's channel list and its bank,
 * quick-pay and instalment screens, the answers WeChat and bank apps send back, and the bill
 * screens. Two seeded couriers are used: 13800000001 pays through WeChat on the app's own screen
 * and holds 12850, while 13800000002 has useFuPaySdk set and starts at 0. Orders land in
 * RechargeActions.of(AppRun.backend()).orders with their state and amount, and balances are read
 * from the backend's courier map. So most tests end by checking an order's state or an unchanged
 * balance. A pay app's return is simulated by starting the manifest entry it would call.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.activity.BillByMonthActivity;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.RechargeDetailActivity;
import com.talvatia.courier.activity.RechargeListActivity;
import com.talvatia.courier.activity.RechargeResultActivity;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpManager;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.lib.quickpay.manager.PayQueryTimerManager;
import com.talvatia.pay.pay.payimpl.AliPay;
import com.talvatia.pay.utils.ClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.lib.bank.activity.PayBankActivity;
import com.talvatia.pay.lib.bank.activity.PayUnionActivity;
import com.talvatia.pay.lib.installpay.activity.InstallAddBankCardActivity;
import com.talvatia.pay.lib.installpay.activity.InstallBankListActivity;
import com.talvatia.pay.lib.installpay.activity.InstallRateActivity;
import com.talvatia.pay.lib.installpay.activity.InstallVerifyInfoActivity;
import com.talvatia.pay.lib.quickpay.activity.AddBankCardActivity;
import com.talvatia.pay.lib.quickpay.activity.VerifyInfoActivity;

import android.widget.EditText;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import courier.backend.RechargeActions;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Logs the courier in and opens 充值 from the 我的 tab; waits until the amounts are offered. */
    static RechargeActivity recharge(String phone) throws Exception {
        // Logs in with 123456 and follows the tab screen, then opens 我的. It idles so the tab's
        // views exist before recharge_btn is tapped.
        Activity login = LoginTest.login(phone, "123456");
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
        Activity tabs = AppRun.follow(next[0]);
        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        tabs.findViewById(R.id.recharge_btn).performClick();
        RechargeActivity recharge = (RechargeActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // A non-null otherAmtBtn is taken as the sign that the amounts have arrived.
        assertTrue(AppRun.waitFor(() -> recharge.otherAmtBtn != null));
        return recharge;
    }

    static long balance(String phone) throws Exception {
        // The balance is a whole-number string in units of 0.01 yuan: 5000 is 50.00元.
        return Long.parseLong(AppRun.backend().couriers.get(phone).get("balance"));
    }

    static RechargeActions recharges() throws Exception {
        return RechargeActions.of(AppRun.backend());
    }

    @Test
    public void fiftyYuanByWeChatEndsNotPaidAndTheBalanceStays() throws Exception {
        RechargeActivity recharge = recharge("13800000001");
        // The first amount button is 50.00元 and WeChat is the default mode. With no WeChat app
        // installed, the tap ends in the not-installed toast and the balance stays at 12850.
        assertEquals("50.00元", ((Button) recharge.findViewById(R.id.rmb0)).getText().toString());
        assertEquals(R.id.wxPayBtn, recharge.payModeGroup.getCheckedRadioButtonId());
        recharge.findViewById(R.id.okBtn).performClick();
        assertTrue(AppRun.waitFor(() -> "您没有安装微信，不能使用充值的功能".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(12850, balance("13800000001"));
    }

    /** Runs the main looper with its clock moving (the screens wait with postDelayed), until the condition holds, at most 30 s. */
    static boolean waitWithClock(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms move the looper clock 30 s in all. The 20 ms real sleep between
        // rounds gives background threads time to deliver replies.
        for (int i = 0; i < 300; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Follows the screen the activity starts next (waiting for replies that start it). */
    static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // One-element array so the lambda can keep the intent it found.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(from)) != null));
        return AppRun.follow(next[0]);
    }

    @Test
    public void throughThePaySdkUnionPayEndsNotPaidAndTheBalanceStays() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        // This courier goes through the pay SDK, so okBtn opens the SDK's channel list instead of
        // paying directly.
        assertTrue(recharge.useFuPaySdk);
        PayBankActivity bank = channels(recharge);
        assertEquals("50.00", bank.amtTv.getText().toString());
        assertEquals("快递员钱包充值", bank.orgzTv.getText().toString());
        // Renders each of the nine channel rows and requires none of them to show the text null.
        for (int i = 0; i < 9; i++) assertFalse(AppRun.texts(bank.mAdapter.getView(i, null, bank.listView)).contains("null"));
        // Channel position 2 leads to PayUnionActivity, as the cast after next() requires.
        bank.listView.performItemClick(null, 2, 2);
        bank.submitBtn.performClick();
        PayUnionActivity union = (PayUnionActivity) next(bank);
        // the UnionPay control answers as it does when the payment fails
        union.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        // the app turns the SDK's result screen off: the failure comes back to the recharge screen
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(union.isFinishing());
        assertTrue(bank.isFinishing());
        assertTrue(!recharge.isFinishing());
        // The single order keeps state "0", the state it has when not paid, and the balance stays
        // at 0.
        assertEquals("0", RechargeActions.of(AppRun.backend()).orders.values().iterator().next().get("state"));
        assertEquals(0, balance("13800000002"));
    }

    @Test
    public void anEmptyOrTooSmallTypedAmountIsRefusedAndOneWithFenIsOrderedToTheFen() throws Exception {
        RechargeActivity recharge = recharge("13800000001");
        // otherAmtBtn opens the typed-amount panel holding other_amt_et and csSubBtn.
        recharge.otherAmtBtn.performClick();
        recharge.findViewById(R.id.csSubBtn).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.other_amt_et)).setText("10");
        recharge.findViewById(R.id.csSubBtn).performClick();
        // 10 is below the 20.0 minimum, so it is refused with a toast and not taken.
        assertEquals("最低充值金额20.0元", ShadowToast.getTextOfLatestToast());
        // nothing typed was taken: 其它金额 stays without an amount and the order is refused by the screen
        recharge.findViewById(R.id.closeImg).performClick();
        recharge.findViewById(R.id.okBtn).performClick();
        assertEquals("请选择充值金额或输入金额", ShadowToast.getTextOfLatestToast());
        // Idling lets any request the taps could have started run before the check that no order
        // exists.
        AppRun.idle();
        assertTrue(RechargeActions.of(AppRun.backend()).orders.isEmpty());
        // a typed amount in yuan and fen is ordered to the fen
        recharge.otherAmtBtn.performClick();
        ((EditText) recharge.findViewById(R.id.other_amt_et)).setText("64.10");
        recharge.findViewById(R.id.csSubBtn).performClick();
        recharge.findViewById(R.id.okBtn).performClick();
        RechargeActions orders = recharges();
        assertTrue(AppRun.waitFor(() -> !orders.orders.isEmpty()));
        // 64.10 yuan is ordered as amt 6410, a whole number of 0.01 yuan.
        assertEquals("6410", orders.orders.values().iterator().next().get("amt"));
    }

    @Test
    public void theBillsListTheCouriersChargesAndTheMonthsSums() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        tabs.findViewById(R.id.tradeTv).performClick();
        RechargeListActivity bills = (RechargeListActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // The seeded courier has six bill rows, loaded asynchronously.
        assertTrue(AppRun.waitFor(() -> bills.listAdapter.getCount() == 6));
        // this month: a delivery 0.50, an SMS packet 10.00 and a contract 30.00; the recharge was 40 days ago
        assertEquals("40.50元", bills.consumeTv.getText().toString());
        assertEquals("0.00元", bills.rechargeTv.getText().toString());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < bills.listAdapter.getCount(); i++) {
            rows.append(AppRun.texts(bills.listAdapter.getView(i, null, bills.listView)));
        }
        // Each label and amount must appear in some row; a full-width minus marks a charge and a
        // full-width plus marks a recharge.
        for (String row : new String[]{"包裹投递-余额", "重发短信-余额", "箱格承包-余额", "预订箱格-余额", "个人充值-微信", "－30.00元", "＋100.00元"}) {
            assertTrue(row + " in " + rows, rows.toString().contains(row));
        }
        // Row 1 is the 0.50元 delivery, and its detail screen lists three rows.
        bills.listView.performItemClick(null, 1, 1);
        RechargeDetailActivity detail = (RechargeDetailActivity) AppRun.follow(AppRun.nextScreen(bills));
        assertTrue(AppRun.waitFor(() -> detail.detailAdapter.getCount() == 3));
        assertEquals("－0.50元", detail.moneyTv.getText().toString());
        assertTrue(AppRun.texts(detail.detailAdapter.getView(1, null, detail.detailListView)).contains("0.50元"));
        assertTrue(AppRun.texts(detail.detailAdapter.getView(2, null, detail.detailListView)).contains("包裹投递 阳光花园 SF1000000002"));

        // percentImg opens the month summary, whose totals match the header of the bills screen.
        bills.findViewById(R.id.percentImg).performClick();
        BillByMonthActivity month = (BillByMonthActivity) AppRun.follow(AppRun.nextScreen(bills));
        assertTrue(AppRun.waitFor(() -> month.totalConsumeView.getText().toString().equals("40.50元")));
        assertEquals("包裹投递: 1个", month.packageDeliverView.getText().toString());
        assertEquals("重发短信: 1条", month.sendMsgView.getText().toString());
        assertEquals("承包箱格: 1列", month.contractNumView.getText().toString());
        assertEquals("箱格预订: 0个", month.boxOrderView.getText().toString());
    }

    /** Opens the SDK's channel list for a 50元 recharge of the SDK courier. */
    static PayBankActivity channels(RechargeActivity recharge) throws Exception {
        // okBtn with the default 50元; for the SDK courier this opens PayBankActivity, whose nine
        // channels load asynchronously.
        recharge.findViewById(R.id.okBtn).performClick();
        PayBankActivity bank = (PayBankActivity) next(recharge);
        assertTrue(AppRun.waitFor(() -> bank.mAdapter.getCount() == 9));
        return bank;
    }

    @Test
    public void thePayGatewayRefusesARequestNotSignedWithTheOrdersToken() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        channels(recharge);
        // FUPayManager holds the current order's model, including order_token, which the gateway
        // checks as the signature of a query.
        FUPayParamModel model = FUPayManager.getInstance().getPayModel();
        HttpStatus<?>[] answer = new HttpStatus<?>[1];
        DataManager.getInstance().doAllQuery(model, status -> answer[0] = status);
        assertTrue(AppRun.waitFor(() -> answer[0] != null));
        assertTrue(answer[0].success);
        assertEquals("0", ((AllQueryRes) answer[0].obj).order_st);

        String token = model.order_token;
        // With the wrong token the gateway answers 签名错误. The real token is put back right after
        // the reply, so the shared model is left as it was.
        model.order_token = "0000000000000000";
        answer[0] = null;
        DataManager.getInstance().doAllQuery(model, status -> answer[0] = status);
        assertTrue(AppRun.waitFor(() -> answer[0] != null));
        model.order_token = token;
        assertTrue(!answer[0].success);
        assertEquals("签名错误", answer[0].msg);
    }

    @Test
    public void anOrderThePayServiceReportsPaidRaisesTheBalance() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        PayBankActivity bank = channels(recharge);
        bank.listView.performItemClick(null, 2, 2);
        bank.submitBtn.performClick();
        PayUnionActivity union = (PayUnionActivity) next(bank);
        // test code only: the pay service settles the order, then the UnionPay control reports success
        RechargeActions.of(AppRun.backend()).pay(AppRun.backend(), FUPayManager.getInstance().getPayModel().orderId);
        union.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Intent[] shown = new Intent[1];
        // The result screen is awaited with the looper clock moving, because it appears only after
        // delayed posts.
        assertTrue(waitWithClock(() -> (shown[0] = AppRun.nextScreen(recharge)) != null));
        RechargeResultActivity result = (RechargeResultActivity) AppRun.follow(shown[0]);
        assertEquals("充值成功", result.resultTv.getText().toString());
        assertEquals("50.00元", result.amountTv.getText().toString());
        // Paying 50.00元 raises the balance from 0 to 5000.
        assertEquals(5000, balance("13800000002"));
    }

    /** Pays the order through UnionPay; the server loses it before the status query, which then finds no order. */
    static void paidButNotFound(PayBankActivity bank, BooleanSupplier querying) throws Exception {
        assertTrue(AppRun.waitFor(() -> bank.mAdapter.getCount() == 9));
        bank.listView.performItemClick(null, 2, 2);
        bank.submitBtn.performClick();
        PayUnionActivity union = (PayUnionActivity) next(bank);
        RechargeActions orders = recharges();
        // test code only: the pay service settles the order, then the UnionPay control reports success
        orders.pay(AppRun.backend(), FUPayManager.getInstance().getPayModel().orderId);
        ShadowToast.reset();
        // Toasts are reset so an earlier message can't match the query-failure toast that callers
        // wait for.
        union.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(AppRun.waitFor(querying));
        // The orders are cleared only once querying holds, so the running status query is the one
        // that finds no order.
        orders.orders.clear();
    }

    @Test
    public void aStatusQueryThatFindsNoOrderClosesItsSpinner() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        recharge.findViewById(R.id.okBtn).performClick();
        // querying here is the recharge screen's queryDialog showing.
        paidButNotFound((PayBankActivity) next(recharge), () -> recharge.queryDialog != null && recharge.queryDialog.isShowing());
        assertTrue(waitWithClock(() -> recharge.queryFailMsg.equals(ShadowToast.getTextOfLatestToast())));
        // The spinner closes after the failure message.
        assertFalse(recharge.queryDialog.isShowing());

        NewRechargeActivity older = (NewRechargeActivity) AppRun.follow(new Intent(recharge, NewRechargeActivity.class));
        assertTrue(AppRun.waitFor(() -> older.selectedModel != null));
        // Resets ClickUtils' last-click time before each tap on the older screen, as the other
        // taps on it below do too.
        ClickUtils.initLastCliceTime();
        older.rechargeButton.performClick();
        paidButNotFound((PayBankActivity) next(older), () -> older.progressDialog != null && older.progressDialog.isShowing());
        assertTrue(waitWithClock(() -> older.queryFailMessage.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(older.progressDialog.isShowing());
    }

    /** The older recharge screen: no amount before the options arrive and a typed non-number are refused, and a typed amount is ordered to the fen. */
    @Test
    public void theOlderRechargeScreenRefusesNoAmountAndOrdersATypedAmountToTheFen() throws Exception {
        // Logs in for the session; the older screen is then built directly with Robolectric rather
        // than reached by a tap.
        recharge("13800000002");
        // tapped before the options arrive: nothing is chosen yet
        NewRechargeActivity older = Robolectric.buildActivity(NewRechargeActivity.class).setup().get();
        ClickUtils.initLastCliceTime();
        older.rechargeButton.performClick();
        assertEquals("请选择充值金额或输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.waitFor(() -> older.selectedModel != null));
        RechargeActions orders = recharges();
        assertTrue(orders.orders.isEmpty());

        // a lone decimal point is no amount
        older.amountInput.setText(".");
        ClickUtils.initLastCliceTime();
        older.rechargeButton.performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        // 20.15 times 100 is 2014.999... as a double
        older.amountInput.setText("20.15");
        ClickUtils.initLastCliceTime();
        older.rechargeButton.performClick();
        assertTrue(AppRun.waitFor(() -> !orders.orders.isEmpty()));
        // Rounded to 2015, not truncated to 2014.
        assertEquals("2015", orders.orders.values().iterator().next().get("amt"));
    }

    /** A pay-mode list that doesn't start with WeChat or Alipay leaves no mode chosen: a tap on confirm is refused, here and on the arrears screen. */
    @Test
    public void aPaymentWithNoModeChosenIsRefused() throws Exception {
        Activity tabs = next(LoginTest.login("13800000001", "123456"));
        // The session's recharge list is set before the screen opens, so its pay-mode group starts
        // with no mode checked.
        app.config.Session.parseRecords("{\"recharge\":[\"8\",\"1\"]}");
        RechargeActivity recharge = (RechargeActivity) AppRun.follow(new Intent(tabs, RechargeActivity.class));
        assertTrue(AppRun.waitFor(() -> recharge.payModeGroup != null));
        recharge.findViewById(R.id.okBtn).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        // The list is replaced before BuBanlanceActivity opens, and that screen refuses in the
        // same way.
        app.config.Session.parseRecords("{\"recharge\":[\"0\",\"1\"]}");
        Activity arrears = AppRun.follow(new Intent(tabs, com.talvatia.courier.activity.BuBanlanceActivity.class));
        assertTrue(AppRun.waitFor(() -> ((TextView) arrears.findViewById(R.id.qfAmtTv)).getText().length() > 0));
        ShadowToast.reset();
        ClickUtils.initLastCliceTime();
        arrears.findViewById(R.id.okBtn).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        // Idling first, so that no order exists proves neither screen sent one.
        assertTrue(recharges().orders.isEmpty());
    }

    /** Chooses the channel at the position in a fresh channel list and pays with it. */
    static PayBankActivity payBy(RechargeActivity recharge, int position) throws Exception {
        PayBankActivity bank = channels(recharge);
        bank.listView.performItemClick(null, position, position);
        bank.submitBtn.performClick();
        return bank;
    }

    /** Alipay answers 5000, a repeated request and no payment: the gateway is asked, and the order ends not paid. */
    @Test
    public void alipaysRepeatedRequestAnswerIsNoPayment() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        AliPay alipay = new AliPay();
        // The channel list serves as the AliPay context, and the SDK's callback is taken from
        // FUPayManager.
        alipay.context = channels(recharge);
        alipay.pcb = FUPayManager.getInstance().getFUPayCallBack();
        // what the Alipay SDK's thread posts when payV2 returns
        alipay.mHandler.obtainMessage(AliPay.SDK_PAY_FLAG, java.util.Map.of("resultStatus", "5000")).sendToTarget();
        assertTrue(waitWithClock(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, balance("13800000002"));
    }

    /** The countdown runs out while a status query is on its way: its late reply gives no second result. */
    @Test
    public void aStatusReplyAfterTheCountdownRanOutGivesNoSecondResult() throws Exception {
        channels(recharge("13800000002"));
        java.util.List<String> codes = new java.util.ArrayList<>();
        // Starts one status query and records every code the listener receives.
        FUPayResultUtil.queryOnceNetResult(null, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(boolean isPay, String code, String msg, AllQueryRes res) {
                codes.add(code);
            }

            @Override
            public void progress(int second) {
            }
        });
        // Fires the countdown's end by hand while the query's HTTP call is still pending.
        PayQueryTimerManager.getInstance().timerCallback.timerFinish();
        okhttp3.Dispatcher calls = HttpManager.getInstance().client.dispatcher();
        // Waits until the HTTP client has no running or queued calls, so the late reply has been
        // handled, then idles the looper for anything it posted.
        assertTrue(AppRun.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0));
        AppRun.idle();
        // Exactly one code, "3", is recorded; the late reply adds no second one.
        assertEquals(java.util.List.of("3"), codes);
    }

    /** The phone has the app of this package installed. */
    static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the app under test sees it as
        // installed.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the manifest entry a pay app calls, resolving an activity-alias to its target, with the app's intent. */
    static Activity returnTo(Intent intent) throws Exception {
        // targetActivity is set for an activity-alias and null otherwise; in that case the
        // component's own class is built.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).targetActivity;
        Class<?> type = Class.forName(name != null ? name : intent.getComponent().getClassName());
        // setup() creates, starts and resumes the entry activity with the pay app's intent.
        Activity entry = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        AppRun.idle();
        return entry;
    }

    /** WeChat answers a payment: it starts the package's wxapi.WXPayEntryActivity with the answer. */
    static void weChatReturns(PayResp resp) throws Exception {
        String app = "com.talvatia.courier";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the response fields written by toBundle plus the wx_token_key entry
        // sent with them.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.targetClassName = app + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        // Sent from a context that reports com.tencent.mm as its package, so the message comes
        // from WeChat's side.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Builds the activity that the send started, resolving an alias if it is one.
        returnTo(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weChatsAnswerToTheAppsOwnPaymentReachesTheRechargeScreen() throws Exception {
        RechargeActivity recharge = recharge("13800000001");
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        cancelled.extData = "app data";
        weChatReturns(cancelled);
        // A cancelled payment starts no new screen from the recharge screen.
        assertNull(AppRun.nextScreen(recharge));
        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        paid.extData = "app data";
        weChatReturns(paid);
        // An ERR_OK answer leads from the recharge screen to RechargeResultActivity.
        assertEquals(com.talvatia.courier.activity.RechargeResultActivity.class, next(recharge).getClass());
    }

    @Test
    public void whatThePayAppsReturnReachesTheRechargeAsNotPaid() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        String app = "com.talvatia.courier";

        // WeChat: the payment is cancelled in WeChat, which calls the package's wxapi.WXPayEntryActivity
        payBy(recharge, 0);
        // waitFor with a condition that is never true just lets its full time pass; its result is
        // ignored.
        AppRun.waitFor(() -> false);
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "用户取消";
        weChatReturns(cancelled);
        assertTrue(AppRun.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast())));

        // ICBC: the ICBC app answers "cancelled" (4) to the app's PayResultHandler
        installed("com.icbc");
        payBy(recharge, 3);
        AppRun.waitFor(() -> false);
        ShadowToast.reset();
        returnTo(new Intent().setComponent(new ComponentName(app, app + ".icbcPay.PayResultHandler"))
                .putExtra("returnCode", "4").putExtra("returnMsg", "用户取消"));
        assertTrue(AppRun.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast())));

        // ABC: the ABC app returns an unpaid result; the gateway is asked and says the order is unpaid
        installed("com.android.bankabc");
        payBy(recharge, 4);
        assertEquals("com.talvatia.pay.lib.bank.activity.AbcWebViewActivity", next(recharge).getClass().getName());
        Activity abcResult = returnTo(new Intent().setComponent(new ComponentName(app, app + ".abcPay.AbcPayResultActivity"))
                .putExtra("from_bankabc_param", "STT=9999&Msg=未支付"));
        // the result screen reports once and closes at once, so no later resume reports again
        assertTrue(abcResult.isFinishing());
        assertTrue(waitWithClock(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));

        // CMB: the CMB app comes back to the app's CmbPayResultActivity; the gateway says unpaid
        installed("cmb.pb");
        payBy(recharge, 5);
        AppRun.waitFor(() -> false);
        ShadowToast.reset();
        returnTo(new Intent().setComponent(new ComponentName(app, app + ".cmbPay.CmbPayResultActivity")));
        assertTrue(waitWithClock(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals(0, balance("13800000002"));
        // Every order created across the four pay apps keeps state "0".
        assertTrue(RechargeActions.of(AppRun.backend()).orders.values().stream().allMatch(o -> "0".equals(o.get("state"))));
    }

    /** Fills the card holder's form of a card payment and asks for the SMS code; waits until it is sent. */
    static void cardHolder(EditText name, EditText idCard, EditText phone, TextView getSmsCode) throws Exception {
        name.setText("李四");
        idCard.setText("110101199202022345");
        phone.setText("13800000002");
        getSmsCode.performClick();
        // The SMS button turns disabled once the code has been sent, and that is what the wait
        // checks.
        assertTrue(AppRun.waitFor(() -> !getSmsCode.isEnabled()));
    }

    @Test
    public void quickPayTakesTheSmsCodeAndTheBankLeavesTheOrderUnpaid() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        // Position 7 leads to AddBankCardActivity, the quick-pay card entry.
        payBy(recharge, 7);
        AddBankCardActivity card = (AddBankCardActivity) next(recharge);
        card.cardNoEt.setText("6222020000000000000");
        card.nextBtn.performClick();
        VerifyInfoActivity verify = (VerifyInfoActivity) next(card);
        assertEquals("50.00元", verify.amtEt.getText().toString());
        cardHolder(verify.nameEt, verify.idCardEt, verify.phoneEt, verify.getSmsCodeTv);
        String code = AppRun.backend.smsCodes.get("13800000002");
        // Types a code that surely differs from the issued one, so the bank refuses it and the
        // screen stays open.
        verify.smsCodeEt.setText("111111".equals(code) ? "222222" : "111111");
        verify.nextBtn.performClick();
        assertTrue(AppRun.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!verify.isFinishing());
        verify.smsCodeEt.setText(code);
        verify.nextBtn.performClick();
        assertTrue(AppRun.waitFor(() -> "银行未扣款，支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        // With the right code the bank's answer is that nothing was charged, and the verify screen
        // closes.
        assertTrue(verify.isFinishing());
        assertEquals(0, balance("13800000002"));
    }

    @Test
    public void instalmentsListTheBanksAndRatesAndEndNotPaid() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        payBy(recharge, 8);
        InstallBankListActivity banks = (InstallBankListActivity) next(recharge);
        // Position 8 lists two banks for instalments.
        assertTrue(AppRun.waitFor(() -> banks.listView.getAdapter() != null && banks.listView.getAdapter().getCount() == 2));
        // a bank listed for instalments only (no quick pay)
        banks.listView.performItemClick(null, 1, 1);
        banks.nextBtn.performClick();
        InstallRateActivity rates = (InstallRateActivity) next(banks);
        assertEquals("建设银行", rates.bankNameTv.getText().toString());
        assertTrue(AppRun.waitFor(() -> rates.listView.getAdapter() != null && rates.listView.getAdapter().getCount() == 3));
        rates.listView.performItemClick(null, 0, 0);
        rates.nextBtn.performClick();
        InstallAddBankCardActivity card = (InstallAddBankCardActivity) next(rates);
        card.cardNoEt.setText("4367420000000000");
        card.nextBtn.performClick();
        InstallVerifyInfoActivity verify = (InstallVerifyInfoActivity) next(card);
        // The card number shows only its first and last four digits, with the card type after
        // them.
        assertEquals("4367****0000(信用卡)", verify.payBankCardTv.getText().toString());
        cardHolder(verify.nameEt, verify.idCardEt, verify.phoneEt, verify.getSmsCodeTv);
        verify.smsCodeEt.setText(AppRun.backend.smsCodes.get("13800000002"));
        verify.nextBtn.performClick();
        assertTrue(AppRun.waitFor(() -> "银行未扣款，支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, balance("13800000002"));
    }

    @Test
    public void aBankWithoutItsAppAndTheBocPageEndNotPaid() throws Exception {
        RechargeActivity recharge = recharge("13800000002");
        // a bank whose app the phone does not have
        payBy(recharge, 6);
        // Position 6 without the bank's app installed ends at once in the not-installed toast.
        assertTrue(AppRun.waitFor(() -> "未安装该银行app，请先安装".equals(ShadowToast.getTextOfLatestToast())));
        // with the bank's app: its web pay page, left without paying; the gateway is asked
        installed("com.chinamworld.bocmbci");
        payBy(recharge, 6);
        Activity page = next(recharge);
        assertEquals("com.talvatia.pay.lib.bank.activity.BocWebViewActivity", page.getClass().getName());
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("中国银行支付"));
        // Going back from the bank's page without paying ends in a toast asking to check the
        // payment result.
        page.onBackPressed();
        assertTrue(waitWithClock(() -> "请查询支付结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, balance("13800000002"));
    }
}
