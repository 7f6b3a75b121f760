package com.talvatia.courier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.Image;
import android.widget.EditText;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talvatia.courier.activity.CabinetPackageActivity;
import com.talvatia.courier.activity.deliver.BarCodeGoogleScanAct;
import com.talvatia.courier.activity.deliver.OpenBoxResultAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.utils.HeartBeatUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import app.network.ApiClient;

import static com.talvatia.courier.CabinetLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ML Kit scan variant (BarCodeGoogleScanAct). No route of the app starts it: each test logs in at a cabinet,
 * as the deliver screens need, and starts it as its caller would. There is no camera: a test hands the frame
 * analyzer the screen binds one frame with a bar code drawn in it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleScanTest {

    @After
    public void stopHeartbeats() {
        new CabinetLoginTest().stopHeartbeats();
        HeartBeatUtil.stop();
    }

    /** Logs in at the cabinet and starts the scan screen there; returns it once it shows the cabinet's boxes. */
    static BarCodeGoogleScanAct openAt(String hostId) throws Exception {
        Activity boxes = CabinetLoginTest.loginAt(hostId);
        BarCodeGoogleScanAct scan = (BarCodeGoogleScanAct) AppRun.follow(new Intent(boxes, BarCodeGoogleScanAct.class));
        assertTrue(AppRun.waitFor(() -> scan.boxModel != null));
        return scan;
    }

    /** Hands the screen's frame analyzer one camera frame (YUV 420, 640x480) showing the bar code. */
    static void showCode(BarCodeGoogleScanAct scan, String code) throws Exception {
        showCode(scan, code, 1);
    }

    /** The same, with the chroma samples chromaStride bytes apart (2: U and V interleaved, as most cameras give them). */
    static void showCode(BarCodeGoogleScanAct scan, String code, int chromaStride) throws Exception {
        int width = 640, height = 480;
        BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 520, 160);
        byte[] y = new byte[width * height];
        Arrays.fill(y, (byte) 235);
        for (int row = 0; row < matrix.getHeight(); row++) {
            for (int col = 0; col < matrix.getWidth(); col++) {
                if (matrix.get(col, row)) y[(160 + row) * width + 60 + col] = (byte) 16;
            }
        }
        byte[] chroma = new byte[width * height / 4 * chromaStride - (chromaStride - 1)];
        Arrays.fill(chroma, (byte) 128);
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[]{plane(y, width, 1), plane(chroma, width / 2 * chromaStride, chromaStride), plane(chroma, width / 2 * chromaStride, chromaStride)}; }
            @Override public void close() { }
        };
        ImageProxy frame = new ImageProxy() {
            @Override public void close() { }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public Image getImage() { return image; }
        };
        ImageAnalysis analysis = null;
        for (UseCase useCase : ProcessCameraProvider.getInstance(scan).get().boundUseCases) {
            if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        }
        assertNotNull("the screen binds a frame analyzer", analysis);
        analysis.analyzer.analyze(frame);
    }

    static Image.Plane plane(byte[] bytes, int rowStride, int pixelStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    @Test
    public void aScannedWaybillGetsItsRecipientAndOpensABox() throws Exception {
        BarCodeGoogleScanAct scan = openAt("H1002");
        // an earlier parcel with this waybill (stubs/backend/parcels.tsv) went to 13900000012
        showCode(scan, "YT100000002");
        assertTrue(AppRun.waitFor(() -> "13900000012".equals(text(scan, R.id.phone_title_tv))));
        assertEquals("YT100000002", text(scan, R.id.waybill_title_tv));

        scan.findViewById(R.id.to_fill_in_btn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(scan)) != null));
        assertEquals(OpenBoxResultAct.class.getName(), next[0].getComponent().getClassName());
        String boxNo = next[0].getStringExtra("boxNo");
        // a small box (the screen picks the small size first), charged and holding the parcel
        Map<String, String> parcel = AppRun.backend().parcels.stream()
                .filter(p -> p.get("hostId").equals("H1002") && p.get("postNo").equals("YT100000002")).findFirst().get();
        assertEquals("13900000012|" + boxNo + "|3|00", String.join("|", parcel.get("rcvMobile"), parcel.get("boxNo"),
                parcel.get("boxType"), parcel.get("pkgStat")));
        assertEquals(12810, DeliverTest.balance("13800000001"));
    }

    @Test
    public void aWaybillIsReadFromAFrameWithInterleavedChroma() throws Exception {
        BarCodeGoogleScanAct scan = openAt("H1002");
        showCode(scan, "YT100000002", 2);
        assertTrue(AppRun.waitFor(() -> "YT100000002".equals(text(scan, R.id.waybill_title_tv))));
    }

    /** Taps 投递 and returns the toast the screen shows for it. */
    static String submit(BarCodeGoogleScanAct scan) {
        scan.findViewById(R.id.to_fill_in_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFormIsCheckedBeforeABoxOpens() throws Exception {
        BarCodeGoogleScanAct scan = openAt("H1002");
        EditText waybill = scan.findViewById(R.id.waybill_title_tv);
        waybill.setText("YT3001");
        assertEquals("请输入正确的单号", submit(scan));
        // a waybill of letters, digits and '-' only, and a phone number of the mobile ranges
        waybill.setText("YT-300/008");
        assertEquals("请输入正确的运单号", submit(scan));
        waybill.setText("YT30000008");
        ((EditText) scan.findViewById(R.id.phone_title_tv)).setText("12912345678");
        assertEquals("手机号暂不支持修改", submit(scan));
        AppRun.idle();
        assertNull(AppRun.nextScreen(scan));
        assertNull(DeliverTest.parcel("YT30000008"));
    }

    @Test
    public void theCabinetsParcelsOpenFromTheScanScreen() throws Exception {
        BarCodeGoogleScanAct scan = openAt("H1002");
        scan.findViewById(R.id.ll_package).performClick();
        assertEquals(CabinetPackageActivity.class.getName(), AppRun.nextScreen(scan).getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void endingTheDeliveryLeavesTheCabinet() throws Exception {
        BarCodeGoogleScanAct scan = openAt("H1002");
        // 退出 asks the cabinet for open doors first (the stand-in does not know that action), then asks to confirm
        scan.findViewById(R.id.tv_out).performClick();
        assertTrue(AppRun.waitFor(() -> scan.exitConfirmDialog != null && scan.exitConfirmDialog.isShowing()));
        scan.exitConfirmDialog.confirmBtn.performClick();
        assertTrue(AppRun.waitFor(scan::isFinishing));
        // the cabinet session has ended: its heartbeat is refused now
        assertEquals("01FF", heartbeat("H1002"));
    }

    /** The stand-in's answer to a heartbeat at the cabinet now (0000 while the courier is logged in there). */
    static String heartbeat(String hostId) throws Exception {
        String[] rcd = new String[1];
        ApiClient.request(HttpUri.KDY_APP_LOGIN_HEART_BEAT).addParam("hostId", hostId)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override public void onRequestSuccess(HttpUri uri, XmlNodeData data) { rcd[0] = "0000"; }
                    @Override public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) { rcd[0] = code; }
                    @Override public void onRequestStart(HttpUri uri, boolean show) { }
                }).send();
        assertTrue(AppRun.waitFor(() -> rcd[0] != null));
        return rcd[0];
    }
}
