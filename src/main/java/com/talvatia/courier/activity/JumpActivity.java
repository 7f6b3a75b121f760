/*
 * Forwarding screen: onCreate records screen info and shows its layout, and every resume opens
 * LoginActivity and closes this screen.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.courier.R;

import app.util.DeviceUtil;

public class JumpActivity extends BaseActivity {
    @Override
    public void initContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.initScreenInfo(this);
        setContentView(R.layout.activity_jump);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing right away means going back from login does not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
