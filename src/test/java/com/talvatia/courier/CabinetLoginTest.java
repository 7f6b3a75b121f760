package com.talvatia.courier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tallalix.zxing.act.BaseScanAct;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.activity.SuccessQRCodeLoginActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.deliver.BoxSelectAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import courier.backend.DeliverActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CabinetLoginTest {

    /** The box selections of a test keep their 5 s heartbeat running: stop them, as leaving the screen would. */
    @After
    public void stopHeartbeats() {
        if (CustomApplication.activities == null) return;
        for (Activity activity : new ArrayList<>(CustomApplication.activities)) {
            if (activity instanceof BoxSelectAct && ((BoxSelectAct) activity).heartBeatTask != null) {
                ((BoxSelectAct) activity).heartBeatTask.stop();
            }
        }
    }

    /** From the tabs, taps 扫码 (camera permission granted) and returns the scanner with its camera running. */
    static ScanZXingActivity openScanner(Activity tabs) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tabs.findViewById(R.id.rb_scan).performClick();
        ScanZXingActivity scanner = (ScanZXingActivity) AppRun.follow(AppRun.nextScreen(tabs));
        surfaceReady(scanner);
        return scanner;
    }

    /** The preview surface appears, as it does on a device once the screen shows. */
    static void surfaceReady(BaseScanAct scanner) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.previewView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        AppRun.idle();
    }

    /**
     * Hands the camera's preview callback one NV21 frame showing the code (drawn with ZXing core, a bar code
     * upright) where the scanner's frame shows on the screen; the sensor frame is the screen turned a quarter.
     */
    static void showCode(BaseScanAct scanner, BarcodeFormat format, String text) throws Exception {
        int width = scanner.getCameraManager().getCameraResolution().x;
        int height = scanner.getCameraManager().getCameraResolution().y;
        Rect crop = scanner.getFramingRect();
        int side = Math.min(crop.width(), crop.height()) * 9 / 10;
        BitMatrix code = format == BarcodeFormat.QR_CODE ? new MultiFormatWriter().encode(text, format, side, side)
                : new MultiFormatWriter().encode(text, format, crop.width() * 9 / 10, crop.height() / 3);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xEB);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = crop.left + (crop.width() - code.getWidth()) / 2;
        int top = crop.top + (crop.height() - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // the screen's (column c, row r) is the sensor's (x = r, y = height - 1 - c)
                if (code.get(x, y)) frame[(height - 1 - (left + x)) * width + top + y] = 16;
            }
        }
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The text the cabinet's screen shows as its QR code. */
    static String qrOf(String hostId) throws Exception {
        return AppRun.backend().cabinets.stream().filter(c -> c.get("hostId").equals(hostId)).findFirst().get().get("qrText");
    }

    static DeliverActions deliver() throws Exception {
        java.util.List<?> areas = ReflectionHelpers.getField(AppRun.backend(), "AREAS");
        return (DeliverActions) areas.stream().filter(a -> a instanceof DeliverActions).findFirst().get();
    }

    /** Logs the seeded courier in, scans the cabinet's code and returns the box selection it opens. */
    static BoxSelectAct loginAt(String hostId) throws Exception {
        ScanZXingActivity scanner = openScanner(LoginTest.loginToTabs());
        showCode(scanner, BarcodeFormat.QR_CODE, qrOf(hostId));
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(scanner)) != null));
        return (BoxSelectAct) AppRun.follow(next[0]);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The free big, middle and small boxes the screen shows. */
    static String counts(Activity boxes) {
        return text(boxes, R.id.bigBoxNum) + "/" + text(boxes, R.id.middleBoxNum) + "/" + text(boxes, R.id.smallBoxNum);
    }

    @Test
    public void scanningACabinetsCodeOpensItsBoxSelection() throws Exception {
        BoxSelectAct boxes = loginAt("H1001");
        assertEquals("2/5/9", counts(boxes));
        assertEquals("0.40元", text(boxes, R.id.smallPriceTv));
        assertTrue(text(boxes, R.id.hostAddressTv).contains("阳光花园"));
        assertEquals("13800000001", deliver().atCabinet.get("H1001").get("loginId"));
        // the cabinet staff's phone arrives encrypted and is decoded with the app's key
        assertEquals(AppRun.backend().cabinets.stream().filter(c -> c.get("hostId").equals("H1001")).findFirst().get()
                .get("staffMobile"), app.config.Session.getDeliver().staffMobile);

        // the heartbeat runs every 5 s while the box selection shows
        int sent = AppRun.backend.requests.size();
        assertTrue(AppRun.waitFor(() -> AppRun.backend.requests.subList(sent, AppRun.backend.requests.size()).stream()
                .anyMatch(r -> "kdyAppLoginHeartBeat".equals(r.get("action")))));
    }

    @Test
    public void theOtherCabinetShowsItsOwnCounts() throws Exception {
        BoxSelectAct boxes = loginAt("H1002");
        assertEquals("0/3/6", counts(boxes));
        // no big box free: the size cannot be picked
        boxes.findViewById(R.id.bigBoxLayout).performClick();
        assertEquals(BoxSelectAct.BOX_SMALL, boxes.selectedBoxType);
    }

    @Test
    public void anUnknownCodeStaysOnTheScannerWithTheServersMessage() throws Exception {
        ScanZXingActivity scanner = openScanner(LoginTest.loginToTabs());
        showCode(scanner, BarcodeFormat.QR_CODE, "https://cabinet.example/login?a=H9999,t=5");
        assertTrue(AppRun.waitFor(() -> scanner.findViewById(R.id.toastLayout).isShown()));
        assertEquals("无效的二维码，请扫描快递柜屏幕上的二维码", text(scanner, R.id.tv_content_default));
        assertEquals(null, AppRun.nextScreen(scanner));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void aCabinetAnotherCourierDeliversAtShowsTheStaffPhone() throws Exception {
        ScanZXingActivity scanner = openScanner(LoginTest.loginToTabs());
        showCode(scanner, BarcodeFormat.QR_CODE, qrOf("H2001"));
        assertTrue(AppRun.waitFor(() -> scanner.retryCount == 1));
        // the scanner waits 3 s, then scans again; the second refusal shows whom to call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        showCode(scanner, BarcodeFormat.QR_CODE, qrOf("H2001"));
        assertTrue(AppRun.waitFor(() -> scanner.retryCount == 2));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertTrue(AppRun.texts(contact.getWindow().getDecorView()).contains("13700000201"));
        assertEquals("13800000002", deliver().atCabinet.get("H2001").get("loginId"));
    }

    @Test
    public void leavingTheCabinetKeepsTheAppLoggedIn() throws Exception {
        BoxSelectAct boxes = loginAt("H1001");
        boxes.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(boxes)) != null));
        assertEquals(TabMenuActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(null, deliver().atCabinet.get("H1001"));
        assertTrue(AppRun.backend.sessions.containsValue("13800000001"));
    }

    @Test
    public void loggingInOnTheCabinetsScreenMovesTheSessionThere() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        ScanZXingActivity scanner = openScanner(tabs);
        showCode(scanner, BarcodeFormat.QR_CODE, qrOf("H1001"));
        BoxSelectAct boxes = (BoxSelectAct) DeliverTest.next(scanner);
        boxes.findViewById(R.id.loginCabinetBtn).performClick();
        assertEquals(SuccessQRCodeLoginActivity.class, DeliverTest.next(boxes).getClass());
        assertEquals("cabinet", deliver().atCabinet.get("H1001").get("where"));

        // scanning the code again: the courier is already logged in on the cabinet (typeFlag 3)
        ScanZXingActivity again = openScanner(tabs);
        showCode(again, BarcodeFormat.QR_CODE, qrOf("H1001"));
        Activity shown = DeliverTest.next(again);
        assertEquals(SuccessQRCodeLoginActivity.class, shown.getClass());
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("您已在快递柜登录账号"));
    }
}
