/*
 * Drives the courier sign-in screen: initContent binds the views, restores the saved account and
 * password state, runs a version check, and then shows the policy and permission prompts in turn.
 * login validates the form through checkNetwork and sends the account with an MD5 password hash.
 * The version-check and login replies both arrive in onRequestSuccess or onRequestFailure.
 * Preference keys "_ac_tt", "_pd_tt" and "_sp_tt" hold the account, the saved hash and the
 * remember flag; restoreSavedFields reads them and each login reply writes them. An intent
 * carrying the "notify" extra makes the screen log in by itself on resume.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.register.RegisterActivity;
import com.talvatia.courier.activity.register.oldPage.RegisterOldAct;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import app.config.AppConfig;
import app.config.Session;
import app.location.NotificationHelper;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.AppConstants;
import app.util.DeviceUtil;
import app.util.Md5Utils;
import app.util.NavigationHelper;
import app.util.PreferenceUtils;
import ui.dialog.DefaultDialog;
import app.courier.core.dialog.PolicyDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	public static String MODIFY_PASSWORD_EXTRA = "modifyPassword";
	public EditText accountEdit; // 账号
	public EditText passwordEdit; // 密码
	public CheckBox savePasswordCheck;// 记住密码
	public CheckBox agreeCheck;   // 同意隐私政策
	public TextView forgetPasswordText;//忘记密码
	public boolean fromNotification;// 来源于推送
	/**
	 * Order matters: onPermissionGranted compares against index 2, the fine-location entry, to
	 * decide whether to start location updates.
	 */
	public String[] permissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION};
	public final String maskedPassword = "******"; // 记住密码时，输入真实密码后，显示掩码

	@Override
	public boolean needsPermissionHelper() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.initScreenInfo(this);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// After the base call, setIntent replaces the stored intent so that restoreSavedFields and
		// checkNotifyIntent, which read getIntent(), see this intent's extras rather than those of
		// the first launch.
		super.onNewIntent(intent);
		//必须的
		setIntent(intent);
		//不管restoreSavedFields如何修改，这里必须重新填充accountEdit
		restoreSavedFields();
		//修改了密码，必须清掉保存的
		if ("1".equals(intent.getStringExtra(MODIFY_PASSWORD_EXTRA))){
			// A password change empties both the field and the saved hash, so the mask cannot come
			// back and login cannot send the old hash.
			passwordEdit.setText("");
			PreferenceUtils.putString(this,"_pd_tt","");
		}
		//登录后，已经退出来，输入的时候判断是否需要清除密码
		if (!PreferenceUtils.getBooleanDefaultTrue(this, "_sp_tt")){
			passwordEdit.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkNotifyIntent();
	}

	/**
	 * Runs on every resume. The extra is removed before logging in, so a later return to this
	 * screen does not log in again; because onNewIntent calls setIntent, a notify intent delivered
	 * to a running screen is also seen here.
	 */
	private void checkNotifyIntent(){
		// 通知栏消息接入
		fromNotification = getIntent().getBooleanExtra("notify",false);

		if(fromNotification){
			getIntent().removeExtra("notify");
			login();
		}
	}

	/**
	 * Builds a notification that opens TabMenuActivity when tapped and hands it to the data
	 * manager to show in the foreground. On Android O and later the builder comes from
	 * NotificationHelper; on older releases vibration is a single zero-length pattern and sound is
	 * null, so the alert stays silent.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void showBackgroundLocationNotification(){
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationHelper helper = new NotificationHelper(this, false);
			builder = helper.buildNotification("快递员", "后台定位通知");
		}else {
			builder = new NotificationCompat.Builder(getApplicationContext());
			builder.setVibrate(null);
			builder.setVibrate(new long[]{0});
			builder.setSound(null);
		}
		Intent intent = new Intent(getApplicationContext(), TabMenuActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(LoginActivity.this, 0, intent, 0);
		builder.setContentIntent(pendingIntent).setContentTitle("快递员")
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText("后台定位通知")
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());

		Notification notification = builder.build();
		CustomApplication.getInstance().getDataManager().showForegroundNotification(notification);
	}

	/**
	 * The first call shows an explanation dialog that cannot be cancelled from outside. Either
	 * button clears "_agree_permission_dialog", so every later call requests the three permissions
	 * directly. Choosing skip requests nothing this time.
	 */
	private void requestPermissions(){
		if(PreferenceUtils.getBooleanDefaultTrue(this, "_agree_permission_dialog")){
			final DefaultDialog dialog = new DefaultDialog(LoginActivity.this);
			dialog.setTitleText("可能使用您以下权限").setCancelableOption(false)
					.setMessageWithSpacing("位置信息：获取周边收件宝快递柜位置\n设备信息：使用设备标识码进行统计和服务推送等\n存储权限：实名认证上传图片", 1.2f)
					.setMessageGravity(Gravity.LEFT).setConfirmButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					permissionHelper.requestPermissions(permissions);
					PreferenceUtils.putBoolean(LoginActivity.this, "_agree_permission_dialog", false);
				}
			}).setCancelButton("跳过", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					PreferenceUtils.putBoolean(LoginActivity.this, "_agree_permission_dialog", false);
				}
			}).show();
		}else {
			permissionHelper.requestPermissions(permissions);
		}
	}

	/**
	 * 恢复用户记忆的字段
	 */
	private void restoreSavedFields(){
		// Remember-password defaults to on when it was never saved, while policy agreement
		// defaults to off. The field shows the mask only when remembering is on and a hash is
		// stored; the hash itself never enters the field.
		agreeCheck.setChecked(PreferenceUtils.getBoolean(this, "_agree_policy", false));
		savePasswordCheck.setChecked(PreferenceUtils.getBooleanDefaultTrue(this, "_sp_tt"));
		// 获取账号
		accountEdit.setText(PreferenceUtils.getString(this, "_ac_tt"));
		// 获取密码
		if (savePasswordCheck.isChecked() && !TextUtils.isEmpty(
				PreferenceUtils.getString(this, "_pd_tt"))){
			passwordEdit.setText(maskedPassword);
		}else {
			passwordEdit.setText("");
		}

		//修改了密码，必须清掉字段
		if ("1".equals(getIntent().getStringExtra(MODIFY_PASSWORD_EXTRA))){
			passwordEdit.setText("");
			return;
		}

		//账号为空时，清空密码
		if (accountEdit.getText().toString().equals("")){
			passwordEdit.setText("");
		}
	}

	/**
	 * With no stored unauthorized record or no userId, registration starts fresh. A record marked
	 * transfinite opens RegisterOldAct only while neither the current year nor today's day of year
	 * is past the stored values. For example, in the same year with stored day 118, today being
	 * day 120 opens RegisterActivity, but day 118 opens RegisterOldAct. Records not marked
	 * transfinite open RegisterActivity.
	 */
	private void onRegisterClick(){
		UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(LoginActivity.this);
		Calendar cal = Calendar.getInstance();
		int current_year =  cal.get(Calendar.YEAR);
		int today = cal.get(Calendar.DAY_OF_YEAR);
		if(unauthorizedModel == null || TextUtils.isEmpty(unauthorizedModel.userId)){
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
		}else {
			if(unauthorizedModel.transfinite) {
				if(current_year > unauthorizedModel.year_int || today > unauthorizedModel.dayOfYear){
					NavigationHelper.intentFor(LoginActivity.this, RegisterActivity.class).start();
				}else {
					startActivity(new Intent(LoginActivity.this,RegisterOldAct.class));
				}

			}else {
				NavigationHelper.intentFor(LoginActivity.this, RegisterActivity.class).start();
			}
		}
	}

	/**
	 * Runs at the end of a successful login, after Session's user has been filled from the reply.
	 * Without a device token nothing is sent; otherwise the request has no progress indicator and
	 * deviceType is fixed at "0".
	 */
	private void uploadDeviceToken(){
		if (TextUtils.isEmpty(Session.getUser().deviceToken)){
			return;
		}
		ApiClient.newRequest(HttpUri.SAVE_DEVICE_TOKEN)
				.showProgress(false)
				.addParam("deviceToken", Session.getUser().deviceToken)
				.addParam("loginId", Session.getUser().loginId)
				.addParam("ver", ""+DeviceUtil.versionName)
				.addParam("deviceType", "0")
				.send();
	}

	/**
	 * checkNetwork is overridden below to validate the form first, so bad input sends nothing. If
	 * the field still shows the mask, the stored hash from "_pd_tt" is sent as is; otherwise the
	 * typed text is hashed. Any typed text equal to the mask is read the same way. An empty pwd,
	 * such as a mask with no stored hash, clears the field and flags it instead of sending.
	 */
	private void login(){
		if ( ! checkNetwork(true)) return;

		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("loginId", accountEdit.getText().toString());
		String pwd;
		if (passwordEdit.getText().toString().equals(maskedPassword)){
			pwd = PreferenceUtils.getString(LoginActivity.this, "_pd_tt");
		}else{
			pwd = Md5Utils.encrypt(passwordEdit.getText().toString());
		}
		if (TextUtils.isEmpty(pwd)){
			passwordEdit.setText("");
			passwordEdit.setError("密码有误");
			passwordEdit.requestFocus();
			return;
		}
		params.put("loginPwd",pwd);
		ApiClient.postXml(HttpUri.USER_LOGIN, params, this);
	}

	/**
	 * Checks the form before the base connectivity check. The account must be exactly 11
	 * characters, the password at least 6 (the six-character mask passes), and the agreement box
	 * ticked. The first rule that fails marks its field or shows a toast, and the method returns
	 * false.
	 */
	@Override
	public boolean checkNetwork(boolean showToast) {
		if (TextUtils.isEmpty(accountEdit.getText())
				|| accountEdit.getText().length() != 11){
			accountEdit.setError("登录账号有误");
			accountEdit.requestFocus();
			return false;
		}
		// 密码大于等于六位
		if (TextUtils.isEmpty(passwordEdit.getText()) || passwordEdit.getText().length() < 6){
			passwordEdit.setError("登录密码有误");
			passwordEdit.requestFocus();
			return false;
		}

		if(!agreeCheck.isChecked()){
			showToast("请先阅读并同意《服务协议》和《隐私政策》");
			return false;
		}
		return super.checkNetwork(showToast);
	}

	/** 设置页面内容 */
	@Override
	public void initContent() {
		setTitle("登 录");
		savePasswordCheck = (CheckBox) findViewById(R.id.save_pwd);
		agreeCheck = (CheckBox)findViewById(R.id.agree_cb);
		accountEdit = (EditText) findViewById(R.id.acount);
		passwordEdit = (EditText) findViewById(R.id.pass);

		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty("")){
			sb.append("");
		}
		sb.append("版本：").append(DeviceUtil.versionName);

		TextView versionName = findViewById(R.id.versionNameTv);
		versionName.setText(sb);

		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
		forgetPasswordText.setOnClickListener(this);

		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.tv_account_unlock).setOnClickListener(this);
		findViewById(R.id.service_agreement).setOnClickListener(this);
		findViewById(R.id.privacy_policy).setOnClickListener(this);
		// Agreement is saved on every toggle, so restoreSavedFields reflects it even if no login
		// follows.
		agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.putBoolean(LoginActivity.this,"_agree_policy",isChecked);
			}
		});

		//监听键盘键
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action submits the same way as the login button; returning
				// false leaves the default editor handling in place.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					login();
				}
				return false;
			}
		});

		// Must come after every view above is bound, since it writes into them.
		restoreSavedFields();

		// The version check runs only while Session reports unverified, and then sets the flag, so
		// later visits to this screen skip it. Its reply comes back in onRequestSuccess under
		// VERSION_UPDATE.
		if (!Session.isVerified()) {
			//检查版本更新
			HashMap<String, String> params = ApiClient.newParams();
			params.put("client", "0");
			params.put("ver", "" + DeviceUtil.versionCode);
			ApiClient.sendXmlRequest(HttpRequest.HttpMethod.POST, HttpUri.VERSION_UPDATE, params,
					this, false, false);
			Session.setVerified(true);
		}


		// The policy dialog keeps appearing until it is accepted once. Permissions are requested
		// only after acceptance, so the permission prompt follows the policy rather than
		// overlapping it. Refusing logs out and closes all activities.
		if (PreferenceUtils.getBooleanDefaultTrue(this, "_agree_policy_dialog")){
			PolicyDialog policyDialog = new PolicyDialog(this);
			policyDialog.setResultListener(agreed -> {
				if (agreed){
					PreferenceUtils.putBoolean(this, "_agree_policy_dialog", false);
					//隐私政策勾上后，请求动态权限
					requestPermissions();
				}else {
					Session.setLoggedIn(false);
					//拒绝隐私政策，不能使用该app，彻底关闭
					CustomApplication.getInstance().finishAllActivities();
				}
			});
			policyDialog.show();
		}else {
			requestPermissions();
		}
	}

	/**
	 * The typed account is saved even on failure, so it is shown again next time. For codes that
	 * AppConstants.isNoticeCode accepts, the field, the saved hash and the remember flag are all
	 * cleared, so the next restore shows an empty password.
	 */
	@Override
	public void onRequestFailure(HttpUri httpUri, String errCode, String errMsg,
			XmlNodeData rspData) {
		super.onRequestFailure(httpUri, errCode, errMsg, rspData);
		PreferenceUtils.putString(this, "_ac_tt", accountEdit.getText()
				.toString());
		if (AppConstants.isNoticeCode(errCode)){
			passwordEdit.setText("");
			PreferenceUtils.putString(this, "_pd_tt", "");
			PreferenceUtils.putBoolean(LoginActivity.this, "_sp_tt",
					false);
		}
	}

	@Override
	public void onRequestSuccess(HttpUri httpUri, XmlNodeData rspData) {
		super.onRequestSuccess(httpUri, rspData);
		// Both the version check and the login reply land here; only the login reply gets past
		// this early return.
		if (HttpUri.VERSION_UPDATE.equals(httpUri)){
			checkUpdate(rspData, false);
			return;
		}

		// Session is filled here before anything below reads it, including uploadDeviceToken at
		// the end.
		Session.setLoggedIn(true);
		Session.getUser().parseWithMap(rspData);

		// A copy, so the notify flag put back for the tabs does not return to this screen's intent.
		Intent i = new Intent(getIntent());
		i.setClass(this, TabMenuActivity.class);
		if (fromNotification){
			i.putExtra("notify", true);
		}
		startActivity(i);
		Session.parseRecords(rspData.getText("payMode"));
		PreferenceUtils.putString(LoginActivity.this, "_help_url",
				rspData.getText("helpUrl"));
		PreferenceUtils.putString(LoginActivity.this, "_about_url",
				rspData.getText("aboutUrl"));

		PreferenceUtils.putString(LoginActivity.this, "_message_count", rspData.getText("msgCountUnread"));
		//保存账号
		PreferenceUtils.putString(LoginActivity.this, "_ac_tt",
				accountEdit.getText().toString());
		//记住密码
		boolean savePassword = savePasswordCheck.isChecked();
		PreferenceUtils.putBoolean(LoginActivity.this, "_sp_tt",savePassword);
		String password = passwordEdit.getText().toString();
		// Stores an MD5 hash. A newly typed password is hashed, a field still showing the mask
		// keeps the existing hash, and with remembering off the key is emptied. For example,
		// typing abc123 with the box ticked stores its hash, and the next restore shows ******.
		PreferenceUtils.putString(
				LoginActivity.this,
				"_pd_tt",
				savePassword? (!password.equals(maskedPassword)?
				Md5Utils.encrypt(password): PreferenceUtils.getString(this, "_pd_tt")) : "");

		MobclickAgent.onProfileSignIn(Session.getUser().loginId);
		// Logs the sign-in event with the last known location. Each of lng, lat and addr becomes
		// an empty string when no location, or no address, is available.
		HashMap<String, String> parameter = ApiClient.newParams();
		BDLocation bdLocation = CustomApplication.getInstance().getDataManager().lastLocation;
		parameter.put("lng",bdLocation == null? "": String.valueOf(bdLocation.getLongitude()));
		parameter.put("lat",bdLocation == null? "": String.valueOf(bdLocation.getLatitude()));
		parameter.put("addr",bdLocation == null? "": bdLocation.getAddrStr() == null? "": bdLocation.getAddrStr());
		ActionLogger.logEventWithContent("B0050",parameter);
		// 上传devicetoken
		uploadDeviceToken();
	}

	@Override
	public void onPermissionGranted(String[] grantedPermissions) {
		super.onPermissionGranted(grantedPermissions);
		// Location updates start only when the fine-location permission is among those granted.
		for(String per : grantedPermissions){
			if(TextUtils.equals(per,permissions[2])){
				CustomApplication.getInstance().getDataManager().startLocation();
			}
		}
	}

	@Override
	public void onPermissionDenied(String[] deniedPermissions) {
	}

	@Override
	public void onRationaleRequired(String[] permissions) {
		super.onRationaleRequired(permissions);
		// When a rationale is required, the helper is asked to request the same permissions again
		// straight away.
		permissionHelper.requestPermissionsIfAttached(permissions);
	}

	@Override
	public void onPermissionNeverAskAgain(String[] permissions) {
		super.onPermissionNeverAskAgain(permissions);
	}

	/**
	 * Back does not return to an earlier screen. It records process exit with the analytics agent
	 * and closes every activity.
	 */
	@Override
	public void onBackPressed() {
		// 程序退出页面统计
		MobclickAgent.onKillProcess(this);

		CustomApplication.getInstance().finishAllActivities();
	}


	@Override
	public void onClick(View v) {
		// One new intent is shared by all branches; each branch sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.privacy_policy:
				intent.putExtra("_url","https://static.courier.example/protocol/privacy.html");
				intent.putExtra("_title","示例快递员隐私政策");
				intent.setClass(LoginActivity.this,WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.register: //快递员注册
				onRegisterClick();
				break;
			case R.id.tv_account_unlock: //帐号解锁
				// There is no break here. The unlock case adds its page type and then falls
				// through, opening ForgetPasswordActivity with that extra; the forget-password
				// link opens the same screen without it.
				intent.putExtra(ForgetPasswordActivity.EXTRA_PAGE_TYPE,ForgetPasswordActivity.TYPE_UNLOCK);
			case R.id.tv_forget_password:
				intent.setClass(this, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.submit:
				login();
				break;
			case R.id.service_agreement:
				// The agreement page address is built from AppConfig.serverUrl, while the privacy
				// page address above is fixed.
				intent.putExtra("_url",AppConfig.serverUrl+"agreement.html");
				intent.putExtra("_title","收件宝快递存取服务协议");
				intent.setClass(LoginActivity.this,WebViewActivity.class);
				startActivity(intent);
				break;
		}
	}
}
