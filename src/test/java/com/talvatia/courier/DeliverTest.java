/*
 * Drives parcel delivery into a cabinet: log in at a cabinet, confirm a box size, fill or scan the
 * waybill and recipient phone, wait for the box to open, then act on the result screen. next,
 * confirmBox and open chain the screens, each waiting for the server's reply before it follows the
 * intent that comes next. parcel, balance and freeSmall read the backend's parcel, courier and
 * cabinet records, whose values are strings and whose balances are in fen. The tests depend on the
 * seeded cabinets H1001, H1002 and H2001, and the @After hook stops the cabinet heartbeats after
 * each one.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanAct;
import com.talvatia.courier.activity.deliver.BoxSelectAct;
import com.talvatia.courier.activity.deliver.OpenBoxResultAct;
import com.talvatia.courier.activity.deliver.OpeningBoxAct;
import com.talvatia.courier.activity.deliver.OverduePkgsHandleAct;
import com.talvatia.courier.activity.deliver.PhoneDoubleCheckAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.fragment.HomeFragment;

import static com.talvatia.courier.CabinetLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeliverTest {

    @After
    public void stopHeartbeats() {
        new CabinetLoginTest().stopHeartbeats();
    }

    /** The screen the activity starts next, once the stand-in's reply has come. */
    static Activity next(Activity activity) throws Exception {
        // A one-element array holds the intent, because the lambda can only write to an
        // effectively final variable.
        Intent[] next = new Intent[1];
        // Polls until the activity has started another screen, then follows that intent to the
        // activity it creates.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(activity)) != null));
        return AppRun.follow(next[0]);
    }

    /** Confirms the selected box size; returns the screen that follows (overdue parcels, or the waybill scanner). */
    static Activity confirmBox(BoxSelectAct boxes) throws Exception {
        boxes.findViewById(R.id.confirmBtn).performClick();
        Activity next = next(boxes);
        // The waybill scanner reads frames only once its preview surface is up, so that is
        // simulated before the screen is returned.
        if (next instanceof BarCodeAndPhoneScanAct) CabinetLoginTest.surfaceReady((BarCodeAndPhoneScanAct) next);
        return next;
    }

    /** Fills the waybill (unless scanned) and the phone, submits, and follows the box opening to its result. */
    static OpenBoxResultAct open(BarCodeAndPhoneScanAct scan, String waybill, String phone) throws Exception {
        // A null waybill keeps what the scanner has already placed in the field.
        if (waybill != null) ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText(waybill);
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText(phone);
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        // OpeningBoxAct asks the cabinet to open a box at once; its result may already have come
        Activity opening = next(scan);
        // The result may already have come by the time the opening screen is followed, in which
        // case next returns the result screen itself.
        return (OpenBoxResultAct) (opening instanceof OpeningBoxAct ? next(opening) : opening);
    }

    /** The parcel with this waybill number in the stand-in's state. */
    static Map<String, String> parcel(String postNo) throws Exception {
        // Returns null when no parcel has this waybill number, which the tests use to check that
        // nothing was stored.
        return AppRun.backend().parcels.stream().filter(p -> p.get("postNo").equals(postNo)).findFirst().orElse(null);
    }

    static long balance(String loginId) throws Exception {
        // Throws if the login id has no courier record; the value is the balance in fen, e.g.
        // "12850" for 128.50元.
        return Long.parseLong(AppRun.backend().couriers.get(loginId).get("balance"));
    }

    static String freeSmall(String hostId) throws Exception {
        // Returns the free small-box count as a string; get() throws if no cabinet has this host
        // id.
        return AppRun.backend().cabinets.stream().filter(c -> c.get("hostId").equals(hostId)).findFirst().get().get("boxNumSmall");
    }

    @Test
    public void twoParcelsGoIntoTheCabinetOneScannedOneTyped() throws Exception {
        BoxSelectAct boxes = CabinetLoginTest.loginAt("H1001");
        // H1001 holds an overdue parcel of this courier: it is handled first, the cabinet hands it back
        Activity overdue = confirmBox(boxes);
        assertEquals(OverduePkgsHandleAct.class, overdue.getClass());
        overdue.findViewById(R.id.handleBtn).performClick();
        BarCodeAndPhoneScanAct scan = (BarCodeAndPhoneScanAct) next(overdue);
        CabinetLoginTest.surfaceReady(scan);
        // After handling, the overdue parcel's state is "03", while a newly delivered parcel is
        // "00".
        assertEquals("03", parcel("YT100000001").get("pkgStat"));
        assertEquals("小箱", text(scan, R.id.box_size_tv));

        // the waybill's bar code is read from two frames in a row
        CabinetLoginTest.showCode(scan, BarcodeFormat.CODE_128, "YT300001");
        // The first frame only sets lastCode; the field is filled after the same code is read from
        // a second frame.
        assertTrue(AppRun.waitFor(() -> "YT300001".equals(scan.lastCode)));
        CabinetLoginTest.showCode(scan, BarcodeFormat.CODE_128, "YT300001");
        assertTrue(AppRun.waitFor(() -> "YT300001".equals(text(scan, R.id.waybill_title_tv))));
        OpenBoxResultAct result = open(scan, null, "13912345678");
        assertEquals("请将包裹放入12号箱子", text(result, R.id.box_num_title));
        // The small-box fee is 40 fen, so 12850 becomes 12810, shown as 128.10元.
        assertEquals("128.10元", text(result, R.id.balance_tv));
        assertEquals(12810, balance("13800000001"));
        Map<String, String> first = parcel("YT300001");
        // The stored parcel holds the phone, cabinet, box 12, box type 3, fee 40 and state 00,
        // compared as one joined string.
        assertEquals("13912345678|H1001|12|3|40|00", String.join("|", first.get("rcvMobile"), first.get("hostId"),
                first.get("boxNo"), first.get("boxType"), first.get("pkgAmt"), first.get("pkgStat")));

        // 继续投递 confirms and goes back to the box selection, one small box fewer
        result.findViewById(R.id.continue_deliver_btn).performClick();
        BoxSelectAct again = (BoxSelectAct) next(result);
        // One small box fewer than before shows in the selection counts.
        assertEquals("2/6/8", CabinetLoginTest.counts(again));
        OpenBoxResultAct second = open((BarCodeAndPhoneScanAct) confirmBox(again), "ZT300002", "13912345679");
        assertEquals("请将包裹放入13号箱子", text(second, R.id.box_num_title));
        // Another 40-fen fee: 12810 becomes 12770, shown as 127.70元.
        assertEquals("127.70元", text(second, R.id.balance_tv));
        assertEquals("13", parcel("ZT300002").get("boxNo"));
        // Two small boxes taken, so the cabinet reports 7 free.
        assertEquals("7", freeSmall("H1001"));
        // the Home tab counts them anew: the overdue parcel taken back, two more not picked up
        TabMenuActivity tabs = (TabMenuActivity) CustomApplication.activities.stream()
                .filter(a -> a instanceof TabMenuActivity).reduce((a, b) -> b).get();
        ((HomeFragment) tabs.reserveFragment).queryBoxList();
        // The Home counts reload from the server: the overdue count of 1 is gone and the pending
        // count reads 5.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(tabs.getWindow().getDecorView()).contains("未取件（5）")));
        assertFalse(AppRun.texts(tabs.getWindow().getDecorView()).contains("逾期（1）"));
    }

    @Test
    public void givingUpTheParcelFreesTheBoxAndRefundsTheFee() throws Exception {
        BoxSelectAct boxes = CabinetLoginTest.loginAt("H1002");
        OpenBoxResultAct result = open((BarCodeAndPhoneScanAct) confirmBox(boxes), "YT300003", "13912345678");
        // One small-box fee of 40 fen: 12850 becomes 12810, and H1002 has one free small box
        // fewer.
        assertEquals(12810, balance("13800000001"));
        assertEquals("5", freeSmall("H1002"));
        result.findViewById(R.id.package_info_error_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        // the waybill and phone can be put right on the double check screen
        assertEquals(PhoneDoubleCheckAct.class, next(result).getClass());
        // Giving up refunds the 40 fen, frees the box (5 back to 6) and deletes the parcel record.
        assertEquals(12850, balance("13800000001"));
        assertEquals("6", freeSmall("H1002"));
        assertEquals(null, parcel("YT300003"));
    }

    @Test
    public void aBoxScreenShownAgainLogsOutOnceWhenItsTimeRunsOut() throws Exception {
        BoxSelectAct boxes = CabinetLoginTest.loginAt("H1002");
        // back on the screen from another one: onStart runs again while its countdown runs
        new android.app.Instrumentation().callActivityOnStart(boxes);
        // Advances the main looper 91 seconds, past the screen's countdown.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        // The request list is copied before it is streamed, so requests added on other threads do
        // not disturb the count.
        java.util.function.LongSupplier logouts = () -> new java.util.ArrayList<>(AppRun.backend.requests).stream()
                .filter(r -> "kdyAppLoginOutHost".equals(r.get("action"))).count();
        assertTrue(AppRun.waitFor(() -> logouts.getAsLong() == 1));
        // Here the wait must end without the count ever passing one.
        assertFalse(AppRun.waitFor(() -> logouts.getAsLong() > 1));
    }

    @Test
    public void aDoorThatDidNotOpenGivesAnotherBox() throws Exception {
        OpenBoxResultAct result = open((BarCodeAndPhoneScanAct) confirmBox(CabinetLoginTest.loginAt("H1002")), "YT300007", "13912345678");
        // The first parcel at H1002 goes into box 6.
        assertEquals("请将包裹放入6号箱子", text(result, R.id.box_num_title));
        result.findViewById(R.id.fault_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        // Reporting the door fault moves the parcel to box 7, and the screen updates once the
        // reply arrives.
        assertTrue(AppRun.waitFor(() -> text(result, R.id.box_num_title).equals("请将包裹放入7号箱子")));
        assertEquals("7", parcel("YT300007").get("boxNo"));
        // box 6 stays out of use; the fee is charged once
        assertEquals("4", freeSmall("H1002"));
        assertEquals(12810, balance("13800000001"));
    }

    @Test
    public void aBiggerBoxCostsItsOwnFee() throws Exception {
        OpenBoxResultAct result = open((BarCodeAndPhoneScanAct) confirmBox(CabinetLoginTest.loginAt("H1002")), "YT300008", "13912345678");
        result.findViewById(R.id.middleBoxLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        // Changing to a middle box charges 50 fen instead of 40: 12850 - 50 = 12800, or 128.00元.
        assertTrue(AppRun.waitFor(() -> text(result, R.id.balance_tv).equals("128.00元")));
        assertEquals("请将包裹放入1号箱子", text(result, R.id.box_num_title));
        Map<String, String> moved = parcel("YT300008");
        // The moved parcel is in box 1, box type 2, with fee 50.
        assertEquals("1|2|50", String.join("|", moved.get("boxNo"), moved.get("boxType"), moved.get("pkgAmt")));
        // The small box the parcel left is freed again, so the count returns to 6.
        assertEquals("6", freeSmall("H1002"));
    }

    @Test
    public void aBlockedRecipientShowsTheFailureScreen() throws Exception {
        BoxSelectAct boxes = CabinetLoginTest.loginAt("H1002");
        BarCodeAndPhoneScanAct scan = (BarCodeAndPhoneScanAct) confirmBox(boxes);
        ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText("YT300004");
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText("13900000099");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        // For this recipient the result screen is reached straight from the scanner, with no
        // opening step, and shows 开门失败 (door did not open).
        OpenBoxResultAct failed = (OpenBoxResultAct) next(scan);
        assertTrue(AppRun.texts(failed.getWindow().getDecorView()).contains("开门失败"));
        assertEquals(null, parcel("YT300004"));
        // A failed delivery stores no parcel and charges nothing, so the balance stays at 12850.
        assertEquals(12850, balance("13800000001"));
    }

    @Test
    public void anEmptyPhoneIsRefusedByTheScreen() throws Exception {
        BarCodeAndPhoneScanAct scan = (BarCodeAndPhoneScanAct) confirmBox(CabinetLoginTest.loginAt("H1002"));
        // Marks the request count, so only requests sent after it are searched below.
        int sent = AppRun.backend.requests.size();
        ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText("YT300005");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        // A missing phone is refused first, with a toast, even though the waybill is filled.
        assertEquals("输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText("YT3");
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText("13912345678");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        // A three-character waybill is refused as shorter than six characters.
        assertEquals("运单号不能小于6位", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        // Both refusals happen on the screen: no recipient check request reaches the server and no
        // next screen starts.
        assertFalse(AppRun.backend.requests.subList(sent, AppRun.backend.requests.size()).stream()
                .anyMatch(r -> "checkHostWhiteMobile".equals(r.get("action"))));
        assertEquals(null, AppRun.nextScreen(scan));
    }

    @Test
    public void withoutBalanceTheAppLeadsToRecharge() throws Exception {
        // This courier has no balance, so the delivery cannot be charged.
        Activity login = LoginTest.login("13800000002", "123456");
        Activity tabs = next(login);
        ScanZXingActivity scanner = CabinetLoginTest.openScanner(tabs);
        CabinetLoginTest.showCode(scanner, BarcodeFormat.QR_CODE, CabinetLoginTest.qrOf("H2001"));
        BoxSelectAct boxes = (BoxSelectAct) next(scanner);
        BarCodeAndPhoneScanAct scan = (BarCodeAndPhoneScanAct) confirmBox(boxes);
        ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText("YT300006");
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText("13912345678");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(scan)) != null));
        // Instead of opening a box, the app opens recharge marked as coming from a delivery, and
        // no parcel is stored.
        assertEquals(RechargeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isDeliver", false));
        assertEquals(null, parcel("YT300006"));
    }
}
