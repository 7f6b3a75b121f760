/*
 * Introductory screen shown before face verification. One clickable span opens
 * FaceRecognitionStepAct, and another opens the service agreement page in WebViewActivity. The
 * confirm button asks for camera and storage permission; once both are granted, it starts
 * FaceRecognitionAct with this screen's own intent, so its extras carry over. A RESULT_OK from
 * either child activity also closes this screen.
 */
package com.talvatia.courier.activity.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.WebViewActivity;

import app.config.AppConfig;

/**
 * 实名认证(人脸认证)
 */
public class FaceRecognitionRemindAct extends BaseActivity {
    /**
     * Shared by both child activities, so onActivityResult finishes this screen on an OK result
     * from either one.
     */
    public static int requestCode = 234;


    @BindView(R.id.tv_info_face)
    public TextView tvInfoFace;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    @BindView(R.id.agreement_tv)
    public TextView agreementTv;

    @Override
    public void initContent() {
        // Binds here instead of in onCreate, so it relies on the content view set in onCreate
        // already being in place.
        ButterKnife.bind(this);

        setTitle("实名认证");
        setLeftVisible(true);

        String text = "认证前，请点击详情了解认证过程";

        SpannableString infoSpan = new SpannableString(text);
        infoSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {// 给文字添加点击事件
                // Reuses this screen's own intent and changes only its target class, so extras
                // such as the user ID pass through unchanged.
                Intent intent = getIntent();
                intent.setClass(FaceRecognitionRemindAct.this, FaceRecognitionStepAct.class);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);// 设置下划线
                ds.setColor(Color.RED);
            }
        }, 4, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 给textview设置span,不设置无效果
        tvInfoFace.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置highlight为透明色,否则点击空白处也会出现选中highlight现象
        tvInfoFace.setHighlightColor(Color.TRANSPARENT);
        tvInfoFace.setText(infoSpan);

        /**
         * 同意协议
         */
        SpannableString agreementSpan = new SpannableString("点击即代表阅读并同意《收件宝快递存取服务协议》");
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {// 给协议文字添加点击事件
                Intent intent = new Intent();
                // The page address is AppConfig.serverUrl with the agreement page name appended.
                intent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
                intent.putExtra("_title", "收件宝快递存取服务协议");
                intent.setClass(FaceRecognitionRemindAct.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 不显示下划线
                ds.setColor(Color.parseColor("#53CAF1"));
            }
        }, 10, agreementSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 给textview设置span,不设置无效果
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置highlight为透明色,否则点击空白处也会出现选中highlight现象
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.setText(agreementSpan);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        // Grants are remembered in fields, so if the two permissions are reported in separate
        // callbacks the pair still completes on the second one.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                cameraPermissionGranted = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                storagePermissionGranted = true;
            }
        }

        // FaceRecognitionAct is started only when both permissions are held.
        if (cameraPermissionGranted && storagePermissionGranted) {
            Intent intent = getIntent();
            intent.setClass(FaceRecognitionRemindAct.this, FaceRecognitionAct.class);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Never reset, so once both flags are true, any later grant callback starts FaceRecognitionAct
     * again.
     */
    public boolean cameraPermissionGranted;

    public boolean storagePermissionGranted;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also closes this screen when the step-details screen returns OK, because both children
        // share the code.
        if (requestCode == FaceRecognitionRemindAct.requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_recognition_remind);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Asks for both permissions together; the outcome arrives in onPermissionGranted,
        // onRationaleRequired or onPermissionNeverAskAgain.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onRationaleRequired(String[] permissionNames) {
        // After an earlier denial, asks again with an explanatory message.
        permissionHelper.requestPermissionsWithRationale("人脸认证需要相机权限和存储权限,请允许", permissionNames);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissionNames) {
        // After a permanent denial, points the user to the app's permission settings.
        permissionHelper.requestPermissionsWithSettings("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启", permissionNames);
    }

}
