/*
 * Runs the face-capture step that submits a photo to change either the account's phone number or
 * its ID and company details, depending on the "recognition_type" extra. The caller must hand over
 * the request data through onResult and call onCreate before onStart, because onStart starts the
 * timer that onCreate builds. That timer enables capture 500 ms after start, and detectFace then
 * forwards at most one frame every two seconds to detectFace2. Photos arriving through
 * showFacePhoto are posted by the bound UpdateRepository. Its callbacks update the attempt limits,
 * stop capture or, on success, rewrite the session user.
 */
package com.talvatia.courier.activity.accountManager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.contract.account.AccountContract;
import app.data.account.UpdateRepository;
import app.face.FaceDetectPresenter;
import app.network.ApiClient;
import app.network.TimeoutInterceptor;

import java.util.HashMap;

/**
 * 人脸识别界面presenter
 */
public class FaceRecognitionPresenter extends FaceDetectPresenter<AccountContract.UpdateActions> implements AccountContract.FaceView,
        ApiClient.ResultCallback<XmlNodeData> {

    /**
     * Built and bound in attachView; showFacePhoto does nothing until this is set.
     */
    private AccountContract.UpdatePresenter recognitionModel;
    private CountDownTimer timer;
    private Intent intent;
    /**
     * Gate for detectFace, opened only by the timer and closed by success, terminal failure codes,
     * exhausted attempts, onStart and onDestroy.
     */
    private boolean canCapture;
    private boolean destroyed;
    /**
     * Response codes that onRequestFailure handles separately from generic errors.
     */
    private final String codeRecognized = "5103";
    private final String codeRecognizedAlt = "5104";
    private final String codeRateLimited = "5001";

    /**
     * Counts photos sent and replies that failed, so that detectFace can stop at maxAttempts
     * before a reply arrives.
     */
    private int submitCount;
    private int responseCount;
    /**
     * Time of the last forwarded frame, used to space forwarded frames at least 2000 ms apart.
     */
    private long lastCaptureTime;
    /**
     * 最大尝试次数：默认为3次（可由接口返回的rateNums修改）
     */
    private int maxAttempts = 3;

    @Override
    public void attachView(AccountContract.UpdateActions view) {
        super.attachView(view);
        // Sets a shared, static upload timeout, so it affects every upload that reads it, not just
        // this screen.
        TimeoutInterceptor.uploadTimeout = 5;
        recognitionModel = new UpdateRepository();
        recognitionModel.bind(this);
    }


    @Override
    public void showError(String msg) {
        if (view.get() != null) {
            view.get().showMessage(msg);
        }
    }

    @Override

    public void onRequestStart(HttpUri uri, boolean showProgress) {
        if (view.get() != null) {
            view.get().setLoadingState(showProgress);
        }
    }

    @Override
    public void showFacePhoto(String path) {
        if (null == recognitionModel) return;
        HashMap<String, String> file = ApiClient.newParams();
        file.put("idCardPImg", path);

        HashMap<String, String> params = ApiClient.newVersionParams();
        // A missing "recognition_type" extra defaults to 0, the phone update; any other value
        // sends the ID/company update.
        int type = intent.getIntExtra("recognition_type", 0);
        if (type == 0) {
            params.put("loginId", intent.getStringExtra("old_phone"));
            params.put("newMobile", intent.getStringExtra("new_phone"));
            recognitionModel.updatePhone(params, file, this);
        } else {
            params.put("userName", intent.getStringExtra("real_name"));
            params.put("newIdNo", intent.getStringExtra("new_id_no"));
            params.put("ccyNo", intent.getStringExtra("ccy_no"));
            params.put("ccyNm", intent.getStringExtra("ccy_nm"));
            recognitionModel.update(params, file, this);
        }
        // Counted after the request is issued, whatever its outcome, so detectFace stops once this
        // reaches maxAttempts.
        submitCount++;
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
        // Counted before the capture check, so failures that arrive after capture has stopped
        // still add to the total.
        responseCount++;
        if (!canCapture) return;
        if (view.get() == null) {
            destroyed = true;
            return;
        }

        if (data != null) {
            int max = data.getInteger("rateNums");//最大提交次数
            // A server-sent limit replaces the default of 3 only when it is positive.
            if (max > 0) maxAttempts = max;
            int left = data.getInteger("leftVerifyNums");//剩余提交次数
            if (left == 0) {
                canCapture = false;
                view.get().hideLoading2();
                return;
            }
        }

        if (codeRecognized.equals(code) || codeRecognizedAlt.equals(code)) {
            canCapture = false;
            view.get().hideLoading2();
        } else if (codeRateLimited.equals(code)) {
            canCapture = false;
            view.get().showMessage2(msg);
        } else {//其他错误：提示错误，达到最大次数后停止
            if (view.get() != null)
                view.get().handleRequestError(uri, code, msg);
            // With the default limit of 3, the third failed reply of this kind stops capture.
            if (responseCount >= maxAttempts) {
                canCapture = false;
                view.get().showLoading();
            }
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData rep) {
        // Any success ends capturing, even for a URI that neither case below handles.
        canCapture = false;
        switch (uri) {
            case UPD_ID:
                if (null != intent && null != Session.getUser()) {
                    String idNo = intent.getStringExtra("new_id_no");
                    if (!TextUtils.isEmpty(idNo))
                        Session.getUser().idNo = idNo.substring(0, 6) + "********" + idNo.substring(14, 18);
                    Session.getUser().userNm = intent.getStringExtra("real_name");
                    Session.getUser().ccyNm = intent.getStringExtra("ccy_nm");
                    Session.getUser().ccyNo = intent.getStringExtra("ccy_no");
                }

                if (view.get() != null)
                    view.get().onUpdated(true);
                break;
            case UPDATE_PHONE:
                if (view.get() != null)
                    view.get().onUpdated(false);
                break;
        }
    }

    @Override
    public void onCreate() {
        /**500毫秒后允许截帧**/
        timer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Skipped after onDestroy so a timer that was already running cannot reopen
                // capture.
                if (!destroyed)
                    canCapture = true;
            }
        };
    }

    @Override
    public void detectFace(Context context, byte[] data, int width, int height, boolean isFront) {
        long time = System.currentTimeMillis();

        // Frames are dropped silently while capture is closed, within two seconds of the last
        // forwarded frame, or before onResult has supplied the request data.
        if (destroyed || !canCapture || time - lastCaptureTime < 2000 || intent == null)
            return;
        else if (submitCount >= maxAttempts) {
            if (view.get() != null) view.get().onFinish();
            return;
        }
        lastCaptureTime = time;
        detectFace2(context, data, width, height, isFront);
    }

    @Override
    public void onResult(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onDestroy() {
        clearView();
        canCapture = false;
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStart() {
        canCapture = false;
        // Capture stays closed until the 500 ms timer finishes; onStart throws if onCreate has not
        // built the timer or onDestroy has cleared it.
        timer.start();
    }

    @Override
    public void onResume() {
    }


}
