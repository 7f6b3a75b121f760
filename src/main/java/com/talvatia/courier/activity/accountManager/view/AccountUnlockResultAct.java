/*
 * Shows the account-unlock result screen. Tapping the finish button or pressing back starts the
 * login screen, marks the session as logged out, and then closes this screen.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;

import app.config.Session;

public class AccountUnlockResultAct extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_unlock);
    }

    @Override
    public void initContent() {
        setTitle("账号解锁");
        findViewById(R.id.finish_btn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Login is started before super.onBackPressed() closes this screen, so back lands on the
        // login screen rather than on the screen below.
        goToLogin();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        goToLogin();
        finish();
    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(AccountUnlockResultAct.this, LoginActivity.class);
        startActivity(intent);
        Session.setLoggedIn(false);
    }
}
