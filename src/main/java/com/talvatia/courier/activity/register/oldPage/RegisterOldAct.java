/*
 * Runs the courier registration step that checks a phone number by SMS code. "Get code" posts the
 * number as USER_REGISTER. When the server accepts it, a 90-second CodeCountDown starts: it locks
 * the button, shows the seconds left and keeps codeSent true until it finishes. "Next" checks
 * field lengths and codeSent, then posts the number and code as USER_REGISTER_CHECK. Success opens
 * RegisterActivityTwo with the phone number, and onDestroy cancels any running countdown.
 */
package com.talvatia.courier.activity.register.oldPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.Logger;

import java.util.HashMap;

/**
 * 快递员注册：手机号与短信验证码校验
 */
public class RegisterOldAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept on the activity so onDestroy can cancel it; a new one is created on each confirmed code
	 * send.
	 */
	public CodeCountDown countDownTimer;// 发送验证码倒计时
	public Button btnGetCode;
	public boolean isBusy = false;
	public EditText phoneEdit, codeEdit;
	/**
	 * True from a confirmed send until the countdown's onFinish; the check request is only posted
	 * while it is true.
	 */
	public boolean codeSent;// 是否发送了验证码

	/**
	 * 90 * 1000 = 90000 ms in total with a tick every 1000 ms, so the button counts down from
	 * about 90s.
	 */
	private void startCountDown() {
		countDownTimer = new CodeCountDown(1 * 90 * 1000,
				1 * 1000);// 发送验证码倒计时
		countDownTimer.start();
		codeSent = true;
	}

	@Override
	public void initContent() {
		setTitle("快递员注册");
		setLeftVisible(true);

		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		codeEdit = (EditText) findViewById(R.id.et_phone_code);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onRequestFailure(HttpUri tag, String code, String info, XmlNodeData data) {
		super.onRequestFailure(tag, code, info, data);
		// Failures are only logged here beyond what the base class does, so the button stays
		// usable and no countdown starts.
		if (HttpUri.USER_REGISTER == tag) {
			Logger.info(" ", "failed_get" + info+code);
		}
		if (HttpUri.USER_REGISTER_CHECK == tag) {
			Logger.info(" ", "failed_check" + info+code);
		}
	}

	@Override
	public void onRequestSuccess(HttpUri tag, XmlNodeData data) {
		super.onRequestSuccess(tag, data);
		switch (tag) {
		case USER_REGISTER:// 获取验证码
			Logger.info(" ", "success_get");
			// The countdown starts only after the server confirms the send, so a failed send
			// leaves the button clickable.
			startCountDown();
			showToast("验证码已发送请注意查收");
			break;
		case USER_REGISTER_CHECK:// 校验验证码
			Logger.info(" ", "success_check");
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivityTwo.class);
			// The number is read from the field when the check succeeds and passed on under the
			// key "phoneNo".
			intent.putExtra("phoneNo", phoneEdit.getText().toString());
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// Only the length is checked: exactly 11 characters passes, while 10 or 12 shows the
			// error and sends nothing.
			if (phoneEdit.getText() == null || phoneEdit.getText().length() != 11) {
				phoneEdit.setError("请输入11位手机号码！");
				phoneEdit.requestFocus();
				return;
			}
			HashMap<String, String> getCodeParams = ApiClient.newParams();
			getCodeParams.put("loginId", phoneEdit.getText().toString());
			ApiClient.postXml(HttpUri.USER_REGISTER, getCodeParams, this);
			break;
		case R.id.btn_next:

			if (phoneEdit.getText() == null || phoneEdit.getText().length() != 11) {
				phoneEdit.setError("请输入11位手机号码！");
				phoneEdit.requestFocus();
				return;
			}
			if (codeEdit.getText() == null || codeEdit.getText().length() != 6) {
				codeEdit.setError("请输入六位验证码！");
				codeEdit.requestFocus();
				return;
			}
			// False before any code was sent or after the 90 s ran out, so the user is told to
			// request a new code instead of posting.
			if (!codeSent) {
				showToast("超时！请重新申请验证码！");
			} else {
				HashMap<String, String> nextParams = ApiClient.newParams();
				nextParams.put("loginId", phoneEdit.getText().toString());
				nextParams.put("vcode", codeEdit.getText().toString());
				ApiClient.postXml(HttpUri.USER_REGISTER_CHECK, nextParams, this);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Drives the get-code button while a sent code is still valid, and flips codeSent back to
	 * false when time runs out.
	 */
	public class CodeCountDown extends CountDownTimer {

		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The isFinishing guard keeps the timer from touching the button or state of a closing
			// activity.
			if (!RegisterOldAct.this.isFinishing()) {
				btnGetCode.setText("重新获取");
				btnGetCode.setClickable(true);
				codeSent = false;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!RegisterOldAct.this.isFinishing()) {
				btnGetCode.setClickable(false);
				// Integer division truncates, so for example 45300 ms left shows "45s".
				btnGetCode.setText((millisUntilFinished / 1000) + "s");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops tick and finish callbacks from arriving after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_old);

	}
}
