/*
 * Entry screen for QR-code login: tapping the auth image opens AuthIdActivity and closes this
 * screen. It requests the permission helper. When a rationale is needed it shows a fixed message;
 * when permissions are denied it logs the denial and passes it to the helper.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.util.Logger;

public class ToAuthActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_auth);
    }

    @Override
    public void initContent() {
        setTitle("扫描二维码登录");
        setLeftVisible(true);
        findViewById(R.id.authIv).setOnClickListener(v -> {
            startActivity(new Intent(this, AuthIdActivity.class));
            // Finishing here means going back from the ID screen does not return to this one.
            finish();
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
    }

    @Override
    public boolean needsPermissionHelper() {
        // Reports that this screen needs the permission helper that the two callbacks below use.
        return true;
    }

    @Override
    public void onRationaleRequired(String[] rationaleStrings) {
        super.onRationaleRequired(rationaleStrings);
        permissionHelper.showRationale("为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合", rationaleStrings);
    }

    @Override
    public void onPermissionDenied(String[] deniedPermissions) {
        super.onPermissionDenied(deniedPermissions);
        Logger.error("TAG", "用户拒绝了授权");
        permissionHelper.notifyDenied(deniedPermissions);
    }
}
