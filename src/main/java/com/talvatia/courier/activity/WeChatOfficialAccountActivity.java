/*
 * Shows an official-account page whose right button opens a SavePopupWindow. Choosing save asks
 * for WRITE_EXTERNAL_STORAGE through permissionHelper, which is enabled by needsPermissionHelper
 * returning true. Once granted, the bundled sjb_qrcode image is decoded and saved through
 * FileSaveUtil, with a toast for the result. The rationale and never-ask-again callbacks show
 * their prompts through the same helper.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.talvatia.courier.R;

import app.popup.SavePopupWindow;
import app.util.FileSaveUtil;

public class WeChatOfficialAccountActivity extends BaseActivity implements View.OnClickListener {

    public SavePopupWindow sharePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_wechat_official_account);
    }

    @Override
    public void initContent() {

        setTitle("示例公众号");
        setLeftVisible(true);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.more_1);

        findViewById(R.id.wx_share_btn).setOnClickListener(this);

        sharePopup = new SavePopupWindow(this);

        sharePopup.setListener(new SavePopupWindow.OnSaveListener() {

            @Override
            public void onSave() {
                // The save runs in onPermissionGranted, not here, so it happens only after the
                // grant.
                permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        // FileSaveUtil returns a non-null path on success; null selects the failure toast.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sjb_qrcode);
        String file = FileSaveUtil.saveBitmap(this, bitmap, "sjb_qrcode.jpg");
        if (file != null) {
            showToast("已保存至手机相册");
        } else {
            showToast("保存失败!");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Anchored to the right button but placed at the bottom of the window.
        sharePopup.showAtLocation(this.rightButton, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the btn_bg background, replacing the more_1 image that initContent set.
        rightButton.setBackgroundResource(R.drawable.btn_bg);
    }

    @Override
    public void onRationaleRequired(String[] permissionName) {
        permissionHelper.showRationale("保存图片需要读取存储权限,请允许", permissionName);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissionName) {
        permissionHelper.showSettingsPrompt("您已禁止应用读取存储权限,请前往设置中开启", permissionName);
    }
}
