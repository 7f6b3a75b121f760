/*
 * Runs the phone- and ID-change flows that end in a face check, with two Robolectric shadows that
 * let the camera path run on the JVM: JpegOfFrame turns a preview frame's brightness plane into a
 * JPEG, and FaceFinder reports one face when the picture's centre is much brighter than its
 * corner. faceFrame builds a frame that passes that test. faceCheck drives from the reminder
 * screen through surface creation and the delayed camera open to the preview callback, and returns
 * the intent the face screen starts. The @Before method registers a front camera and grants
 * permissions, so the face screen has a camera to open.
 */
package com.talvatia.courier;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.UserInfoActivity;
import com.talvatia.courier.activity.accountManager.view.ModifyIdInfoAct;
import com.talvatia.courier.activity.accountManager.view.FaceIdRemindAct;
import com.talvatia.courier.activity.accountManager.view.ModifyCellPhoneAct;
import com.talvatia.courier.activity.accountManager.view.ModifyPhoneOrIdByFaceIdAct;
import com.talvatia.courier.activity.accountManager.view.ResultModifyByFaceIdAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.config.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone change by face: the camera hands the app's preview callback a frame with a face in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceChangeTest.JpegOfFrame.class, FaceChangeTest.FaceFinder.class})
public class FaceChangeTest {

    /** The phone's JPEG encoder for camera frames (NV21): the frame's brightness plane as a grey picture. */
    @Implements(YuvImage.class)
    public static class JpegOfFrame {
        /**
         * Holds the NV21 bytes given to the constructor; only the first width × height bytes, the
         * brightness plane, are read.
         */
        private byte[] data;
        private int width, height;

        @Implementation
        protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
            // The strides argument is ignored, so each row is assumed to be exactly width bytes
            // long.
            this.data = yuv;
            this.width = width;
            this.height = height;
        }

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws Exception {
            // The rect and quality arguments are ignored: the whole frame is always written at
            // ImageIO's default quality.
            BufferedImage grey = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Masking with 0xff turns the signed byte into 0 to 255, so a byte of 220
                    // stays 220 instead of becoming -36.
                    int v = data[y * width + x] & 0xff;
                    // Repeats the grey level in red, green and blue, e.g. v = 30 gives 0x1E1E1E.
                    grey.setRGB(x, y, v << 16 | v << 8 | v);
                }
            }
            // Returns ImageIO.write's result, which is false when no JPEG writer is available.
            return ImageIO.write(grey, "jpg", stream);
        }
    }

    /** The phone's face finder: a face is a bright oval in the middle of a darker picture. */
    @Implements(FaceDetector.class)
    public static class FaceFinder {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Reads only the low byte (blue), which equals the grey level for a grey picture; the
            // faces array is left unfilled.
            int centre = bitmap.getPixel(w / 2, h / 2) & 0xff, corner = bitmap.getPixel(2, 2) & 0xff;
            // For faceFrame's picture the centre is 220 and the corner 30, a difference of 190,
            // which exceeds 80 and so reports one face.
            return centre - corner > 80 ? 1 : 0;
        }
    }

    /** An NV21 frame: a bright face-shaped oval on a dark background. */
    static byte[] faceFrame(int width, int height) {
        // NV21 needs 1.5 bytes per pixel: a full brightness plane followed by half as many bytes
        // of interleaved colour.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Inside the ellipse with half-axes width/4 and height/3 the pixel is 220, outside
                // it is 30; the corner at (2, 2) lies at about dx = -2, so it is dark.
                double dx = (x - width / 2.0) / (width / 4.0), dy = (y - height / 2.0) / (height / 3.0);
                frame[y * width + x] = (byte) (dx * dx + dy * dy < 1 ? 220 : 30);
            }
        }
        // 128 is neutral colour, so the colour plane adds no tint to the grey picture.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** From the face reminder the intent opens: start the check, bring up the camera and show it a face. */
    static Intent faceCheck(Intent reminder) throws Exception {
        Intent[] next = new Intent[1];
        FaceIdRemindAct remind = (FaceIdRemindAct) AppRun.follow(reminder);
        remind.findViewById(R.id.btn_confirm).performClick();
        // The reminder's confirm button starts the face screen, which is followed to its activity.
        ModifyPhoneOrIdByFaceIdAct face = (ModifyPhoneOrIdByFaceIdAct) AppRun.follow(AppRun.nextScreen(remind));

        // the preview surface comes up and the capture opens after its half second
        SurfaceHolder holder = face.surfaceViewFace.getHolder();
        // Calling surfaceCreated on every registered callback stands in for the preview surface
        // coming up.
        for (SurfaceHolder.Callback callback : shadowOf(face.surfaceViewFace).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling 600 ms passes the half-second delay before the capture opens, so getCamera is set
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Camera camera = face.getFaceDetector().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized to the camera's preview size, so the encoder's width × height matches
        // the bytes.
        shadowOf(camera).invokePreviewCallback(faceFrame(size.width, size.height));

        // The face screen starts its next screen only after the server accepts the check, so the
        // test waits for it.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(face)) != null));
        return next[0];
    }

    @Before
    public void camera() {
        // Robolectric has no cameras by default, so a front-facing one is registered as camera 0.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aNewIdByFaceShowsAtTheNextLogin() throws Exception {
        TabMenuActivity tabs = AccountTest.myTab("13800000002").get();
        UserInfoActivity info = AccountTest.userInfo(tabs);
        info.findViewById(R.id.idCard_rl).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(info)) != null));
        ModifyIdInfoAct modify = (ModifyIdInfoAct) AppRun.follow(next[0]);
        assertEquals("样例速运", modify.courierCompanyTv.getText().toString());
        ((EditText) modify.findViewById(R.id.courier_name_et)).setText("李思");
        ((EditText) modify.findViewById(R.id.id_card_number_et)).setText("11010119920202");
        modify.findViewById(R.id.btn_next).performClick();
        // A 14-digit ID number is refused on the screen with a toast, before any face check.
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        ((EditText) modify.findViewById(R.id.id_card_number_et)).setText("110101199202025678");
        modify.findViewById(R.id.btn_next).performClick();

        Intent result = faceCheck(AppRun.nextScreen(modify));
        // The returned intent reports recognition type 1 and success for the ID change.
        assertEquals(1, result.getIntExtra("recognition_type", 0));
        assertTrue(result.getBooleanExtra("is_success", false));
        // The session keeps the first 6 and last 4 characters of the new 18-character ID and masks
        // the 8 between.
        assertEquals("110101********5678", Session.getUser().idNo);
        // applied at once: logged out and in again, the new name shows
        tabs.findViewById(R.id.left_view).performClick();
        Activity settings = AppRun.follow(AppRun.nextScreen(tabs));
        settings.findViewById(R.id.loginOut_tv).performClick();
        TabMenuActivity again = AccountTest.logIn(AppRun.follow(AppRun.nextScreen(settings)), "13800000002", "123456").get();
        assertTrue(AppRun.waitFor(() -> "李思".equals(((TextView) again.findViewById(R.id.userName_tv)).getText().toString())));
        // The change is applied directly, so no application is left pending in the area's records.
        assertTrue(AccountTest.area().applications.isEmpty());
    }

    @Test
    public void aNewPhoneByFaceLogsInAndTheOldOneNoLonger() throws Exception {
        TabMenuActivity tabs = AccountTest.myTab("13800000002").get();
        tabs.findViewById(R.id.modifyPhone_img).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(tabs)) != null));
        ModifyCellPhoneAct modify = (ModifyCellPhoneAct) AppRun.follow(next[0]);
        assertEquals("13800000002", ((TextView) modify.findViewById(R.id.old_cell_phone_tv)).getText().toString());
        ((EditText) modify.findViewById(R.id.new_cell_phone_et)).setText("13800000008");
        ((EditText) modify.findViewById(R.id.id_card_number_et)).setText("13800000007");
        modify.findViewById(R.id.btn_next).performClick();
        // The two new-number fields differ, so the screen refuses with a toast and starts nothing.
        assertEquals("两次新手机号不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppRun.nextScreen(modify));
        AppRun.idle();
        ((EditText) modify.findViewById(R.id.id_card_number_et)).setText("13800000008");
        modify.findViewById(R.id.btn_next).performClick();

        Intent result = faceCheck(AppRun.nextScreen(modify));
        assertEquals(ResultModifyByFaceIdAct.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("is_success", false));
        Activity done = AppRun.follow(result);
        assertEquals(ResultModifyByFaceIdAct.class, done.getClass());
        // The backend has counted two face checks for this courier.
        assertEquals("2", AppRun.backend.couriers.get("13800000002").get("faceChecks"));
        // 重新登录: the old phone no longer logs in, the new one does
        done.findViewById(R.id.finish_btn).performClick();
        Activity login = AppRun.follow(AppRun.nextScreen(done));
        ((EditText) login.findViewById(R.id.acount)).setText("13800000002");
        ((EditText) login.findViewById(R.id.pass)).setText("123456");
        login.findViewById(R.id.submit).performClick();
        // The old number no longer has an account, so the login is refused.
        assertTrue(AppRun.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast())));
        // nor do registration and the forgot-password / unlock lookups know it
        Activity register = PasswordTest.go(login, R.id.register, com.talvatia.courier.activity.register.RegisterActivity.class);
        RegisterTest.type(register, R.id.et_phone_num, "13800000002");
        register.findViewById(R.id.btn_get_code).performClick();
        // Registration treats the old number as unknown and sends it an SMS code.
        assertTrue(AppRun.waitFor(() -> AppRun.backend.smsCodes.containsKey("13800000002")));
        Activity forget = PasswordTest.go(login, R.id.tv_forget_password, com.talvatia.courier.activity.ForgetPasswordActivity.class);
        Activity sms = PasswordTest.go(forget, R.id.btn_phone_msg, com.talvatia.courier.activity.MsgConfirmActivity.class);
        RegisterTest.type(sms, R.id.et_forget_phone_num, "13800000002");
        RegisterTest.tap(sms, R.id.btn_forget_get_code);
        // The forgot-password lookup reports the old number as not registered.
        assertTrue(AppRun.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        // The new number logs in with the same password.
        AccountTest.logIn(login, "13800000008", "123456");
    }
}
