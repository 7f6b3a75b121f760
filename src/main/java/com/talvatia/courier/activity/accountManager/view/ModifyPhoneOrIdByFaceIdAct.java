/*
 * Runs face capture to confirm a phone-number or ID change. initContent attaches a
 * FaceRecognitionPresenter, hands it the launching intent (whose extras the KEY_ constants name)
 * and registers it as a lifecycle observer. Each camera frame then goes to the presenter along
 * with the preview size and whether the front camera is in use. The presenter answers through the
 * UpdateActions callbacks. onUpdated and hideLoading2 both open ResultModifyByFaceIdAct with a
 * type and close this screen. showMessage2 stops detection and shows a non-cancelable dialog that
 * returns RESULT_OK. setLoadingState and hideLoading do nothing.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.app.Activity;
import android.hardware.Camera;

import com.talvatia.courier.activity.accountManager.presenter.FaceRecognitionPresenter;
import com.talvatia.courier.activity.baseFaceRecognition.BaseFaceIDAct;
import com.talvatia.courier.network.HttpUri;

import ui.dialog.DefaultDialog;
import app.contract.account.AccountContract;
import app.util.NavigationHelper;

/**
 * 通过人脸识别来修改身份证和手机号
 */
public class ModifyPhoneOrIdByFaceIdAct extends BaseFaceIDAct<AccountContract.UpdateActions, FaceRecognitionPresenter>
        implements AccountContract.UpdateActions {
    public static final String KEY_RECOGNITION_TYPE = "recognition_type";

    public static final String KEY_OLD_PHONE = "old_phone";
    public static final String KEY_NEW_PHONE = "new_phone";

    public static final String KEY_REAL_NAME = "real_name";
    public static final String KEY_NEW_ID_NO = "new_id_no";
    public static final String KEY_CCY_NO = "ccy_no";
    public static final String KEY_CCY_NM = "ccy_nm";

    /**
     * TYPE_PHONE is also the value used when the type extra is missing.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_ID = 1;
    public DefaultDialog confirmDialog;

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void showMessage2(String message) {
        getFaceDetector().stop();
        // The dialog is built only once, so setMessageText runs only on the first call; later
        // calls show the same dialog with the first message text.
        if (confirmDialog == null) {
            (confirmDialog = new DefaultDialog(this))
                    .hideCancelButton()
                    .setTitleText("提示")
                    .setMessageText(message)
                    .setCancelableOption(false)
                    .setConfirmButton("确 认", view -> {
                        confirmDialog.cancel();
                        // RESULT_OK goes back to the screen that started this one for a result.
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
        }
        confirmDialog.show();
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitleText("人脸认证");
        setLeftVisible(true);
        // The presenter has its view before it reads the intent in onResult.
        presenter.attachView(this);
        presenter.onResult(getIntent());
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void handleRequestError(HttpUri uri, String returnCode, String errorMsg) {
        super.handleRequestError(uri, returnCode, errorMsg);
    }

    @Override
    public void hideLoading2() {
        // A missing extra counts as TYPE_PHONE.
        int type = getIntent().getIntExtra(KEY_RECOGNITION_TYPE, TYPE_PHONE);
        // This path sets no is_success extra, so the result screen reads false and takes one of
        // its failure branches for this type.
        NavigationHelper.intentFor(this, ResultModifyByFaceIdAct.class)
                .putExtra(KEY_RECOGNITION_TYPE, type)
                .start();
        finish();
    }

    @Override
    public void processFrame(byte[] datas) {
        // size stays null when there is no detector, and in that case the frame is dropped.
        Camera.Size size = null;
        if (getFaceDetector() != null) {
            size = getFaceDetector().getCamera().getParameters().getPreviewSize();
        }
        if(presenter != null && size != null){
            // Width and height come from the camera's preview size, so the presenter reads the
            // frame at the camera's own dimensions.
            presenter.detectFace(this,datas,size.width,size.height, getFaceDetector().getCameraId() ==
            Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    public FaceRecognitionPresenter createPresenter() {
        return new FaceRecognitionPresenter();
    }

    @Override
    public void onUpdated(boolean isIdChange) {
        // is_success is always true here. The type becomes 1 (TYPE_ID) when isIdChange is true,
        // otherwise 0 (TYPE_PHONE).
        NavigationHelper.intentFor(this, ResultModifyByFaceIdAct.class)
                .putExtra("is_success", true)
                .putExtra(KEY_RECOGNITION_TYPE, isIdChange ? 1 : 0)
                .start();
        finish();
    }

    @Override
    public void onFinish() {
        getFaceDetector().setCallback(null);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // do nothing
    }

    @Override
    public void hideLoading() {
        // do nothing
    }
}
