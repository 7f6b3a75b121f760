/*
 * Shows the face-verification step details, including the daily attempt count worked out from the
 * locally saved UnauthorizedModel. The confirm button requests camera and storage permission. Once
 * both are granted, the incoming Intent is forwarded to FaceRecognitionAct under request code 235.
 * When that activity returns RESULT_OK, this screen passes RESULT_OK back to its own caller and
 * finishes.
 */
package com.talvatia.courier.register;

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

/**
 * 人脸识别步骤详情
 */
public class FaceRecognitionStepAct extends BaseActivity {
    @BindView(R.id.tv_remind)
    public TextView tvRemind;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;

    /**
     * This code differs from FaceRecognitionRemindAct's 234. RESULT_OK is forwarded through
     * setResult so that the launching screen can match it against its own code.
     */
    public static int REQUEST_CODE_FACE = 235;

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        setTitle("实名认证详情");
        showBackButton(true);

        UnauthorizedModel u = UnauthorizedModel.getUnauthorizedModel(this);
        try {
            // Integer division, so 6 attempts with rateNums 2 shows 3. If there is no saved model
            // the expression is 0/0, and a rateNums of 0 also divides by zero; in both cases the
            // ArithmeticException is caught and the layout's default text stays.
            tvRemind.setText("不要反复错误提交，一天只有"
                    + ((u == null ? 0 : u.faceVerifyNums) / (u == null ? 0 : u.rateNums))
                    + "次机会");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldCheckPermissions() {
        return true;
    }

    /**
     * These are fields, so grants that arrive in separate callbacks add up until both are true.
     */
    public boolean cameraGranted;
    public boolean storageGranted;

    @Override
    public void onPermissionsGranted(String[] permissions) {
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                cameraGranted = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                storageGranted = true;
            }
        }
        if (cameraGranted && storageGranted) {
            // Forwards the caller's Intent and its extras to FaceRecognitionAct by changing its
            // target class.
            Intent intent = getIntent();
            intent.setClass(FaceRecognitionStepAct.this, FaceRecognitionAct.class);
            startActivityForResult(intent, REQUEST_CODE_FACE);
        }
    }

    @Override
    public void showPermissionRationale(String[] permissions) {
        permissionHelper.showRationaleDialog("人脸认证需要相机权限和存储权限,请允许", permissions);
    }

    @Override
    public void showSettingsGuide(String[] permissions) {
        permissionHelper.showSettingsDialog("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启", permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FACE && resultCode == RESULT_OK) {
            // Without setResult, FaceRecognitionRemindAct, which started this screen for a result,
            // would not see success and would stay open.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_recognition_step);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
