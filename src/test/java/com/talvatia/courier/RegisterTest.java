/*
 * Drives the courier app's registration flows end to end under Robolectric, against the backend
 * that AppRun.backend() returns. The flows covered are the SMS step, the real-name step, the face
 * steps, resuming at the next start, and the older multi-screen form that is offered once a day's
 * checks are used up. The helpers chain screens the same way each time: an action starts a screen,
 * next waits for AppRun.nextScreen to report it, and open builds that screen's activity so the
 * test can act on it with tap and type. The backend's requests, smsCodes, couriers and counts
 * carry state between steps, and so do the app's stored models, because restart keeps app state
 * while AppRun.start resets it. cameraAndPermissions must run before any face screen, and
 * provinceTables must run before the area picker is used.
 */
package com.talvatia.courier;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.NewRegistActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.register.FaceRecognitionAct;
import com.talvatia.courier.activity.register.FaceRecognitionRemindAct;
import com.talvatia.courier.activity.register.FaceRecognitionStepAct;
import com.talvatia.courier.activity.register.RealNameIdentifyAct;
import com.talvatia.courier.activity.register.RegisterActivity;
import com.talvatia.courier.activity.register.RegisterFinalActivity;
import com.talvatia.courier.activity.register.UnauthorizedAct;
import com.talvatia.courier.activity.register.oldPage.ConfirmActivity;
import com.talvatia.courier.activity.register.oldPage.RegisterActivityTwo;
import com.talvatia.courier.activity.register.oldPage.RegisterOldAct;
import com.talvatia.courier.activity.ChooseCompanyActivity;
import com.talvatia.courier.service.UpdateProvinceService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.data.Province;
import app.data.ProvinceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face detection and NV21-to-JPEG conversion run through the FaceShadows classes. Native graphics
 * mode makes Paint.measureText and Bitmap.compress do real work, which wholly and pickPhoto depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FaceShadows.NV21ToJpeg.class, FaceShadows.AnyFace.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    // The phone number used for every new registration. smsStep looks up the code sent to it, and
    // the final test checks the backend's courier record under it.
    static final String PHONE = "13900000009";
    // An 18-character ID; the ConfirmActivity check masks it to its first 4 and last 2 characters.
    static final String ID_NO = "11010519491231002X";

    /** The login screen after the start, the policy agreed. */
    static Activity loginScreen() throws Exception {
        // AppRun.start can leave the privacy-policy dialog open on the login screen; it is agreed
        // here only if it is showing.
        Activity login = AppRun.start();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) policy.findViewById(R.id.policy_agree_btn).performClick();
        return login;
    }

    /** The app's next start from the launcher, the stand-in keeping its state (AppRun.start() resets it). */
    static Activity restart() throws Exception {
        AppRun.onWifi();
        // Launching StartActivity with a launcher intent lets the app itself choose the first
        // screen from what it stored, which the resume and lock tests check.
        return AppRun.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talvatia.courier", "com.talvatia.courier.activity.StartActivity"));
    }

    /** Waits for the screen the activity starts and starts it (not following further). */
    static Activity next(Activity from) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // On timeout, the failure message names the screen, the latest toast and the last request
        // sent to the backend.
        assertTrue("no next screen from " + from.getClass().getSimpleName() + "; toast " + ShadowToast.getTextOfLatestToast()
                        + "; last request " + AppRun.backend().requests.get(AppRun.backend().requests.size() - 1),
                AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(from)) != null));
        // Only the first screen found is built; any further screen that one starts needs another
        // next call.
        return open(next[0]);
    }

    static Activity open(Intent intent) throws Exception {
        // The class is resolved from the intent's component by reflection. asSubclass throws if
        // the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.idle();
        return activity;
    }

    /** Taps the view as a user would, one tap per frame (ButterKnife's listeners drop a second tap in the same frame). */
    static void tap(Activity activity, int id) {
        // Any view id works, but AppRun.onScreen(...) is applied before the click; idling
        // afterwards lets the click's queued work run before the next tap.
        AppRun.onScreen(activity.findViewById(id)).performClick();
        AppRun.idle();
    }

    /** The field's text, or its hint when empty, fits in the field's width. */
    static boolean wholly(TextView field) {
        // An empty field is measured by its hint, so a date field that has not been picked yet is
        // checked against its placeholder.
        CharSequence text = field.length() > 0 ? field.getText() : field.getHint();
        // The text must fit in the width left after both total paddings, which includes compound
        // drawables.
        return field.getPaint().measureText(text.toString()) <= AppRun.onScreen(field).getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
    }

    static void type(Activity activity, int id, String text) {
        // The text is set directly, so no key events or input filters take part.
        AppRun.onScreen((EditText) activity.findViewById(id)).setText(text);
    }

    /** The system runs the region update service the start asked for; the app fills its province tables. */
    static void provinceTables() throws Exception {
        // Services started earlier are drained in order until the region update service is found;
        // if none is found the loop ends on null and the assert fails.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !UpdateProvinceService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        // Starting the service by hand stands in for the system running it; startCommand passes
        // flags 0 and start id 1.
        Robolectric.buildService(UpdateProvinceService.class, service).create().startCommand(0, 1);
        // Waits until the Province rows group into five distinct county codes, meaning the app has
        // stored the region data.
        assertTrue(AppRun.waitFor(() -> SQLite.select().from(Province.class).groupBy(ProvinceTable.countyCdProperty).queryList().size() == 5));
    }

    /** The register form, opened from the login screen's 快递员注册. */
    static Activity registerForm() throws Exception {
        Activity login = loginScreen();
        // The province tables have to be filled before the register form opens, because
        // realNameStep's area picker reads them.
        provinceTables();
        login.findViewById(R.id.register).performClick();
        Activity register = next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        return register;
    }

    /** RegisterActivity: asks for the code, types the code the stand-in sent and a password, taps next. */
    static void smsStep(Activity register, String phone, boolean rightCode) throws Exception {
        type(register, R.id.et_phone_num, phone);
        register.findViewById(R.id.btn_get_code).performClick();
        // timerRunning turning true shows the code request succeeded and the countdown began, so
        // smsCodes now holds the code.
        assertTrue(AppRun.waitFor(() -> ((RegisterActivity) register).timerRunning));
        String code = AppRun.backend().smsCodes.get(phone);
        // A wrong code is made so it can never equal the real one: if the real code is 000000 the
        // test types 111111, otherwise 000000.
        type(register, R.id.et_identifying_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "654321");
        register.findViewById(R.id.btn_next).performClick();
    }

    /** RealNameIdentifyAct: name, ID number, a company picked in the popup, then next. */
    static void realNameStep(Activity realName, String name) throws Exception {
        RealNameIdentifyAct act = (RealNameIdentifyAct) realName;
        // The popup's list is only usable once the company list has loaded its three entries.
        assertTrue(AppRun.waitFor(() -> act.companyPopup.adapter.getItemCount() == 3));
        realName.findViewById(R.id.company_layout).performClick();
        RecyclerView list = act.companyPopup.contentView.findViewById(R.id.company_recycler);
        // The popup is never attached to a window, so the list is measured and laid out by hand at
        // 400 by 800 to make it create child rows. getChildAt(1) then clicks the second company.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 400, 800);
        list.getChildAt(1).findViewById(R.id.cityTv).performClick();
        assertEquals("示例快递", AppRun.onScreen((TextView) realName.findViewById(R.id.company_tv)).getText().toString());
        // tap is used rather than a bare click because this listener drops a second tap within one
        // frame.
        tap(realName, R.id.et_deliver_area);
        assertTrue(act.areaPopView.isShowing());
        // Confirming the picker without scrolling takes its first province, city and district,
        // which is the text checked below.
        act.areaPopView.okView.performClick();
        assertEquals("北京市-北京市-东城区", ((TextView) realName.findViewById(R.id.et_deliver_area)).getText().toString());
        type(realName, R.id.real_name_et, name);
        type(realName, R.id.id_card_et, ID_NO);
        tap(realName, R.id.btn_next);
    }

    /** The device has a front camera; the app may use it and write its photo. */
    static void cameraAndPermissions() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Camera id 0 is registered as a front camera with orientation 270, so code that asks for
        // a front camera finds one.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front so the face screen goes straight to
        // the preview instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FaceRecognitionAct: the surface comes up, the camera previews, and a frame reaches the app. */
    static void showFace(FaceRecognitionAct face) throws Exception {
        showFace(face, () -> face.cameraHelper);
    }

    /** The face screen's surface comes up, its camera previews, and a frame reaches the app. */
    static void showFace(Activity face, java.util.function.Supplier<app.core.common.camera.CameraPreviewHelper> cameraHelper) throws Exception {
        SurfaceView surface = face.findViewById(R.id.surface_view_face);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each registered callback is told
        // directly that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // 600 ms of main-looper time lets delayed camera start-up run, so that cameraHelper has a
        // camera by the time it is asked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Camera camera = cameraHelper.get().getCamera();
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 frame: a bright disc (the face) on a dark ground, grey chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 0x80 sets the neutral chroma; the loops below then overwrite
        // only the luma plane.
        java.util.Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int dx = x - size.width / 2, dy = y - size.height / 2;
                frame[y * size.width + x] = (byte) (dx * dx + dy * dy < size.height * size.height / 9 ? 220 : 30);
            }
        }
        // The frame goes to whatever preview callback the app set on the camera, which is where
        // its face handling starts.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The started child screen finished with a result: hands it to the parent as Android would. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must already be finishing, meaning it has set its result; only then is that
        // result given to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /** The system picker answers SelectPicActivity's request with a small PNG it wrote, as a media store item. */
    static void pickPhoto(Activity confirm, int imageId, int n) throws Exception {
        tap(confirm, imageId);
        // The screen the image tap starts is opened through a copy of its intent, while the
        // original intent is kept to match the returned result.
        Intent started = AppRun.nextScreen(confirm);
        Activity selectPic = open(new Intent(started));
        tap(selectPic, R.id.btn_pick_photo);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(selectPic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        android.content.ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "photo" + n + ".png");
        row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a media row gives a content URI and a DATA path; the PNG is written to that
        // path so that both the URI and the path lead to real bytes.
        android.net.Uri item = media.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        java.io.File file;
        try (android.database.Cursor c = media.query(item, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new java.io.File(c.getString(0));
        }
        // The media directory may not exist in the test file system, so it is created before
        // writing.
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the item's bytes (the provider's own file descriptors need JDK module access the test run lacks)
        shadowOf(media).registerInputStreamSupplier(item, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The picker's answer goes back to SelectPicActivity as RESULT_OK with the item's URI, and
        // that screen's own finished result is then passed back to the confirm screen.
        shadowOf(selectPic).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(item));
        returnResult(confirm, started, selectPic);
    }

    /** A new phone through the SMS and real-name steps: returns the real-name screen and the face reminder it opened. */
    static Activity[] throughRealName() throws Exception {
        Activity register = registerForm();
        smsStep(register, PHONE, true);
        // A correct code leads to the real-name screen, and a valid real-name step leads to the
        // face reminder; both screens stay open for the caller.
        Activity realName = next(register);
        assertEquals(RealNameIdentifyAct.class, realName.getClass());
        realNameStep(realName, "王五");
        Activity remind = next(realName);
        assertEquals(FaceRecognitionRemindAct.class, remind.getClass());
        return new Activity[]{realName, remind};
    }

    /** Locked for the day: the next start opens the login, whose register button opens the old form. */
    static void lockHoldsAtTheNextStart() throws Exception {
        Activity later = restart();
        assertEquals(LoginActivity.class, later.getClass());
        tap(later, R.id.register);
        // The old form is reached from the login screen's register button, not from the new one.
        assertEquals(RegisterOldAct.class, next(later).getClass());
    }

    @Test
    public void aNewPhoneRegistersThroughEveryStepAndLogsIn() throws Exception {
        cameraAndPermissions();
        Activity remind = throughRealName()[1];
        // Checks that a faceRegInfCheck request was sent carrying these city and county codes.
        assertTrue(AppRun.backend().requests.stream().anyMatch(r -> "faceRegInfCheck".equals(r.get("action"))
                && "110100".equals(r.get("cityCode")) && "110101".equals(r.get("countyCode"))));
        // the details link opens the step screen, whose button opens the camera
        TextView info = remind.findViewById(R.id.tv_info_face);
        ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);
        Activity step = next(remind);
        assertEquals(FaceRecognitionStepAct.class, step.getClass());
        assertEquals("不要反复错误提交，一天只有2次机会", ((TextView) step.findViewById(R.id.tv_remind)).getText().toString());
        step.findViewById(R.id.btn_confirm).performClick();
        // The step screen's confirm button starts the camera screen; showFace then feeds it one
        // frame.
        FaceRecognitionAct face = (FaceRecognitionAct) next(step);
        showFace(face);
        Activity done = next(face);
        assertEquals(RegisterFinalActivity.class, done.getClass());
        assertEquals("认证通过", ((TextView) done.findViewById(R.id.message_face)).getText().toString());
        done.findViewById(R.id.btn_back_to_login).performClick();
        Activity loginAgain = next(done);
        assertEquals(LoginActivity.class, loginAgain.getClass());
        type(loginAgain, R.id.acount, PHONE);
        type(loginAgain, R.id.pass, "654321");
        ((android.widget.CheckBox) loginAgain.findViewById(R.id.agree_cb)).setChecked(true);
        loginAgain.findViewById(R.id.submit).performClick();
        assertEquals(TabMenuActivity.class, next(loginAgain).getClass());
    }

    @Test
    public void aWrongSmsCodeStaysOnTheFormWithTheServersMessage() throws Exception {
        Activity register = registerForm();
        smsStep(register, PHONE, false);
        assertTrue(AppRun.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast())));
        // No screen was started and no UnauthorizedModel was stored, so a wrong code leaves
        // nothing to resume at the next start.
        assertEquals(null, AppRun.nextScreen(register));
        assertEquals(null, com.talvatia.courier.model.UnauthorizedModel.getUnauthorizedModel(register));

        // a phone already registered gets no code
        type(register, R.id.et_phone_num, "13800000001");
        tap(register, R.id.btn_get_code);
        assertTrue(AppRun.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, AppRun.backend().smsCodes.get("13800000001"));
        // the one code field is the one the screen reads; the older register screen shows its own
        assertFalse(register.findViewById(R.id.et_phone_code).isShown());
        Activity older = Robolectric.buildActivity(com.talvatia.courier.activity.RegisterActivity.class).setup().get();
        AppRun.onScreen(older.findViewById(R.id.et_phone_code));
        assertFalse(older.findViewById(R.id.et_identifying_code).isShown());
    }

    @Test
    public void registrationStoppedAfterTheSmsStepResumesFromUnauthorizedActAtTheNextStart() throws Exception {
        Activity register = registerForm();
        smsStep(register, PHONE, true);
        // Stopping right after the SMS step leaves a stored state, which the next start turns into
        // UnauthorizedAct.
        next(register);

        Activity pending = restart();
        assertEquals(UnauthorizedAct.class, pending.getClass());
        // Each bottom tab on UnauthorizedAct opens a prompt; confirming it continues the
        // registration from where it stopped.
        tap(pending, R.id.rb_scan);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("立即认证", ((TextView) prompt.findViewById(R.id.confirm)).getText().toString());
        prompt.findViewById(R.id.confirm).performClick();
        Activity realName = next(pending);
        assertEquals(RealNameIdentifyAct.class, realName.getClass());

        // the app's own check: no name, no request
        int sent = AppRun.backend().requests.size();
        assertTrue(AppRun.waitFor(() -> ((RealNameIdentifyAct) realName).companyPopup.adapter.getItemCount() == 3));
        tap(realName, R.id.btn_next);
        // With the name left empty the screen puts an error on the field and sends no
        // faceRegInfCheck request.
        assertEquals("请输入真实姓名", ((EditText) realName.findViewById(R.id.real_name_et)).getError().toString());
        assertTrue(AppRun.backend().requests.subList(sent, AppRun.backend().requests.size()).stream()
                .noneMatch(r -> "faceRegInfCheck".equals(r.get("action"))));

        realNameStep(realName, "王五");
        assertEquals(FaceRecognitionRemindAct.class, next(realName).getClass());

        // past the real-name step, the next start resumes at the face step
        Activity again = restart();
        assertEquals(UnauthorizedAct.class, again.getClass());
        tap(again, R.id.rb_my);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity remind = next(again);
        assertEquals(FaceRecognitionRemindAct.class, remind.getClass());
        assertEquals(ID_NO, remind.getIntent().getStringExtra("_idCard"));
    }

    @Test
    public void pastTheRealNameChecksTheOldFormIsOfferedAndRegistersAndTheLockHoldsAtTheNextStart() throws Exception {
        // Index 0 is the real-name screen, which stays open while the face reminder opens on top
        // of it.
        Activity realName = throughRealName()[0];
        // back on the real-name screen: the second check still passes, the third is past the day's count
        tap(realName, R.id.btn_next);
        // The screen this second check opens is not used; the test goes back to tapping on the
        // real-name screen.
        next(realName);
        tap(realName, R.id.btn_next);
        assertTrue(AppRun.waitFor(() -> "今日实名认证次数已超限，请明天再试".equals(ShadowToast.getTextOfLatestToast())));
        // The stored model's transfinite flag is what makes the next start open the login instead
        // of resuming.
        assertTrue(com.talvatia.courier.model.UnauthorizedModel.getUnauthorizedModel(realName).transfinite);

        // the same day: the start opens the login, whose register button leads to the old form
        Activity locked = restart();
        assertEquals(LoginActivity.class, locked.getClass());
        tap(locked, R.id.register);
        Activity old = next(locked);
        assertEquals(RegisterOldAct.class, old.getClass());
        type(old, R.id.et_phone_num, PHONE);
        tap(old, R.id.btn_get_code);
        // codeSent turning true shows that the old form's code request succeeded and the code is
        // in smsCodes.
        assertTrue(AppRun.waitFor(() -> ((RegisterOldAct) old).codeSent));
        type(old, R.id.et_phone_code, AppRun.backend().smsCodes.get(PHONE));
        tap(old, R.id.btn_next);
        Activity two = next(old);
        assertEquals(RegisterActivityTwo.class, two.getClass());
        type(two, R.id.et_name, "王五");
        type(two, R.id.et_id, ID_NO);
        type(two, R.id.et_password, "654321");
        type(two, R.id.et_confirm_password, "654321");
        ((android.widget.CheckBox) two.findViewById(R.id.cb_agree)).setChecked(true);
        // the ID's dates are picked by tapping; with no company picked the form says so
        tap(two, R.id.et_id_time1);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 2 shows as 03 in the field.
        picker.updateDate(2015, 2, 7);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("2015-03-07", ((TextView) two.findViewById(R.id.et_id_time1)).getText().toString());
        assertTrue("the ID's dates read whole", wholly(two.findViewById(R.id.et_id_time1)) && wholly(two.findViewById(R.id.et_id_time2)));
        // Without a company picked, the next button sets an error on the company field and starts
        // nothing.
        tap(two, R.id.btn_next_two);
        assertEquals("请选择您所在的快递公司！", ((TextView) two.findViewById(R.id.tv_company)).getError().toString());
        assertEquals(null, AppRun.nextScreen(two));
        tap(two, R.id.tv_company);
        Intent started = AppRun.nextScreen(two);
        Activity choose = open(started);
        assertEquals(ChooseCompanyActivity.class, choose.getClass());
        android.widget.ListView companies = choose.findViewById(R.id.lv_company_choose);
        assertTrue(AppRun.waitFor(() -> companies.getAdapter().getCount() == 3));
        // Position and id 2 pick the third company in the list, whose name is checked after the
        // result comes back.
        companies.performItemClick(null, 2, 2);
        returnResult(two, started, choose);
        assertEquals("样例速运", ((TextView) two.findViewById(R.id.tv_company)).getText().toString());
        tap(two, R.id.btn_next_two);
        Activity confirm = next(two);
        assertEquals(ConfirmActivity.class, confirm.getClass());
        // The confirm screen masks the name to its first character and the ID to 4 characters, 12
        // asterisks and the last 2 characters, 4 + 12 + 2 = 18. The three texts are joined with |
        // and compared in one check.
        assertEquals("王*|" + ID_NO.substring(0, 4) + "************" + ID_NO.substring(16) + "|样例速运",
                String.join("|", AppRun.onScreen((TextView) confirm.findViewById(R.id.tv_name)).getText(),
                        AppRun.onScreen((TextView) confirm.findViewById(R.id.tv_id)).getText(),
                        AppRun.onScreen((TextView) confirm.findViewById(R.id.tv_company)).getText()));
        pickPhoto(confirm, R.id.iv_img1, 1);
        pickPhoto(confirm, R.id.iv_img2, 2);
        pickPhoto(confirm, R.id.iv_img3, 3);
        // Each picked photo is loaded asynchronously, so registering waits until all three image
        // paths are set.
        assertTrue(AppRun.waitFor(() -> java.util.Arrays.stream(((ConfirmActivity) confirm).imagePaths).allMatch(p -> p != null)));
        tap(confirm, R.id.btn_confirm_register);
        Activity done = next(confirm);
        assertEquals(RegisterFinalActivity.class, done.getClass());
        // The backend stored the new courier with the company name picked in
        // ChooseCompanyActivity.
        assertEquals("样例速运", AppRun.backend().couriers.get(PHONE).get("ccyNm"));

        // the lock stays for the rest of the day
        lockHoldsAtTheNextStart();
    }

    @Test
    public void faceAttemptsUsedUpForTheDayOfferTheOldFormAndTheLockHoldsAtTheNextStart() throws Exception {
        cameraAndPermissions();
        Activity remind = throughRealName()[1];
        // the day's face attempts for this registration are used up (say on another phone)
        courier.backend.BackendStandIn.Actions area = ((java.util.List<courier.backend.BackendStandIn.Actions>)
                org.robolectric.util.ReflectionHelpers.getField(AppRun.backend(), "AREAS")).get(0);
        // The face count key is the reminder's _userId, then |face|, then today's date, and the
        // count is set to 6.
        String userId = remind.getIntent().getStringExtra("_userId");
        ((courier.backend.RegisterActions) area).counts.put(userId + "|face|" + java.time.LocalDate.now(), 6);

        tap(remind, R.id.btn_confirm);
        FaceRecognitionAct face = (FaceRecognitionAct) next(remind);
        showFace(face);
        Activity done = next(face);
        assertEquals(RegisterFinalActivity.class, done.getClass());
        // With the face attempts used up, the final screen's button takes a different label and
        // opens the old form instead of the login.
        assertEquals("手动上传注册", ((TextView) done.findViewById(R.id.btn_back_to_login)).getText().toString());
        tap(done, R.id.btn_back_to_login);
        assertEquals(RegisterOldAct.class, next(done).getClass());

        lockHoldsAtTheNextStart();
    }

    /** The older one-screen form: the server sends a first face attempt back to the real-name step, and the form goes there. */
    @Test
    public void theOlderFormsFaceStepGoesBackToTheRealNameStepWhenTheServerSaysSo() throws Exception {
        cameraAndPermissions();
        loginScreen();
        // NewRegistActivity is opened directly from the login screen, without the SMS or real-name
        // steps.
        NewRegistActivity form = (NewRegistActivity) AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), NewRegistActivity.class));
        // no real-name check was made for this form: the server answers 5001
        form.setStep(3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        showFace(form, () -> form.cameraHelper);
        // The server's answer shows a ResultDialog, and confirming it brings back the name fields
        // of the real-name step without storing an UnauthorizedModel.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.courier.core.dialog.ResultDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((app.courier.core.dialog.ResultDialog) ShadowDialog.getLatestDialog()).confirmBtn.performClick();
        assertEquals(View.VISIBLE, form.nameLayout.getVisibility());
        assertEquals(null, com.talvatia.courier.model.UnauthorizedModel.getUnauthorizedModel(form));
    }
}
