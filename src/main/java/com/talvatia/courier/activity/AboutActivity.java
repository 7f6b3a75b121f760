/*
 * About screen that shows the app version and a support phone number, and dials that number when
 * its row is tapped. A tap only asks permissionHelper for CALL_PHONE; the call itself happens in
 * onPermissionGranted, and a denial is just logged. When a rationale is needed, or the user chose
 * never to ask again, a message is built from both permissionLabels entries and the app name. The
 * request is then repeated with that message or sent on to settings.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.util.DeviceUtil;
import app.util.Logger;

/**
 * Title: AboutActivity
 * <p>
 * Description: 关于
 * </p>
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public TextView versionView;
    public TextView phoneView;

    /**
     * Format arguments for the permission messages: index 0 comes first, then the app name, then
     * index 1.
     */
    public static final String[] permissionLabels = {
            "拨号",
            "电话"
    };

    @SuppressLint("MissingPermission")
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Dashes are stripped from the shown number before dialing, so "12-34" becomes "tel:1234".
        // ACTION_CALL places the call directly rather than opening the dialer.
        intent.setData(Uri.parse("tel:" + phoneView.getText().toString().replace("-", "")));
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied(String[] deniedPermissions) {
        Logger.debug("TAG", "用户拒绝了电话授权");
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("关  于");
        DeviceUtil.initAppInfo(this);
        versionView = (TextView) findViewById(R.id.version);
        phoneView = (TextView) findViewById(R.id.phone);
        versionView.setText(DeviceUtil.versionName);
        findViewById(R.id.phone_view).setOnClickListener(this);
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onPermissionGranted(String[] grantedPermissions) {
        callPhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Does not dial here; the call waits for the permission result callbacks.
        permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onRationaleRequired(String[] deniedPermissions) {
        permissionHelper.requestPermissionsWithRationale(getString(R.string.permission_show_message, permissionLabels[0], getString(R.string.app_name), permissionLabels[1]), deniedPermissions);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] deniedPermissions) {
        permissionHelper.requestPermissionsWithSettings(getString(R.string.permission_neverask_message, permissionLabels[0], getString(R.string.app_name), permissionLabels[1]), deniedPermissions);
    }
}
