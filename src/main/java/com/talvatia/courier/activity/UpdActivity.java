/*
 * Menu screen that passes its launch extras on to three editing screens. initContent copies
 * loginId, ccyNm and ccyNo from the starting intent, and each button opens one screen. The ID
 * screen gets all three values, the phone screen gets only loginId, and the password screen gets
 * none.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatia.courier.R;

public class UpdActivity extends BaseActivity implements View.OnClickListener {

	public Button updPswB,updIdB,updPhoneB ;
	public String loginId,ccyName,ccyNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upd);
	}

	@Override
	public void initContent() {
		// Read once in initContent; a missing extra leaves its field null, and that null is passed
		// on unchanged.
		Intent intent = getIntent();
		ccyName = intent.getStringExtra("ccyNm");
		loginId = intent.getStringExtra("loginId");
		ccyNo = intent.getStringExtra("ccyNo");
		setTitle("修改信息");
		setLeftVisible(true);

		updPswB = (Button) findViewById(R.id.btn_upd_psw);
		updIdB = (Button) findViewById(R.id.btn_upd_id);
		updPhoneB = (Button) findViewById(R.id.btn_upd_phone);
		updPswB.setOnClickListener(this);
		updIdB.setOnClickListener(this);
		updPhoneB.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new intent is built on each click. The switch has no default, so clicks from any other
		// view start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_upd_psw:
				intent.setClass(this, UpdatePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_upd_id:
				intent.putExtra("loginId", loginId);
				intent.putExtra("ccyNm", ccyName);
				intent.putExtra("ccyNo", ccyNo);
				intent.setClass(this, UpdateIdActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_upd_phone:
				intent.putExtra("loginId", loginId);
				intent.setClass(this, UpdatePhoneNumberActivity.class);
				startActivity(intent);
				break;
		}
	}



}
