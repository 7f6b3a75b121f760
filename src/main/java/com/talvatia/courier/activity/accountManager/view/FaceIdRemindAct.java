/*
 * Adapts the inherited face-recognition reminder screen to the account flow. Part of the hint text
 * becomes a red, underlined link to the detail screen. Once camera and storage permission have
 * both been reported granted, the current intent is forwarded to face capture. Both targets
 * receive the same intent object, so the caller's extras travel on. Both are started with the
 * inherited requestCode, so their results come back to this screen.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.talvatia.courier.activity.register.FaceRecognitionRemindAct;

public class FaceIdRemindAct extends FaceRecognitionRemindAct {

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("实名认证");
        setLeftVisible(true);

        SpannableString spannableString = new SpannableString("认证前，请点击详情了解认证过程");
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.RED);
            }

            @Override
            public void onClick(View widget) {
                // getIntent() is reused instead of a new Intent so its extras reach
                // FaceIdRemindTwoAct; setClass only changes the destination.
                Intent intent = getIntent();
                intent.setClass(FaceIdRemindAct.this, FaceIdRemindTwoAct.class);
                startActivityForResult(intent, requestCode);
            }
        };
        // The span starts at index 4 and ends before index 9 of the hint. That covers the five
        // characters 请点击详情, which become the clickable link.
        spannableString.setSpan(clickableSpan, 4, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvInfoFace.setMovementMethod(LinkMovementMethod.getInstance());
        tvInfoFace.setHighlightColor(Color.TRANSPARENT);
        tvInfoFace.setText(spannableString);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        // The flags are fields, so they build up across calls. A callback that reports only CAMERA
        // sets one flag and waits. A later callback that reports WRITE_EXTERNAL_STORAGE completes
        // the pair and starts capture.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                cameraPermissionGranted = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                storagePermissionGranted = true;
            }
        }
        if (cameraPermissionGranted && storagePermissionGranted) {
            Intent intent = getIntent();
            intent.setClass(FaceIdRemindAct.this, ModifyPhoneOrIdByFaceIdAct.class);
            startActivityForResult(intent, requestCode);
        }
    }
}
