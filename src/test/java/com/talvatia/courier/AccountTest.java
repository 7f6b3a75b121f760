/*
 * Robolectric tests that drive the account screens end to end against the backend AppRun starts:
 * login, password, phone and ID changes, an extension, real-name verification and removing
 * recipient marks. Gallery is a content provider registered under the media authority that serves
 * PNG files written by the tests, so picking a photo goes through the real picker screen. Each
 * test begins with AppRun.start(), which resets the backend and the session. The helpers chain
 * screens by taking each next started intent and following it. Results are checked both on the
 * screens and in the backend's stored state, which area() reaches.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.activity.ConsigneeMarkManagerActivity;
import com.talvatia.courier.activity.DelayActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.SelectPicActivity;
import com.talvatia.courier.activity.SucComfirmActivity;
import com.talvatia.courier.activity.SuccessIdActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.UpdPhoneSuccessActivity;
import com.talvatia.courier.activity.UpdateIdActivity;
import com.talvatia.courier.activity.UpdatePhoneNumberActivity;
import com.talvatia.courier.activity.UpdatePwdActivity;
import com.talvatia.courier.activity.ChooseCompanyActivity;
import com.talvatia.courier.activity.UserComfirmActivity;
import com.talvatia.courier.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import courier.backend.AccountActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The phone's media store: the photos in its gallery, each a PNG file, by row id (1, 2, ...). */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared by every Gallery instance; phone() clears it before each test so
         * row ids start again at 1.
         */
        static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers with the DATA column only: the path of the photo whose 1-based id is the Uri's
         * last segment, so .../media/2 gives the second file added. Projection, selection and
         * order are ignored, and an id out of range throws IndexOutOfBoundsException.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Uses the same 1-based lookup as query, opened read-only, for screens that read the
            // photo as a stream instead of by path.
            return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as PNG, which matches what add() writes.
            return "image/png";
        }

        /**
         * Writes are not supported: an insert returns null, and a delete or update touches no
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** Takes a photo of one colour into the gallery; returns its content Uri. */
        static Uri add(int color) throws Exception {
            // A 120 x 80 bitmap filled with a single colour gives a small but valid PNG.
            Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // The file is named after the next row id, so the third photo becomes IMG_3.png in the
            // cache directory. The returned Uri uses the list size after the add, so the file name
            // and the id agree.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + (photos.size() + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file);
            return Uri.parse("content://media/external/images/media/" + photos.size());
        }
    }

    @Before
    public void phone() {
        Gallery.photos.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // storage as the picker screen and the forms read it: file paths (legacy external storage)
        ShadowEnvironment.setIsExternalStorageLegacy(true);
    }

    /**
     * Reads the backend's private AREAS list by reflection and returns its first AccountActions
     * entry, which holds accounts, applications and marks. get() throws NoSuchElementException
     * when there is no such entry.
     */
    static AccountActions area() throws Exception {
        List<?> areas = ReflectionHelpers.getField(AppRun.backend(), "AREAS");
        return (AccountActions) areas.stream().filter(a -> a instanceof AccountActions).findFirst().get();
    }

    /** Logs in on the login screen shown (the policy agreed if asked) and returns the tabs, kept to be resumed. */
    static ActivityController<TabMenuActivity> logIn(Activity login, String phone, String password) throws Exception {
        // The agree button is clicked only when the latest dialog is open and contains it, since
        // the policy dialog may not be shown at all.
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing() && policy.findViewById(R.id.policy_agree_btn) != null) {
            policy.findViewById(R.id.policy_agree_btn).performClick();
        }
        ((EditText) login.findViewById(R.id.acount)).setText(phone);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        // waitFor keeps idling the main looper until the next screen's intent appears, for up to
        // 10 s, because the reply to the login arrives on another thread.
        login.findViewById(R.id.submit).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
        assertEquals(TabMenuActivity.class.getName(), next[0].getComponent().getClassName());
        // The tabs are built here instead of through AppRun.follow so that the controller is kept,
        // which lets a test pause and resume it later.
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class, next[0]).setup();
        // Switches to the Mine tab, which holds the account rows and the real-name state.
        tabs.get().findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        return tabs;
    }

    static ActivityController<TabMenuActivity> myTab(String phone) throws Exception {
        // Starts the app afresh, which resets the backend and the session, then logs in with
        // password 123456.
        return logIn(AppRun.start(), phone, "123456");
    }

    static UserInfoActivity userInfo(TabMenuActivity tabs) throws Exception {
        tabs.findViewById(R.id.userInfo_rl).performClick();
        // The info screen is followed at once, so any screen it starts in turn is followed as
        // well.
        return (UserInfoActivity) AppRun.follow(AppRun.nextScreen(tabs));
    }

    static UpdatePwdActivity passwordForm(String old, String fresh) throws Exception {
        // Before the form opens, this asserts the name and company the info screen shows for this
        // account.
        UserInfoActivity info = userInfo(myTab("13800000001").get());
        assertEquals("张三", info.nameView.getText().toString());
        assertEquals("示例快递", info.companyView.getText().toString());
        info.findViewById(R.id.updatePsw_rl).performClick();
        UpdatePwdActivity form = (UpdatePwdActivity) AppRun.follow(AppRun.nextScreen(info));
        ((EditText) form.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) form.findViewById(R.id.new1_pwd)).setText(fresh);
        ((EditText) form.findViewById(R.id.new2_pwd)).setText(fresh);
        // Both new-password fields hold the same value, so these forms never have a mismatch
        // between them.
        return form;
    }

    @Test
    public void theNewPasswordLogsInNextTime() throws Exception {
        // Changes 123456 to 654321. The success toast comes with a move to the login screen, where
        // the new password must then reach the tabs.
        UpdatePwdActivity form = passwordForm("123456", "654321");
        form.findViewById(R.id.submit).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(form)) != null));
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        Activity login = AppRun.follow(next[0]);
        assertEquals(LoginActivity.class, login.getClass());
        // logIn itself asserts that the tabs open, so a refused login fails inside it.
        assertEquals(TabMenuActivity.class, logIn(login, "13800000001", "654321").get().getClass());
    }

    @Test
    public void aWrongOldPasswordKeepsTheFormWithTheServersMessage() throws Exception {
        UpdatePwdActivity form = passwordForm("111111", "654321");
        form.findViewById(R.id.submit).performClick();
        // The test waits on the toast text instead of a screen, because a refused change starts no
        // screen.
        assertTrue(AppRun.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No next screen and a form that is not finishing means the form stays open for another
        // try.
        assertNull(AppRun.nextScreen(form));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void anEmptyNewPasswordIsRefusedByTheForm() throws Exception {
        UpdatePwdActivity form = passwordForm("123456", "");
        // The request count before the click, so that only the requests this click sends are
        // checked.
        int sent = AppRun.backend.requests.size();
        form.findViewById(R.id.submit).performClick();
        // The form marks the field itself, and none of the requests sent after the click carries
        // the changePwd action.
        assertEquals("请输入新密码", ((EditText) form.findViewById(R.id.new1_pwd)).getError().toString());
        assertTrue(AppRun.backend.requests.subList(sent, AppRun.backend.requests.size()).stream()
                .noneMatch(r -> "changePwd".equals(r.get("action"))));
    }

    @Test
    public void theExtensionShowsItsExpiryAndIsAppliedFor() throws Exception {
        UserInfoActivity info = userInfo(myTab("13800000001").get());
        info.findViewById(R.id.delay_rl).performClick();
        DelayActivity delay = (DelayActivity) AppRun.follow(AppRun.nextScreen(info));
        // The expiry and the count load asynchronously, hence waitFor. One click should raise the
        // count from 1 to 2 and move the expiry on by a day, both on screen and in the backend's
        // account record.
        assertTrue(AppRun.waitFor(() -> "2030-06-30 23:59:59".equals(delay.delayDateView.getText().toString())));
        assertEquals("1", delay.delayTimesView.getText().toString());
        delay.findViewById(R.id.btn_delay).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(delay.delayTimesView.getText().toString())));
        assertEquals("2030-07-01 23:59:59", delay.delayDateView.getText().toString());
        assertEquals("2030-07-01 23:59:59", area().accounts.get("13800000001").get("expireDt"));
    }

    /** Picks a new photo from the gallery for one of the form's photo slots. */
    static void pickPhoto(Activity form, int slot, int color) throws Exception {
        // The picker's intent is kept, because the picker's result has to be delivered to the form
        // against that same intent.
        form.findViewById(slot).performClick();
        Intent pickerIntent = AppRun.nextScreen(form);
        // the started screen gets its own copy of the intent, as on a device
        Activity picker = AppRun.follow(new Intent(pickerIntent));
        assertEquals(SelectPicActivity.class, picker.getClass());
        // The picker asks for ACTION_GET_CONTENT. Its result is a Uri from Gallery.add, which the
        // picker then resolves through the provider.
        picker.findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Gallery.add(color)));
        // The picker finishes once it has the photo, and its result code and intent are handed to
        // the form as the system would hand them.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aNewPhoneGoesByPhotosWhenFaceChecksAreUsedUp() throws Exception {
        UserInfoActivity info = userInfo(myTab("13800000001").get());
        info.findViewById(R.id.PhoneNumber_rl).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(info)) != null));
        UpdatePhoneNumberActivity form = (UpdatePhoneNumberActivity) AppRun.follow(next[0]);
        ((EditText) form.findViewById(R.id.old_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.new1_phone)).setText("13800000009");
        ((EditText) form.findViewById(R.id.new2_phone)).setText("13800000009");
        form.findViewById(R.id.submit).performClick();
        // Submitting with no photos is refused by a toast before any photo is chosen.
        assertEquals("请上传三张照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.iv_img1, Color.BLUE);
        pickPhoto(form, R.id.iv_img2, Color.GREEN);
        pickPhoto(form, R.id.iv_img3, Color.YELLOW);
        // Filling imagePaths takes more than one pass of the main looper, so waitFor polls until
        // all three slots are set before submitting.
        assertTrue(AppRun.waitFor(() -> form.imagePaths[2] != null && form.imagePaths[1] != null && form.imagePaths[0] != null));
        form.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(form)) != null));
        assertEquals(UpdPhoneSuccessActivity.class, AppRun.follow(next[0]).getClass());
        // The backend stores the change as an application recording the kind, the new mobile
        // number and the login id.
        Map<String, String> application = area().applications.get(0);
        assertEquals("mobile", application.get("kind"));
        assertEquals("13800000009", application.get("newMobile"));
        assertEquals("13800000001", application.get("loginId"));
    }

    @Test
    public void aNewIdGoesByPhotosAndAnUnreadablePhotoIsRefused() throws Exception {
        UserInfoActivity info = userInfo(myTab("13800000001").get());
        info.findViewById(R.id.idCard_rl).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(info)) != null));
        UpdateIdActivity form = (UpdateIdActivity) AppRun.follow(next[0]);
        // The company field is already filled from the account before anything is typed.
        assertEquals("示例快递", form.companyInput.getText().toString());
        ((EditText) form.findViewById(R.id.et_id_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_id)).setText("110101199001015678");
        pickPhoto(form, R.id.iv_img1, Color.BLUE);
        pickPhoto(form, R.id.iv_img2, Color.GREEN);
        pickPhoto(form, R.id.iv_img3, Color.YELLOW);
        assertTrue(AppRun.waitFor(() -> form.imagePaths[2] != null && form.imagePaths[1] != null && form.imagePaths[0] != null));

        // a photo that is not an image (a damaged file) is refused by the server
        String good = form.imagePaths[1];
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // A text file with a .jpg name makes the server reply with its unreadable-photo message,
        // and no application is stored.
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        form.imagePaths[1] = broken.getPath();
        form.findViewById(R.id.submit_id).performClick();
        assertTrue(AppRun.waitFor(() -> "照片无法识别，请重新上传".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(area().applications.isEmpty());

        // With the good path back, the same form succeeds. The stored application carries kind id,
        // the new ID number and the ccyNo value.
        form.imagePaths[1] = good;
        form.findViewById(R.id.submit_id).performClick();
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(form)) != null));
        assertEquals(SuccessIdActivity.class, AppRun.follow(next[0]).getClass());
        Map<String, String> application = area().applications.get(0);
        assertEquals("id", application.get("kind"));
        assertEquals("110101199001015678", application.get("newIdNo"));
        assertEquals("C001", application.get("ccyNo"));
    }

    @Test
    public void realNameAsLiSiLeavesTheMineTabShowingUnderReview() throws Exception {
        ActivityController<TabMenuActivity> controller = myTab("13800000002");
        TabMenuActivity tabs = controller.get();
        TextView state = tabs.findViewById(R.id.realyName_tv);
        // The test waits until this account's Mine tab offers real-name verification.
        assertTrue(AppRun.waitFor(() -> "实名认证".equals(state.getText().toString())));
        state.performClick();
        UserComfirmActivity form = (UserComfirmActivity) AppRun.follow(AppRun.nextScreen(tabs));
        assertTrue(AppRun.waitFor(() -> "李四".equals(form.nameView.getText().toString())));
        assertEquals("样例速运", form.companyView.getText().toString());
        // onScreen asserts that the name and ID fields are shown and laid out with a size, not
        // squeezed to 0 px.
        AppRun.onScreen(form.nameView);
        AppRun.onScreen(form.idView);
        // Tapping the company field opens the company chooser, through ParcelsTest.open.
        assertEquals(ChooseCompanyActivity.class, ParcelsTest.open(form, form.companyView).getClass());
        form.findViewById(R.id.btn_confirm).performClick();
        // Confirming without photos is refused by a toast.
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.iv_img1, Color.BLUE);
        pickPhoto(form, R.id.iv_img2, Color.GREEN);
        pickPhoto(form, R.id.iv_img3, Color.YELLOW);
        form.findViewById(R.id.btn_confirm).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(form)) != null));
        assertEquals(SucComfirmActivity.class, AppRun.follow(next[0]).getClass());
        // After the submission, the backend records autonymSt as 1 for this courier.
        assertEquals("1", AppRun.backend.couriers.get("13800000002").get("autonymSt"));

        // back on the Mine tab
        controller.pause().resume();
        assertTrue(AppRun.waitFor(() -> "审核中".equals(state.getText().toString())));
        assertTrue(!state.isClickable());
    }

    @Test
    public void anUnmarkedRecipientLeavesTheList() throws Exception {
        TabMenuActivity tabs = myTab("13800000001").get();
        tabs.findViewById(R.id.consigneeMarkTv).performClick();
        ConsigneeMarkManagerActivity marks = (ConsigneeMarkManagerActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // The list loads two marks. The first row's cancel link is clicked on a view built
        // straight from the adapter, and then the dialog confirms it.
        assertTrue(AppRun.waitFor(() -> marks.markAdapter.getCount() == 2));
        marks.markAdapter.getView(0, null, marks.listView).findViewById(R.id.cancleMarkTv).performClick();
        assertTrue(marks.confirmDialog.isShowing());
        marks.confirmDialog.findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> marks.markAdapter.getCount() == 1));
        // The row left is the other recipient, and the backend also holds a single mark.
        assertEquals("13900000022", marks.marks.get(0).userMobile);
        assertEquals(1, area().marks.size());
    }
}
