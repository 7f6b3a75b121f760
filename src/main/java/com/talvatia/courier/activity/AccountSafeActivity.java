/*
 * Shows the account-and-security screen with a back button and title, and sends taps on the zhuxLl
 * row to LogOffActivity. onActivityResult only delegates to the superclass.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.R;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("账号与安全");
        findViewById(R.id.zhuxLl).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is ignored.
        if(v.getId() == R.id.zhuxLl){
            startActivity(new Intent(this,LogOffActivity.class));
        }
    }
}
