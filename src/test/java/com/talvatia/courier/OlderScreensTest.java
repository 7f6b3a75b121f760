/*
 * Checks that screens which the app no longer routes to can still start. After logging in, each
 * listed activity is built with the extras its caller would have supplied by intentFor. It is
 * driven to resumed and checked for a view from its own layout. The test then waits for its
 * network calls to finish and destroys it before the next one. Each listed fragment is added into
 * the tab screen's content and checked the same way. The two maps pair a class with a view id. For
 * activities 0 means the content root must simply have children, and for fragments 0 means only a
 * non-null view is required. A last test taps the log-off reason buttons and reads the reason each
 * one sets.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;

import app.network.ApiClient;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The older screens that no route of the app starts: each activity started
 * directly after logging in, each fragment in a host activity, is resumed and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /** A cabinet of the seeded courier (stubs/backend/cabinets.tsv). */
    static final String CABINET = "H1001";

    /** Each activity and a view of its own layout. */
    static Map<Class<? extends Activity>, Integer> activities() {
        // LinkedHashMap keeps the insertion order, so the screens always open in the listed order,
        // one after another in the same application within a single test.
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        screens.put(com.talvatia.courier.activity.HostListActivity.class, R.id.pd_listview);
        screens.put(com.talvatia.courier.activity.MyPostListActivity.class, R.id.sp_st);
        screens.put(com.talvatia.courier.activity.CouponActivity.class, R.id.flayout);
        screens.put(com.talvatia.courier.activity.AddSubAccountActivity.class, R.id.ed_sub_account);
        screens.put(com.talvatia.courier.activity.NewRechargeActivity.class, R.id.ed_money);
        screens.put(com.talvatia.courier.activity.SubAccountManagerActivity.class, R.id.tvPackageQuery);
        // 0 marks screens checked only by their content root having at least one child, since no
        // single view id is named for them.
        screens.put(com.talvatia.courier.activity.BookRulesAct.class, 0);
        screens.put(com.talvatia.courier.activity.register.MessageVerificationAct.class, 0);
        screens.put(com.talvatia.courier.activity.JumpActivity.class, 0);
        screens.put(com.talvatia.courier.activity.DeliverFailActivity.class, R.id.tv_out);
        screens.put(com.talvatia.courier.activity.RepairActivity.class, R.id.tv_submit);
        screens.put(com.talvatia.courier.activity.CannerDeliversAct.class, R.id.tv_confirm);
        screens.put(com.talvatia.courier.activity.UpdActivity.class, R.id.btn_upd_psw);
        screens.put(com.talvatia.courier.activity.ResultZxActivity.class, 0);
        screens.put(com.talvatia.courier.activity.deliver.DeliveFailedBatchAct.class, R.id.retryBtn);
        screens.put(com.talvatia.courier.activity.ToudiDetailActivity.class, R.id.recycler_view);
        screens.put(com.talvatia.courier.activity.LogoffReasonActivity.class, R.id.payModeRG);
        screens.put(com.talvatia.courier.activity.WeChatOfficialAccountActivity.class, R.id.wx_share_btn);
        screens.put(com.talvatia.courier.activity.NoAvailableActivity.class, R.id.tv_confirm);
        screens.put(com.talvatia.courier.activity.OrderConfirmActivity.class, R.id.total_amount);
        screens.put(com.talvatia.courier.activity.MsgComfirmActivity.class, R.id.et_forget_phone_num);
        screens.put(com.talvatia.courier.activity.AccountSafeActivity.class, R.id.zhuxLl);
        screens.put(com.talvatia.courier.activity.LogOffActivity.class, R.id.accountStateTv);
        screens.put(com.talvatia.courier.activity.PhoneRecogActivity.class, R.id.phoneET);
        screens.put(com.talvatia.courier.activity.RecognizeActivity.class, R.id.agree_cb);
        screens.put(com.talvatia.courier.activity.BuBanlanceActivity.class, R.id.qfAmtTv);
        // These pay-SDK screens get their FUPayParamModel through intentFor's package-prefix
        // branch, except WxMiniDialogActivity, which has its own key.
        screens.put(com.talvatia.pay.lib.bank.activity.AliAppletDialogActivity.class, R.id.confirmTv);
        screens.put(com.talvatia.pay.lib.bank.activity.AliPayDialogActivity.class, R.id.confirmTv);
        screens.put(com.talvatia.pay.lib.bank.activity.WxMiniDialogActivity.class, R.id.confirmTv);
        screens.put(com.talvatia.courier.activity.AgreementWebViewActivity.class, R.id.webView);
        screens.put(com.talvatia.courier.activity.CreateContractActivity.class, R.id.cycle_num);
        screens.put(com.talvatia.courier.activity.AdSplashActivity.class, R.id.adsFl);
        screens.put(com.talvatia.courier.activity.ScanActivity.class, R.id.scan_viewfinder_view);
        screens.put(com.talvatia.courier.activity.ToAuthActivity.class, R.id.authIv);
        screens.put(com.talvatia.courier.activity.AuthIdActivity.class, R.id.idET);
        screens.put(com.talvatia.courier.activity.MyCabinetBoxOrderActivity.class, R.id.tvAddress);
        screens.put(com.talvatia.courier.activity.WinnerTheLotteryDetailActicity.class, R.id.ivPrizeDraw);
        // the older parcel lists
        screens.put(com.talvatia.courier.activity.PackageSearchTakeActivity.class, R.id.searchEt);
        screens.put(com.talvatia.courier.activity.OneToMoreDetailActivity.class, R.id.pd_listview);
        // the pay SDK's card screens
        screens.put(com.talvatia.pay.lib.bank.activity.AddBankActivity.class, R.id.bankCardEt);
        screens.put(com.talvatia.pay.lib.bank.activity.GetSmsActivity.class, R.id.smsEt);
        screens.put(com.talvatia.pay.lib.bank.activity.InstallAddBankActivity.class, R.id.installRateTv);
        screens.put(com.talvatia.pay.lib.bank.activity.InstallGetSmsActivity.class, R.id.installModeTv);
        screens.put(com.talvatia.pay.lib.bank.activity.PickBankActivity.class, R.id.listView);
        screens.put(com.talvatia.pay.lib.bank.activity.AgreePickActivity.class, R.id.onlineAgreeLl);
        screens.put(com.talvatia.pay.lib.quickpay.activity.PDFFileLookActivity.class, R.id.pdfView);
        // photo detail, courier company, fault report, video player, Alipay registration
        screens.put(com.talvatia.courier.activity.PhotoDetailActivity.class, R.id.ivImg);
        screens.put(com.talvatia.courier.activity.UpdateKdActivity.class, R.id.courier_company_tv);
        screens.put(com.talvatia.courier.activity.FaultActivity.class, R.id.kmSpinner);
        screens.put(com.talvatia.courier.activity.VideoPlayActivity.class, R.id.playView);
        screens.put(com.talvatia.courier.activity.AlipayRegiestActivity.class, R.id.llAlipay);
        // batch delivery and registration
        screens.put(com.talvatia.courier.activity.BatchDeliverResultAct.class, R.id.tv_update_iphone);
        screens.put(com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanActBatch.class, R.id.cl_tips);
        screens.put(com.talvatia.courier.activity.NewRegistActivity.class, R.id.ed_phone);
        screens.put(com.talvatia.courier.activity.RegistAndAliRegistActivity.class, R.id.llNoAlipay);
        // the parcel's monitor video
        screens.put(com.talvatia.courier.activity.MonitorDownActivity.class, R.id.tvWayBill);
        // the OCR scanner and the screens it opens (cabinet parcels, recycle box)
        screens.put(com.talvatia.courier.activity.CabinetPackageActivity.class, R.id.pd_listview);
        screens.put(com.talvatia.courier.activity.RecycleBoxActivity.class, R.id.recycler_view);
        screens.put(com.talvatia.courier.activity.deliver.BarCodeBaiduScanActTest.class, R.id.smallRl);
        // the ML Kit scan variant
        screens.put(com.talvatia.courier.activity.deliver.BarCodeGoogleScanAct.class, R.id.preview_view);
        // Fifty-eight activities in all, each opened once by eachOlderActivityOpensWithItsLayout.
        return screens;
    }

    /** Each fragment and a view of its own layout. */
    static Map<Class<? extends Fragment>, Integer> fragments() {
        // Same ordered pairing as activities(), but here 0 skips the view-id check and leaves only
        // the isResumed and non-null view assertions.
        Map<Class<? extends Fragment>, Integer> screens = new LinkedHashMap<>();
        screens.put(com.talvatia.courier.fragment.QryFragment.class, R.id.deliver);
        screens.put(com.talvatia.courier.fragment.FindFragment.class, R.id.scan_code);
        // BookingFragment is checked only for being resumed with a view.
        screens.put(com.talvatia.courier.fragment.BookingFragment.class, 0);
        screens.put(com.talvatia.courier.fragment.CouponFragment.class, R.id.rcy);
        screens.put(com.talvatia.courier.fragment.DeliveryFragment.class, R.id.rcy);
        screens.put(com.talvatia.courier.fragment.BusinessManageFragment.class, R.id.rcy_buinsess);
        screens.put(com.talvatia.courier.fragment.PacketQFragment.class, R.id.searchEt);
        screens.put(com.talvatia.courier.fragment.MyFragment.class, R.id.authTipsTv);
        screens.put(com.talvatia.courier.fragment.MessageFragment.class, R.id.listview);
        return screens;
    }

    /** What a screen needs in its intent (what its caller would have put there). */
    static Intent intentFor(Class<? extends Activity> screen) {
        // Screens matching no branch get an intent carrying just their component.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The branches are tried in order. WxMiniDialogActivity must be matched before the
        // package-prefix test below, because it is in the same package but gets its model under
        // "FUPayParamModel" instead of "payModel".
        if (screen == com.talvatia.courier.activity.OrderConfirmActivity.class
                || screen == com.talvatia.courier.activity.MyCabinetBoxOrderActivity.class) {
            // The two order screens share one key and get an empty OrderModel.
            intent.putExtra("_model", new com.talvatia.courier.model.OrderModel());
        } else if (screen == com.talvatia.courier.activity.CreateContractActivity.class) {
            intent.putExtra("_contract_box", new com.talvatia.courier.model.ContractBoxModel());
        } else if (screen == com.talvatia.pay.lib.bank.activity.WxMiniDialogActivity.class) {
            intent.putExtra("FUPayParamModel", new com.talvatia.pay.sdk.FUPayParamModel());
        } else if (screen.getName().startsWith("com.talvatia.pay.lib.bank.activity.")) {
            intent.putExtra("payModel", new com.talvatia.pay.sdk.FUPayParamModel());
        } else if (screen == com.talvatia.courier.activity.PackageSearchTakeActivity.class) {
            intent.putExtra("key", "YT100000002"); // a waybill of the seeded courier (stubs/backend/parcels.tsv)
        } else if (screen == com.talvatia.courier.activity.AgreementWebViewActivity.class) {
            // about:blank gives the web view a page to load without any network request.
            intent.putExtra(com.talvatia.courier.activity.AgreementWebViewActivity.EXTRA_WEB_URL, "about:blank");
        } else if (screen == com.talvatia.courier.activity.PhotoDetailActivity.class) {
            intent.putExtra("pkgId", "1");
        } else if (screen == com.talvatia.courier.activity.FaultActivity.class) {
            // BatchDeliverResultAct's "report a box" link
            intent.putExtra("waybill", "YT0001");
            intent.putExtra("number", "13800000000");
        } else if (screen == com.talvatia.courier.activity.VideoPlayActivity.class) {
            // MonitorDownActivity passes the downloaded monitor video's path
            intent.putExtra("videoPath", new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "monitor.mp4").getPath());
        } else if (screen == com.talvatia.courier.activity.AlipayRegiestActivity.class) {
            // the Alipay registration address (ALI_REGURL's reply) the screen opens after step 1
            intent.putExtra("registerUrl", "alipays://platformapi/startapp");
        } else if (screen == com.talvatia.courier.activity.MonitorDownActivity.class) {
            // the parcel whose monitor button MonitorFileUtil.monitorClick handled
            intent.putExtra("key_model", MonitorDownTest.parcel());
        } else if (screen == com.talvatia.courier.activity.BatchDeliverResultAct.class) {
            // what the batch scan screen passes with the opened box
            intent.putExtra("mobileSource", "0");
            // The empty strings fill the keys the batch scan screen would pass, alongside an empty
            // DeliverBoxModel.
            intent.putExtra("matchUniqueMobile", "");
            intent.putExtra("partnersCode", "");
            intent.putExtra("_deliverModel", new com.talvatia.courier.model.DeliverBoxModel());
        } else if (screen == com.talvatia.courier.activity.RecycleBoxActivity.class) {
            // what RecycleBoxActivity passes on to the scanner: the cabinet's force-recycled parcels
            com.talvatia.courier.model.DeliverBoxModel boxes = new com.talvatia.courier.model.DeliverBoxModel();
            // One hand-built recycle entry is added to the box model's recycleList, so the scanner
            // has a parcel to work with.
            com.talvatia.courier.model.DeliverBoxModel.RecycleModel parcel = new com.talvatia.courier.model.DeliverBoxModel.RecycleModel();
            parcel.pkgId = "1";
            parcel.boxNo = "A01";
            parcel.waybill = "YT100000001";
            parcel.forceRcvSt = "0";
            boxes.recycleList.add(parcel);
            intent.putExtra("DBModel", boxes);
            // Read from the session when the intent is built. Because
            // eachOlderActivityOpensWithItsLayout calls setDeliver before its loop, this returns
            // the model with hostId H1001.
            intent.putExtra("deliverModel", app.config.Session.getDeliver());
        }
        return intent;
    }

    @Test
    public void eachOlderActivityOpensWithItsLayout() throws Exception {
        // Logging in first gives every screen the session that the tab screen has.
        LoginTest.loginToTabs();
        // the delivery screens run inside a delivery at a cabinet
        com.talvatia.courier.model.DeliverModel deliver = new com.talvatia.courier.model.DeliverModel();
        // The session's delivery is set before any intent is built, because intentFor reads it
        // back for RecycleBoxActivity.
        deliver.hostId = CABINET;
        app.config.Session.setDeliver(deliver);
        for (Map.Entry<Class<? extends Activity>, Integer> screen : activities().entrySet()) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen.getKey(), intentFor(screen.getKey())).setup();
            // setup() takes the activity through create, start and resume. idle() then runs the
            // main-looper tasks posted during those steps, so views filled late are in place
            // before the check.
            Activity activity = controller.get();
            AppRun.idle();
            String name = screen.getKey().getSimpleName();
            // The class's simple name is the assertion message, so a failure names the screen that
            // broke.
            if (screen.getValue() != 0) assertNotNull(name, activity.findViewById(screen.getValue()));
            else assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            // Only LifecycleOwner activities report a lifecycle state; plain Activity subclasses
            // skip this check.
            if (activity instanceof androidx.lifecycle.LifecycleOwner) {
                assertEquals(screen.getKey().getSimpleName(), Lifecycle.State.RESUMED,
                        ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState());
            }
            // its requests answered, it is closed again, so that its timers do not run into the next
            // screen or test
            assertTrue(name, AppRun.waitFor(() -> ApiClient.httpClient.dispatcher().runningCallsCount() == 0));
            // pause, stop and destroy in that order take the activity through a normal exit;
            // without them it would stay alive under the next screen of the loop.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachOlderFragmentOpensInTheTabsWithItsLayout() throws Exception {
        // the older tabs were hosted by the tab screen, which some of them call back
        FragmentActivity tabs = (FragmentActivity) LoginTest.loginToTabs();
        // Fragments are never removed, so each one is added on top of those already in the content
        // view.
        for (Map.Entry<Class<? extends Fragment>, Integer> screen : fragments().entrySet()) {
            // newInstance needs a public no-argument constructor and throws otherwise, which fails
            // the test for that fragment.
            Fragment fragment = screen.getKey().newInstance();
            // commitNow attaches the fragment synchronously. Because the tab screen is already
            // resumed, the fragment is brought straight to resumed.
            tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            AppRun.idle();
            String name = screen.getKey().getSimpleName();
            assertTrue(name, fragment.isResumed());
            assertNotNull(name, fragment.getView());
            // The lookup runs on the fragment's own view, so only its layout is searched and not
            // the fragments stacked beside it.
            if (screen.getValue() != 0) assertNotNull(name, fragment.getView().findViewById(screen.getValue()));
        }
    }

    @Test
    public void aLogOffReasonIsChosenByTappingIt() throws Exception {
        LoginTest.loginToTabs();
        // Built without extras; the reason buttons need none.
        com.talvatia.courier.activity.LogoffReasonActivity activity =
                Robolectric.buildActivity(com.talvatia.courier.activity.LogoffReasonActivity.class).setup().get();
        // Parallel arrays: tapping buttons[i] must set the activity's reason field to reasons[i],
        // checked for each index from 0 to 2.
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3};
        String[] reasons = {"有其他常用账号", "以后不想使用示例通了", "不做快递员了"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(reasons[i], activity.reason);
        }
        // the other reason is typed
        activity.findViewById(R.id.btn4).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.otherEditText).getVisibility());
    }
}
