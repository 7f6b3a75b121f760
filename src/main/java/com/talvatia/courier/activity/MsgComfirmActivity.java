/*
 * Runs a two-step SMS check before a password change. The get-code button checks for an
 * 11-character phone number and posts GET_CORD, and a successful reply starts a 90-second
 * countdown that keeps that button disabled. The next button posts the phone number and a
 * 6-character code as SEND_CORD, and a successful reply opens ChangePasswordActivity. The counting
 * flag links the two steps: the countdown sets it and clears it when it ends, so a code entered
 * after expiry is refused locally. requestCount only decides which toast a failed SEND_CORD shows.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

import java.util.HashMap;

public class MsgComfirmActivity extends BaseActivity implements View.OnClickListener {
	
	public EditText phoneNumET, codeET;
	public Button getCodeBtn, nextBtn;
	
	public boolean codeSend = false;
	/**
	 * True only between a successful GET_CORD reply and the end of the countdown; the next button
	 * needs it to be true before it sends the code.
	 */
	public boolean counting = false;
	
	/**
	 * Counts get-code taps that passed the length check, incremented as soon as the request is
	 * posted, whatever the reply; zero makes a SEND_CORD failure say no code was requested yet.
	 */
	public int requestCount;
	
	public CodeCountDownTimer countDownTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_confirm);
		setTitle("短信验证");
		setLeftVisible(true);
	}

	@Override
	public void initContent() {
		phoneNumET = (EditText) findViewById(R.id.et_forget_phone_num);
		codeET = (EditText) findViewById(R.id.et_identifying_code);
		
		getCodeBtn = (Button) findViewById(R.id.btn_forget_get_code);
		
		nextBtn = (Button) findViewById(R.id.btn_next);
		
		getCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		requestCount = 0;
	}
	
	private void startCountDown() {
		// 90000 ms in 1000 ms ticks; onTick divides the remaining time by 1000 with integer
		// division, so 45500 ms left shows 45 on the button.
		countDownTimer = new CodeCountDownTimer(90000, 1000);
		countDownTimer.start();
		counting = true;
	}
	
	public class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Once the activity is finishing, the button is no longer touched and counting stays
			// as it was.
			if (isFinishing()) {
				return;
			}
			getCodeBtn.setText("重新获取");
			getCodeBtn.setClickable(true);
			counting = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isFinishing()) {
				return;
			}
			// The button is disabled again on each tick, so it cannot be pressed while the
			// countdown runs.
			getCodeBtn.setClickable(false);
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重新获取");//按钮上的显示
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from reaching a destroyed screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onRequestFailure(HttpUri uri, String code, String msg,
			XmlNodeData xmlNodeDate) {
		super.onRequestFailure(uri, code, msg, xmlNodeDate);
		switch (uri) {
		case SEND_CORD:
			// With no get-code tap counted, the failure is reported as a missing code rather than
			// a wrong one.
			if (requestCount == 0) {
				showToast("请获取验证码");
			} else {
				showToast("验证码错误");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData xmlNodeData) {
		super.onRequestSuccess(uri, xmlNodeData);
		Intent intent;
		switch (uri) {
		case SEND_CORD:
			intent = new Intent();
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			
			break;
		// The countdown starts only after the server accepts the send, so counting stays false if
		// GET_CORD fails. This case falls through to default, which does nothing.
		case GET_CORD:
			startCountDown();
			showToast("验证码已发送");
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Only the length is checked, exactly 6 characters; the content is not checked to be
			// digits.
			if (codeET.getText() != null && codeET.getText().length() == 6) {
				// An expired or never-started countdown blocks the request before anything is
				// posted.
				if(!counting){
					showToast("超时！请重新申请验证码！");
					return;
				}
				HashMap<String, String> params = ApiClient.newParams();
				params.put("loginId", phoneNumET.getText().toString());
				params.put("vcode", codeET.getText().toString());
				ApiClient.postXml(HttpUri.SEND_CORD,
						params, this);
			} else {
				codeET.setError("请输入六位验证码！");
				codeET.requestFocus();
			}
			
			break;
		case R.id.btn_forget_get_code:
			// Only the length is checked, 11 characters; nothing is sent for any other length.
			if (phoneNumET.getText() == null || phoneNumET.getText().length() != 11) {
				phoneNumET.setError("请输入正确的手机号码");
				phoneNumET.requestFocus();
				return;
			}
			HashMap<String, String> params = ApiClient.newParams();
			params.put("loginId", phoneNumET.getText().toString());
			ApiClient.postXml(HttpUri.GET_CORD,
					params, this);
			requestCount++;
			break;
		default:
			break;
		}
	}
}
