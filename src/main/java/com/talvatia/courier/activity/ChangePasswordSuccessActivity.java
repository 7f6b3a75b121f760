/*
 * Confirms a password change and sends the user back to login. The back button starts
 * LoginActivity with MODIFY_PASSWORD_EXTRA set to "1", then marks the session as logged out
 * through Session.setLoggedIn(false).
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.config.Session;

import com.talvatia.courier.R;

/**
 * 修改密码成功界面
 */

public class ChangePasswordSuccessActivity extends BaseActivity implements View.OnClickListener {
    public Button backBtn;

    @Override
    public void initContent() {
        setTitle("修改密码");

        backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                loginIntent.putExtra(LoginActivity.MODIFY_PASSWORD_EXTRA, "1");
                startActivity(loginIntent);
                // The logged-in flag is cleared only when the back button is tapped, not when this
                // screen opens.
                Session.setLoggedIn(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_success);
        super.onCreate(savedInstanceState);

    }
}
