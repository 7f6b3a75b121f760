/*
 * Final courier registration screen shown after registering. Its only action is a button that
 * starts LoginActivity.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatia.courier.R;

/**
 * 快递员注册成功后界面
 */
public class RegisterFinalActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backToLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);
	}

	@Override
	public void initContent() {
		setTitle("快递员认证");
		setLeftVisible(true);
		backToLoginButton = (Button) findViewById(R.id.btn_back_to_login);
		backToLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_to_login:
			// Starts the login screen as a new activity. This screen does not call finish itself.
			Intent intent = new Intent();
			intent.setClass(RegisterFinalActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
