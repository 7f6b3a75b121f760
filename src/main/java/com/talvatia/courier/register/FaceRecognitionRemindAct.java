/*
 * Shows the reminder screen that comes before face verification, with two tappable text spans and
 * a confirm button. The first span opens FaceRecognitionStepAct and the second opens the service
 * agreement in WebViewActivity. The confirm button requests camera and external-storage
 * permission. Once both are recorded as granted, the activity's own incoming Intent, with whatever
 * extras the caller put in it, is retargeted to FaceRecognitionAct. A RESULT_OK coming back under
 * request code 234 from either launched screen closes this one.
 */
package com.talvatia.courier.register;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.courier.core.AppConfig;

/**
 * 人脸识别提醒界面
 */
public class FaceRecognitionRemindAct extends BaseActivity {
    @BindView(R.id.tv_info_face)
    public TextView tvInfoFace;

    /**
     * Both launches use this one request code, so onActivityResult cannot tell a result from the
     * step screen apart from one from FaceRecognitionAct. Both are treated as success when the
     * result is RESULT_OK.
     */
    public static int REQUEST_CODE_FACE = 234;

    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    @BindView(R.id.agreement_tv)
    public TextView agreementTv;

    @Override
    public void initViews() {
        // Binding needs the layout that onCreate has already set with setContentView, or the
        // required views will not be found.
        ButterKnife.bind(this);
        setTitle("实名认证");
        showBackButton(true);

        // 人脸识别介绍
        String inputText = "认证前，请点击详情了解认证过程";
        SpannableString sbs = new SpannableString(inputText);
        // Draws the span underlined and red, and on tap opens the step-details screen.
        ClickableSpan clsp1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.RED);
            }

            @Override
            public void onClick(View widget) {

                // Reuses the Intent that started this activity, so the caller's extras (such as
                // _userId and _idCard) travel on. setClass changes that same object's target.
                Intent intent = getIntent();
                intent.setClass(FaceRecognitionRemindAct.this, FaceRecognitionStepAct.class);
                startActivityForResult(intent, REQUEST_CODE_FACE);

            }
        };

        // The end index is exclusive, so only characters 4 through 8 of the text react to taps.
        sbs.setSpan(clsp1, 4, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A TextView only routes taps to a ClickableSpan when LinkMovementMethod is set. The
        // transparent highlight hides the tap flash.
        tvInfoFace.setMovementMethod(LinkMovementMethod.getInstance());
        tvInfoFace.setHighlightColor(Color.TRANSPARENT);
        tvInfoFace.setText(sbs);

        // 协议
        String agreement = "点击即代表阅读并同意《收件宝快递存取服务协议》";
        SpannableString agreementSbs = new SpannableString(agreement);
        ClickableSpan clspAgreement = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#53CAF1"));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                // The page address is AppConfig.webBaseUrl with agreement.html appended, passed
                // under the _url key together with a _title extra.
                intent.putExtra("_url", AppConfig.webBaseUrl + "agreement.html");
                intent.putExtra("_title", "收件宝快递存取服务协议");
                intent.setClass(FaceRecognitionRemindAct.this, WebViewActivity.class);
                startActivity(intent);
            }
        };

        // The span runs from index 10, the opening book-title bracket, to the end of the text, so
        // only the agreement name is clickable.
        agreementSbs.setSpan(clspAgreement, 10, agreementSbs.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.setText(agreementSbs);
    }

    @Override
    public boolean shouldCheckPermissions() {
        return true;
    }

    /**
     * These flags are fields rather than locals, so grants that arrive in separate callbacks add
     * up. Nothing in this class resets them.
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
        // FaceRecognitionAct starts only once both permissions have been seen. A callback that
        // grants just one of them does nothing further.
        if (cameraGranted && storageGranted) {
            Intent intent = getIntent();
            intent.setClass(FaceRecognitionRemindAct.this, FaceRecognitionAct.class);
            startActivityForResult(intent, REQUEST_CODE_FACE);
        }
    }

    @Override
    public void showPermissionRationale(String[] permissions) {
        // The permissions dialogs come from permissionHelper, which is inherited from
        // BaseActivity.
        permissionHelper.showRationaleDialog("人脸认证需要相机权限和存储权限,请允许", permissions);
    }

    @Override
    public void showSettingsGuide(String[] permissions) {
        permissionHelper.showSettingsDialog("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启", permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under 234 closes this screen. Cancels and other codes leave it
        // open so the user can retry.
        if (requestCode == REQUEST_CODE_FACE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_face_recognition_remind);
    }

    /**
     * Tapping confirm only asks for permissions. Navigation happens later in onPermissionsGranted.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
