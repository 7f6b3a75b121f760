/*
 * Shows the face-verification instructions screen. initContent fills a daily-attempts reminder
 * from the saved UnauthorizedModel, and the confirm button asks for camera and storage
 * permissions. Once both are granted, the screen hands its own launch Intent to
 * FaceRecognitionAct. A RESULT_OK coming back from that screen is passed on to this screen's
 * caller before it closes.
 */
package com.talvatia.courier.activity.register;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.model.UnauthorizedModel;

public class FaceRecognitionStepAct extends BaseActivity {

    /**
     * Request code shared by startActivityForResult and the check in onActivityResult, so both
     * always match.
     */
    public static int faceRequestCode = 235;

    @BindView(R.id.tv_remind)
    public TextView tvRemind;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("实名认证详情");
        setLeftVisible(true);
        UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(this);
        try {

            // When rateNums is 0, including when there is no saved model, the division below
            // throws ArithmeticException. The catch only logs it, and tvRemind keeps its layout
            // text. Otherwise, for example, 6 and 2 show 3 chances.
            int faceVerifyNums = model == null ? 0 : model.faceVerifyNums;
            int rateNums = model == null ? 0 : model.rateNums;
            int num = faceVerifyNums / rateNums;
            tvRemind.setText("不要反复错误提交，一天只有" + num + "次机会");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_recognition_step);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // The face screen opens only after onPermissionGranted has seen both of these permissions
        // granted.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onRationaleRequired(String[] permissions) {
        permissionHelper.requestPermissionsWithRationale("人脸认证需要相机权限和存储权限,请允许", permissions);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        permissionHelper.requestPermissionsWithSettings("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启", permissions);
    }

    /**
     * These flags add up across grant callbacks, so permissions granted in separate calls still
     * count. Nothing resets them to false.
     */
    public boolean hasCameraPermission, hasStoragePermission;

    @Override
    public void onPermissionGranted(String[] permissions) {
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                hasCameraPermission = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                hasStoragePermission = true;
            }
        }
        if (hasCameraPermission && hasStoragePermission) {
            // The Intent that started this screen is retargeted, so its extras go along to
            // FaceRecognitionAct.
            Intent intent = getIntent();
            intent.setClass(this, FaceRecognitionAct.class);
            startActivityForResult(intent, faceRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open for another try.
        if (requestCode == faceRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
