/*
 * Detail screen of the face-ID reminder flow. It sets its own title and back button over the
 * inherited step screen. Once camera and storage permission have both been reported granted, it
 * sends the incoming intent, extras included, to face capture with the inherited faceRequestCode.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.Manifest;
import android.content.Intent;

import butterknife.ButterKnife;

import com.talvatia.courier.activity.register.FaceRecognitionStepAct;

public class FaceIdRemindTwoAct extends FaceRecognitionStepAct {

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("实名认证详情");
        setLeftVisible(true);
    }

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
            Intent intent = getIntent();
            intent.setClass(FaceIdRemindTwoAct.this, ModifyPhoneOrIdByFaceIdAct.class);
            startActivityForResult(intent, faceRequestCode);
        }
    }
}
