/*
 * Scanning screen that reads a waybill number and a recipient phone from camera frames through
 * handleDecodeResult, which accepts a value only once it repeats across frames, and then fills the
 * two edit fields. Before checkDeliver runs, a phone is checked through a CHECK_HOST_WHITE_MOBILE
 * request, and confirmed numbers are cached in checkedPhones so later submits skip that request. A
 * recognized waybill also starts a QRY_OCR_MOBILE lookup whose answer can submit on its own.
 * InitRecognizerTask initializes the card recognizer off the main thread, onDestroy releases it,
 * and both hold a lock on the same ExpScannerCardUtil instance.
 */
package com.talvatia.courier.activity.deliver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.intsig.exp.sdk.ExpScannerCardUtil;

import app.config.Session;
import app.network.ApiClient;
import app.scan.BarCodeScanHandler;
import app.util.ActionLogger;
import app.util.DurationTracker;
import app.util.TextFormatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BarCodeAndPhoneScanAct extends DeliverBaseScanAct {
    public static final String TAG3 = "BarCodeAndPhoneScanAct";

    public EditText waybillEdit;
    public EditText phoneEdit;
    public TextView similarPhone;
    public TextView similarPhoneTitle;
    public Button selectSimilarBtn;

    /**
     * Phones that the white-list request has accepted (success or "502"); submitWaybill uses this
     * to go straight to checkDeliver without another request.
     */
    public final Set<String> checkedPhones = new HashSet<String>();


    /**
     * Created in initLayout; onDestroy sets it to null before releasing it, so InitRecognizerTask
     * can tell that the recognizer it locked has been retired.
     */
    public ExpScannerCardUtil scannerUtil;


    /* 当前是否处于暂停状态 */
    public boolean isPaused;

    /* 标记是否锁定推送结果 */
    public boolean isResultLocking;

    public DurationTracker statTracker;

    /**
     * Static, so it is shared by every instance of this screen; onResume and both submit paths
     * reset it to false.
     */
    public static boolean isDuplicateScan;
    public boolean isClickToFilIn = false;
    /* 过滤输入的空格 */
    public InputFilter spaceFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only an inserted text exactly equal to a single space is dropped; returning null
            // keeps any other input unchanged, including pasted text with inner spaces.
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };

    //记录之前最近五笔
    public final List<String> lastPhones = new ArrayList<String>();
    //上一次识别到的快递单号
    public String lastCode;

    /**
     * Shows the size label chosen in onResume from the session's box type.
     */
    public TextView boxSizeTv;
    public TextView remindScanPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "bar_code" extra is put on the launching intent so that code reading that intent
        // later sees this screen as a bar-code scan.
        setContentViewWithTitle(R.layout.act_custom_code_scan, 0);
        getIntent().putExtra("bar_code", true);
        initViews();

        // typeFlag 1 picks the "C0030" tracker and any other value picks "D0013"; the same split
        // picks "C0010" or "D0010" in the back handlers.
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                statTracker = new DurationTracker("C0030");
            } else {
                statTracker = new DurationTracker("D0013");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground unlocks decode handling and clears the phone history, so
        // repeat detection starts fresh.
        isPaused = false;
        isResultLocking = false;
        isDuplicateScan = false;
        OpenBoxResultAct.phoneHidden = false;
        lastPhones.clear();
        if (Session.getDeliver() != null) {
            // Type 1 is big, 2 middle and 3 small, the same codes BoxCheckBaseAct uses; any other
            // value leaves the label as it was.
            int boxType = Session.getDeliver().getBoxType();
            switch (boxType) {
                case 1:
                    boxSizeTv.setText("大箱");
                    break;
                case 2:
                    boxSizeTv.setText("中箱");
                    break;
                case 3:
                    boxSizeTv.setText("小箱");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }


    @Override
    public BaseScanActHandler createScanHandler() {
        return new BarCodeScanHandler(this, cameraManager);
    }

    @Override
    public void onDestroy()
    {
        lastPhones.clear();
        checkedPhones.clear();
        if (statTracker != null) {
            statTracker = null;
        }
        if (scannerUtil != null)
        {
            // The field is cleared before the lock is taken, so an InitRecognizerTask waiting on
            // the same lock finds the field changed and skips initRecognizer on a released
            // recognizer.
            ExpScannerCardUtil scanner = scannerUtil;
            scannerUtil = null;
            synchronized (scanner) {
                scanner.releaseRecognizer();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        
        if (Session.getDeliver() != null)
        {
            if (Session.getDeliver().typeFlag == 1)
            {
                ActionLogger.logEvent("C0010", null);
            }else{
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Session.getDeliver() != null)
        {
            if (Session.getDeliver().typeFlag == 1)
            {
                ActionLogger.logEvent("C0010", null);
            }else{
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker is started here and reported in onStop, so each visible span of the screen
        // is measured once.
        if (statTracker != null) {
            statTracker.start();
        }
        // Both fields and the session's waybill, phone and avatar are cleared, so nothing from an
        // earlier parcel carries over when the screen becomes visible again.
        waybillEdit.setText("");
        phoneEdit.setText("");
        remindScanPhone.setVisibility(View.GONE);
        setSimilarPhone("");
        if (Session.getDeliver() != null) {
            Session.getDeliver().setWaybill("");
            Session.getDeliver().setMobileStr("");
        }
        Session.setAvatar(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (statTracker != null) {
            statTracker.report();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        waybillEdit.setText("");
        phoneEdit.setText("");
        remindScanPhone.setVisibility(View.GONE);
    }

    @Override
    public void onCameraReady() {
        super.onCameraReady();
        {
            // The scan handler may not exist yet when InitRecognizerTask calls this; in that case
            // the recognizer is not handed over by this call.
            if (getScanHandler() != null) {
                ((BarCodeScanHandler) getScanHandler()).setCardScanner(scannerUtil);
            }
        }
    }

    @Override
    public void initLayout() {
        // The recognizer object must exist before the task runs, because doInBackground reads
        // scannerUtil from this activity.
        scannerUtil = new ExpScannerCardUtil();
        InitRecognizerTask initTask = new InitRecognizerTask(BarCodeAndPhoneScanAct.this);
        initTask.execute(getString(R.string.hehe_appkey));
        titleView = (TextView) this.findViewById(R.id.title_view);
        rightButton = (Button) this.findViewById(R.id.right_view);

        this.findViewById(R.id.title_layout).setBackgroundResource(R.drawable.nav2_bg);
        if (titleView != null) titleView.setTextColor(this.getResources().getColor(android.R.color.white));
        if (rightButton != null)
            rightButton.setTextColor(this.getResources().getColor(android.R.color.white));
        this.findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);
        this.setTitle("扫描快递单条形码");
        this.setLeftVisible(true);

        boxSizeTv = (TextView) findViewById(R.id.box_size_tv);
        remindScanPhone = (TextView) findViewById(R.id.remind_scan_phone);
        findViewById(R.id.to_fill_in_btn).setOnClickListener(this);
        similarPhoneTitle = (TextView) findViewById(R.id.similar_phone_title);
        similarPhone = (TextView) findViewById(R.id.similar_phone);
        selectSimilarBtn = (Button) findViewById(R.id.select_similar_btn);
        selectSimilarBtn.setOnClickListener(this);

        waybillEdit = (EditText) findViewById(R.id.waybill_title_tv);
        // Waybills are capped at 60 characters and phones at 11, the exact length isValidPhone
        // requires.
        waybillEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60),spaceFilter});
        phoneEdit = (EditText) findViewById(R.id.phone_title_tv);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11),spaceFilter});
    }

    /***
     * 处理识别结果
     *
     * @param phone 识别到的手机号
     * @param waybill 识别到的快递单号
     * @param bitmap
     */
    public void handleDecodeResult(String phone, String waybill, Bitmap bitmap) {
        // Once a submit has started, further frames are ignored until onResume resets the lock.
        if (isResultLocking) {
            return;
        }
        if (isValidPhone(phone)) {
            // A phone is filled only if it already appears among the previous valid phones; the
            // current one is appended only after this check, so a number must be recognized at
            // least twice before it lands in phoneEdit.
            if (!TextUtils.equals(phone, phoneEdit.getText().toString().trim())) {
                for (int i = 0; i < lastPhones.size(); i++) {
                    if (TextUtils.equals(phone, lastPhones.get(i))) {
                        phoneEdit.setText(phone);
                        checkMobileAndFill(phone, waybillEdit.getText().toString().trim(), false);
                        Session.setAvatar(bitmap);
                        break;
                    }
                    isDuplicateScan = true;
                }
            }
            // The history keeps the five most recent valid phones: with five stored, the oldest is
            // dropped before the new one is added.
            if (lastPhones.size() >= 5) {
                lastPhones.remove(0);
            }
            lastPhones.add(phone);
        }

        // A waybill is accepted only when it equals the previous frame's result; for example,
        // frames "123456" then "123456" accept it on the second frame, while "123456" then
        // "123457" accept nothing. It must also differ from the field, so a waybill already shown
        // is not looked up again.
        if (isValidWaybill(waybill) && TextUtils.equals(waybill, lastCode) && !TextUtils.equals(waybill, waybillEdit.getText().toString().trim())) {
            queryMobileByPostNo(waybill);
            showToast("快递单号识别成功！");
            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                remindScanPhone.setVisibility(View.VISIBLE);
            }
            waybillEdit.setText(waybill);
        }
        // The result is stored even when it is empty or invalid, so any differing frame breaks the
        // two-in-a-row match.
        lastCode = waybill;
        // A frame with no phone asks the scan handler to go on at once; a frame with a phone waits
        // 100 ms before R.id.decode_failed is sent.
        if (TextUtils.isEmpty(phone))
        {
            getScanHandler().sendEmptyMessage(R.id.decode_failed);
        }else{
            getScanHandler().sendEmptyMessageDelayed(R.id.decode_failed, 100);
        }
        
    }

    @Override
    public void onRequestFailure(HttpUri uri, String error, String msg,
                               XmlNodeData bodyData) {
        this.dismissProgress();
        // Error "5348" ends the session for every request type: it returns to LoginActivity over
        // the cleared stack and marks the session as logged out.
        boolean isAPPLogout = "5348".equals(error);
        if (isAPPLogout) {
            cancelCountDown();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
            return;
        }

        switch (uri) {
            case KDY_APP_LOGIN_OUT_HOST:
                showToast(msg);
                break;
            case KDY_APP_DELIVER_CHECK:
            {
                int status;
                // The server error string is mapped to a status; any value other than "0" to "4"
                // becomes -1, which only shows the message.
                switch (error) {
                    case "0":
                        status = 0;
                        break;
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 2;
                        break;
                    case "3":
                        status = 3;
                        break;
                    case "4":
                        status = 4;
                        break;
                    default:
                        status = -1;
                        break;
                }
                // Status 1 always opens the box and status 0 always goes to recharge. Status 4
                // opens only with a reservation, status 3 only with a contract, and status 2 with
                // either one.
                switch (status) {
                    case 0:
                    {
                        goToRecharge();
                    }
                    break;
                    case 4:
                    {
                        if (Session.getDeliver().isHasReserve()) {
                            goToOpeningBox();
                        } else {
                            goToRecharge();
                        }
                    }
                    break;
                    case 3:
                    {
                        if (Session.getDeliver().isHasContract()) {
                            goToOpeningBox();
                        } else {
                            goToRecharge();
                        }
                    }
                    break;
                    case 2:
                    {
                        if (!Session.getDeliver().isHasReserve() && !Session.getDeliver().isHasContract()) {
                            goToRecharge();
                        } else {
                            goToOpeningBox();
                        }
                    }
                    break;
                    case 1:
                    {

                        goToOpeningBox();
                    }
                    break;


                    default:
                        showToast(msg);
                        break;
                }

            }
            break;
            case CHECK_HOST_WHITE_MOBILE:
                // "501" removes the phone from the cache and shows the failed result screen. "502"
                // counts the phone as checked and either goes on to checkDeliver or shows the
                // server message as a suggested similar phone.
                if ("501".equals(error)) {
                    checkedPhones.remove(Session.getDeliver().getMobileStr());
                    setSimilarPhone("");
                    cancelCountDown();
                    Intent intent = new Intent(BarCodeAndPhoneScanAct.this, OpenBoxResultAct.class);
                    intent.putExtra("isSuccess", false);
                    startActivity(intent);
                } else if ("502".equals(error)) {
                    checkedPhones.add(Session.getDeliver().getMobileStr());
                    if (isClickToFilIn && Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                        checkDeliver();
                    } else {
                        setSimilarPhone(msg);
                    }
                } else {
                    showToast(msg);
                    checkedPhones.remove(Session.getDeliver().getMobileStr());
                    setSimilarPhone("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData bodyData) {
        super.onRequestSuccess(uri, bodyData);
        // A white-list success marks the fill-in as white and caches the phone; checkDeliver
        // follows only for a user-started submit whose session waybill is not empty.
        if (uri == HttpUri.CHECK_HOST_WHITE_MOBILE) {
            Session.getDeliver().setFillInIsWhite(true);
            checkedPhones.add(Session.getDeliver().getMobileStr());
            if (isClickToFilIn && Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                checkDeliver();
            } else {
                setSimilarPhone("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.to_fill_in_btn) {
            submitWaybill(true);
        } else if (v.getId() == R.id.select_similar_btn) {
            // Copies the suggested number into the phone field and hides the suggestion; the user
            // still has to press the fill-in button.
            phoneEdit.setText(similarPhone.getText());
            setSimilarPhone("");
        }
    }

    private void checkWhiteMobile(String mobile, String waybill) {
        if (Session.getDeliver() == null) {
            return;
        }

        // The waybill and phone are written to the session first, because the response handlers
        // read the phone back from there to update checkedPhones.
        Session.getDeliver().setWaybill(waybill);
        Session.getDeliver().setMobileStr(mobile);
        HashMap<String, String> params = ApiClient.newVersionParams();
        ApiClient.newRequest(HttpUri.CHECK_HOST_WHITE_MOBILE)
                .setShowLoading(isClickToFilIn).addParam("hostId", Session.getDeliver().hostId).addParam("rcvMobile", mobile).addParams(params)
                .setCallback(BarCodeAndPhoneScanAct.this).send();
    }

    private void checkMobileAndFill(String mobile, String waybill, boolean isToCheckDeliver) {
        // This flag controls both the loading indicator and whether a successful check goes on to
        // checkDeliver; a phone found by repeated scanning passes false, so it is only checked.
        isClickToFilIn = isToCheckDeliver;
        checkWhiteMobile(mobile, waybill);
    }

    private void submitWaybill(boolean isToCheckDeliver) {
        String waybill = waybillEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // For example, a five-character waybill is rejected. The phone is validated only when
        // isToCheckDeliver is true, so the automatic path from the mobile lookup skips this check.
        if (!isValidWaybill(waybill)) {
            showToast("运单号不能小于6位");
            return;
        }
        if (isToCheckDeliver && !isValidPhone(phone)) {
            showToast("输入正确手机号");
            return;
        }

        // The lock is set before the pause and session checks, so it stays set even when nothing
        // is sent; only onResume clears it.
        isResultLocking = true;
        PhoneDoubleCheckAct.pendingReset = false;
        isDuplicateScan = false;
        if (!isPaused && Session.getDeliver() != null) {
            // A phone that was already confirmed skips the white-list request and goes straight to
            // checkDeliver with the session updated.
            if (checkedPhones.contains(phone)) {
                Session.getDeliver().setWaybill(waybill);
                Session.getDeliver().setMobileStr(phone);
                checkDeliver();
            } else {
                checkMobileAndFill(phone, waybill, true);
            }
        }
    }

    private boolean isValidPhone(String phone) {
        // For example, "1380013800" fails on length alone; an 11-character string must also pass
        // TextFormatUtil.isMobileNumber.
        return !TextUtils.isEmpty(phone) && phone.length() == 11 && TextFormatUtil.isMobileNumber(phone);
    }

    private boolean isValidWaybill(String waybill) {
        return !TextUtils.isEmpty(waybill) && waybill.length() >= 6;
    }

    /**
     * 根据快递单号查询收件人手机号
     */
    private void queryMobileByPostNo(String postNo) {
        // Asks the server for the phone stored under this waybill; a request failure only shows a
        // toast and leaves the fields unchanged.
        ApiClient.newRequest(HttpUri.QRY_OCR_MOBILE)
                .addParam("hostId", Session.getDeliver().hostId).addParam("postNo", postNo).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {

            @Override
            public void onRequestFailure(HttpUri uri, String error, String msg,
                                       XmlNodeData bodyData) {
                showToast("requestFailed");
            }

            @Override
            public void onRequestSuccess(HttpUri uri, XmlNodeData bodyData) {
                String mobile = bodyData.getText("mobile");
                // An answer that arrives while the screen is paused, or that has no mobile, is
                // ignored.
                if (isPaused || TextUtils.isEmpty(mobile)) {
                    return;
                }
                isResultLocking = true;
                isDuplicateScan = false;
                // The phone came from the server rather than the camera, so this flag is set for
                // the result screen, and submitWaybill(false) sends it without checking the phone
                // format.
                OpenBoxResultAct.phoneHidden = true;
                phoneEdit.setText(mobile);
                submitWaybill(false);

            }

            @Override
            public void onRequestStart(HttpUri uri, boolean show) {
            }
        }).send();

    }

    private void setSimilarPhone(String phone) {
        similarPhone.setText(phone);
        // INVISIBLE rather than GONE keeps the space for the suggestion, so the layout does not
        // shift when a suggestion appears.
        if (TextUtils.isEmpty(phone)) {
            similarPhoneTitle.setVisibility(View.INVISIBLE);
            similarPhone.setVisibility(View.INVISIBLE);
            selectSimilarBtn.setVisibility(View.INVISIBLE);
        } else {
            similarPhoneTitle.setVisibility(View.VISIBLE);
            similarPhone.setVisibility(View.VISIBLE);
            selectSimilarBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holding only a weak reference, so the pending task does not keep a finished
     * activity alive.
     */
    public static class InitRecognizerTask extends AsyncTask<String, Void, Integer> {

        public WeakReference<BarCodeAndPhoneScanAct> activityRef;

        public InitRecognizerTask(BarCodeAndPhoneScanAct activity) {
            super();
            activityRef = new WeakReference<BarCodeAndPhoneScanAct>(activity);
        }

        @Override
        public Integer doInBackground(String... params) {
            BarCodeAndPhoneScanAct activity = activityRef.get();
            if (activity == null) {
                return -1;
            }

            ExpScannerCardUtil scanner = activity.scannerUtil;
            if (scanner == null) {
                return -1;
            }
            // The lock and the recheck pair with onDestroy: if the field has been cleared or
            // replaced meanwhile, -1 is returned and initRecognizer is not run.
            synchronized (scanner) {
                if (activity.scannerUtil != scanner) {
                    return -1;
                }
                return scanner.initRecognizer(activity.getApplication(), params[0]);
            }
        }

        @Override
        public void onPostExecute(Integer retCode) {
            super.onPostExecute(retCode);

            final BarCodeAndPhoneScanAct activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A non-zero code, including the task's own -1, shows a dialog that cannot be
            // cancelled and finishes the activity on OK; code 0 hands the recognizer to the scan
            // handler through onCameraReady.
            if (retCode != 0) {
                new AlertDialog.Builder(activity).setTitle("初始化失败").setMessage("识别库初始失败,请检查 app"
                        + " key是否正确\n,错误码:" + retCode).setCancelable(false).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activityRef.get().finish();
                            }
                        }).create().show();
            } else {
                activity.onCameraReady();
            }
        }
    }


}
