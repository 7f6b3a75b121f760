/*
 * Shows the account-cancelled result screen, whose only action is leaving. Both the title back
 * button and the system back key run logout. logout clears the stored login preferences and
 * session state, opens the login screen, and finishes this screen and two other named activities.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;

import app.config.Session;
import app.util.PreferenceUtils;

/**
 * 注销成功页面
 */
public class ResultZxActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_zx);
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("注销账号");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackClick() {
        logout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logout();
    }

    private void logout() {
        // Stored flags are set to false and stored strings to empty before the session is cleared.
        PreferenceUtils.putBoolean(this, "_agree_policy", false);
        PreferenceUtils.putBoolean(this, "_sp_tt", false);
        PreferenceUtils.putString(this, "_pd_tt", "");
        PreferenceUtils.putString(this, "_ac_tt", "");
        Session.setLoggedIn(false);
        Session.getUser().loginId = null;

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Asks the application to finish the two activities by name, before this one finishes too.
        CustomApplication.getInstance().finishActivity("LogOffActivity");
        CustomApplication.getInstance().finishActivity("RecognizeActivity");
        finish();
    }


}
