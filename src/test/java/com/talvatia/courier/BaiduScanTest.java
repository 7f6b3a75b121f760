/*
 * Tests the OCR scanner activity at cabinet H1002. Each test logs in through the cabinet QR flow,
 * builds the scanner with Robolectric, fires its preview surface callbacks and waits for its box
 * model. It then types a waybill and phone, clicks, and checks toasts, dialogs, drawable resource
 * ids and the requests and parcels that AppRun's backend recorded. Navigation, waiting and backend
 * lookups go through helpers shared with CabinetLoginTest, DeliverTest and AppRun. The @After step
 * stops heartbeats, because every test ends with those screens still open.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.widget.EditText;

import com.talvatia.courier.activity.CabinetPackageActivity;
import com.talvatia.courier.activity.deliver.BarCodeBaiduScanActTest;
import com.talvatia.courier.activity.deliver.OpenBoxResultAct;
import com.talvatia.courier.utils.HeartBeatUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.talvatia.courier.CabinetLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OCR scanner variant (deliver/BarCodeBaiduScanActTest): no route of the app starts it, so it is
 * started directly while the courier is logged in at a cabinet, its camera running on Robolectric's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduScanTest {

    /**
     * Reuses CabinetLoginTest's cleanup, which stops the heartbeat task of each BoxSelectAct still
     * in CustomApplication.activities, then stops HeartBeatUtil too, so no timer left by one test
     * keeps running into the next.
     */
    @After
    public void stopHeartbeats() {
        new CabinetLoginTest().stopHeartbeats();
        HeartBeatUtil.stop();
    }

    /** Logged in at the cabinet, the scanner started with its preview up and the cabinet's free boxes shown. */
    static BarCodeBaiduScanActTest openScanner(String hostId) throws Exception {
        // The box selection that loginAt opens stays underneath; the scanner is built on top of
        // that logged-in cabinet session rather than reached from it.
        CabinetLoginTest.loginAt(hostId);
        // setup() drives the activity from create through resume; the surface callbacks are not
        // fired by that, so surfaceReady must follow.
        BarCodeBaiduScanActTest scan = Robolectric.buildActivity(BarCodeBaiduScanActTest.class).setup().get();
        CabinetLoginTest.surfaceReady(scan);
        // boxModel is set from a network reply, so this polls; idle then runs the main-looper work
        // that writes the counts into the views.
        assertTrue(AppRun.waitFor(() -> scan.boxModel != null));
        AppRun.idle();
        return scan;
    }

    static void type(Activity scan, String waybill, String phone) {
        ((EditText) scan.findViewById(R.id.waybill_title_tv)).setText(waybill);
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText(phone);
    }

    /**
     * Counts every deliver request recorded since the backend started, so tests compare a count
     * before and after an action, not an absolute value.
     */
    static int deliverRequests() throws Exception {
        return (int) AppRun.backend().requests.stream().filter(r -> "kdyAppDeliverPkg".equals(r.get("action"))).count();
    }

    @Test
    public void aTypedParcelGoesIntoTheChosenBoxSize() throws Exception {
        BarCodeBaiduScanActTest scan = openScanner("H1002");
        // the camera (Robolectric's shadow) is open and the OCR decode thread runs
        assertTrue(scan.getCameraManager().isOpen() && scan.getScanHandler() instanceof app.courier.core.scan.ScanActHandler);
        // H1002 has no big box free, 3 middle and 6 small ones; the small size is chosen first
        assertEquals("0/3/6", text(scan, R.id.bigTextv) + "/" + text(scan, R.id.middleTextv) + "/" + text(scan, R.id.smallTextv));
        // getCreatedFromResId tells which drawable resource the background came from, so selection
        // is checked by resource id.
        assertEquals(R.drawable.bg_scan_box_selsect_shape, shadowOf(scan.smallCardLayout.getBackground()).getCreatedFromResId());
        scan.findViewById(R.id.middleRl).performClick();
        assertEquals(R.drawable.bg_scan_box_selsect_shape, shadowOf(scan.middleCardLayout.getBackground()).getCreatedFromResId());
        // Choosing middle also resets the small card to the normal shape, so only one size shows
        // as chosen.
        assertEquals(R.drawable.bg_scan_box_normal_shape, shadowOf(scan.smallCardLayout.getBackground()).getCreatedFromResId());

        type(scan, "YT3000100010", "13912345678");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        OpenBoxResultAct result = (OpenBoxResultAct) DeliverTest.next(scan);
        Map<String, String> parcel = DeliverTest.parcel("YT3000100010");
        // Joining four stored fields checks them in one assertion; boxType is expected as 2 after
        // choosing middle, and pkgStat as 00.
        assertEquals("13912345678|H1002|2|00", String.join("|", parcel.get("rcvMobile"), parcel.get("hostId"),
                parcel.get("boxType"), parcel.get("pkgStat")));
        // The box number comes from the stored parcel because the backend assigns it, and the
        // result screen must name that same box.
        assertEquals("请将包裹放入" + parcel.get("boxNo") + "号箱子", text(result, R.id.box_num_title));
    }

    @Test
    public void anEmptySizeOrAShortWaybillSendsNothing() throws Exception {
        BarCodeBaiduScanActTest scan = openScanner("H1002");
        scan.findViewById(R.id.bigRl).performClick();
        assertEquals("箱子数量不足", ShadowToast.getTextOfLatestToast());
        // Baseline taken after the refused big-box click, so only a request from the short waybill
        // could change it.
        int sent = deliverRequests();
        type(scan, "YT3001", "13912345678");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        assertEquals("请输入正确的单号", ShadowToast.getTextOfLatestToast());
        // Runs queued main-looper work first, so a request posted late would still be counted.
        AppRun.idle();
        assertEquals(sent, deliverRequests());
        assertNull(DeliverTest.parcel("YT3001"));
    }

    @Test
    public void aRefusedDeliveryShowsTheServersReasonAndClearsTheForm() throws Exception {
        BarCodeBaiduScanActTest scan = openScanner("H1002");
        // the last small boxes are taken at the cabinet meanwhile
        AppRun.backend().cabinets.stream().filter(c -> c.get("hostId").equals("H1002")).forEach(c -> c.put("boxNumSmall", "0"));
        type(scan, "YT3000100011", "13912345678");
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        // The title carries the server's code in parentheses and the message carries its reason
        // text.
        assertEquals("投递失败（2002）", ((android.widget.TextView) refused.findViewById(R.id.title)).getText().toString());
        assertEquals("该尺寸暂无空箱可用", ((android.widget.TextView) refused.findViewById(R.id.message)).getText().toString());
        refused.findViewById(R.id.confirm).performClick();
        assertFalse(refused.isShowing());
        // Concatenating both fields and expecting "" proves that each one was cleared.
        assertEquals("", text(scan, R.id.waybill_title_tv) + text(scan, R.id.phone_title_tv));
        assertNull(DeliverTest.parcel("YT3000100011"));
    }

    @Test
    public void speedModeShowsItsTipOnlyTheFirstTime() throws Exception {
        BarCodeBaiduScanActTest scan = openScanner("H1002");
        scan.findViewById(R.id.ivSpeed).performClick();
        AppRun.idle();
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        // Turning speed on shows a SpeedDialog tip and switches the icon to its selected drawable.
        assertTrue(tip instanceof app.courier.core.dialog.SpeedDialog && tip.isShowing());
        assertEquals(R.drawable.img_scan_speed_select, shadowOf(scan.speedIv.getBackground()).getCreatedFromResId());
        tip.findViewById(R.id.confirm).performClick();
        // off and on again: no second tip
        scan.findViewById(R.id.ivSpeed).performClick();
        assertEquals(R.drawable.img_scan_speed_normal, shadowOf(scan.speedIv.getBackground()).getCreatedFromResId());
        scan.findViewById(R.id.ivSpeed).performClick();
        AppRun.idle();
        // The latest dialog still being the dismissed tip proves no new dialog was made on the
        // second switch-on.
        assertTrue(ShadowDialog.getLatestDialog() == tip && !tip.isShowing());
        assertTrue(scan.mSpeedOn);
    }

    @Test
    public void theParcelListShowsTheCabinetsParcelsStillInBoxes() throws Exception {
        BarCodeBaiduScanActTest scan = openScanner("H1002");
        scan.findViewById(R.id.ll_package).performClick();
        CabinetPackageActivity list = (CabinetPackageActivity) DeliverTest.next(scan);
        // The list fills from a network reply, so this waits for any entry before reading
        // postList.
        assertTrue(AppRun.waitFor(() -> list.postList.size() > 0));
        // H1002 holds two parcels of this courier; a third was taken back (stubs/backend/parcels.tsv)
        assertEquals("[ZT200000004, ZT200000007]", list.postList.stream().map(p -> p.postNo).sorted()
                .collect(java.util.stream.Collectors.toList()).toString());
        assertTrue(text(list, R.id.addressTv).endsWith("(2)"));
        // the title bar leads back to the scanner
        list.findViewById(R.id.cl_title_2).performClick();
        // nextScreen yields the started intent without launching it, so only the target class is
        // compared.
        assertEquals(BarCodeBaiduScanActTest.class.getName(), AppRun.nextScreen(list).getComponent().getClassName());
    }
}
