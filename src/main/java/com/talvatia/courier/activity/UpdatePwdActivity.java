/*
 * Changes the logged-in user's password. checkNetwork is overridden so that input checks run
 * before the base network check, and onClick sends a request only when both pass. The old and new
 * passwords are sent as MD5 hashes. Any success callback logs the user out locally and returns to
 * the login screen with a modify-password flag.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.Md5Utils;

import java.util.HashMap;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	public EditText oldPwdInput;
	public EditText newPwdInput;
	public EditText confirmPwdInput;
	/**
	 * Built once in initContent and reused; each submit overwrites the same two keys.
	 */
	public HashMap<String, String> requestParams;

	@Override
	public boolean checkNetwork(boolean showToast) {
		/****************** check input value **********************/
		if ("".equals(oldPwdInput.getText().toString())) {
			oldPwdInput.setError( "请输入旧密码");
			oldPwdInput.requestFocus();
			return false;
		}
		// Each password field must be non-empty and at least 6 characters; for example, "12345"
		// fails and "123456" passes.
		if (oldPwdInput.getText() == null || oldPwdInput.getText().length() < 6) {
			oldPwdInput.setError( "旧密码格式不正确");
			oldPwdInput.requestFocus();
			return false;
		}
		if ("".equals(newPwdInput.getText().toString())) {
			newPwdInput.setError( "请输入新密码");
			newPwdInput.requestFocus();
			return false;
		}
		if (newPwdInput.getText() == null || newPwdInput.getText().length() < 6) {
			newPwdInput.setError( "新密码格式不正确");
			newPwdInput.requestFocus();
			return false;
		}
		if ("".equals(confirmPwdInput.getText().toString())) {
			confirmPwdInput.setError( "请输入确认密码");
			confirmPwdInput.requestFocus();
			return false;
		}
		if (confirmPwdInput.getText() == null
				|| confirmPwdInput.getText().length() < 6) {
			confirmPwdInput.setError( "确认密码格式不正确");
			confirmPwdInput.requestFocus();
			return false;
		}
		// On a mismatch both new-password fields are cleared so the user retypes them, and focus
		// goes to the first one.
		if (!confirmPwdInput.getText().toString()
				.equals(newPwdInput.getText().toString())) {
			newPwdInput.setError( "两次输入的新密码不一致");
			newPwdInput.setText("");
			confirmPwdInput.setText("");
			newPwdInput.requestFocus();
			return false;
		}
		return super.checkNetwork(showToast);
	}

	@Override
	public void initContent() {
		setLeftVisible(true);
		setTitle("修改密码");
		requestParams = ApiClient.newParams();
		oldPwdInput = (EditText) findViewById(R.id.old_pwd);
		newPwdInput = (EditText) findViewById(R.id.new1_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.new2_pwd);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(HttpUri url, XmlNodeData data) {
		super.onRequestSuccess(url, data);
		// The URL is not checked, since this screen posts only USER_UPDATE_PWD. The session is
		// marked logged out and its loginId is cleared before LoginActivity starts with
		// MODIFY_PASSWORD_EXTRA set to "1".
		showToast("修改密码成功！");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(LoginActivity.MODIFY_PASSWORD_EXTRA, "1");
		Session.setLoggedIn(false);
		Session.getUser().loginId = null;
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// 发送请求
		if (checkNetwork(true)) {
			requestParams.put("loginPwd",
					Md5Utils.md5(oldPwdInput.getText().toString()));
			// The confirm field is hashed as the new password; by this point checkNetwork has
			// ensured it equals the new field.
			requestParams.put("newPwd",
					Md5Utils.md5(confirmPwdInput.getText().toString()));
			ApiClient.postXml(HttpUri.USER_UPDATE_PWD, requestParams, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
	}
}
