/*
 * Collects a courier's phone number, SMS code and six-digit password, requests the code, and on
 * verification saves an UnauthorizedModel before moving on to RealNameIdentifyAct. A text watcher
 * enables the get-code button only at 11 characters. onClick sends FACE_REG_MSG_SEND or
 * FACE_REG_MSG_VALID through ApiClient with this activity as the callback, and onRequestSuccess
 * routes each reply. The codeSent and timerRunning flags are set by a successful send and the
 * 90-second countdown, and they decide whether the next step is allowed, so a code must be
 * requested before submitting. onDestroy cancels the timer so its callbacks stop updating views.
 */
package com.talvatia.courier.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.WebViewActivity;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.google.gson.Gson;

import app.config.AppConfig;
import app.network.ApiClient;
import app.util.Logger;
import app.util.Md5Utils;
import app.util.PreferenceUtils;
import app.util.TextFormatUtil;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current countdown. Each successful send replaces it, and onDestroy cancels and clears it.
     */
    public CodeCountDownTimer countDownTimer;
    public EditText phoneNumEt;
    public EditText identifyingCodeEt;
    public EditText passwordEt;
    public ImageView pwdImg;
    public Button btnGetCode;
    /**
     * Set when a code send succeeds and never reset here. Together with timerRunning it tells an
     * expired code apart from one never requested.
     */
    public boolean codeSent;
    /**
     * Toggled by the eye icon. True means the password field shows plain text.
     */
    public boolean passwordVisible;
    /**
     * True from startCountDown until the countdown's onFinish. The next step is refused while it
     * is false.
     */
    public boolean timerRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    /**
     * Looks up the views and wires the listeners. The get-code button starts disabled until the
     * phone field holds 11 characters.
     */
    @Override
    public void initContent() {
        setTitle("快递员注册");
        setLeftVisible(true);
        leftButton.setText("");

        btnGetCode = findViewById(R.id.btn_get_code);
        phoneNumEt = findViewById(R.id.et_phone_num);
        identifyingCodeEt = findViewById(R.id.et_identifying_code);
        passwordEt = findViewById(R.id.et_password);
        pwdImg = findViewById(R.id.pwd_img);
        btnGetCode.setEnabled(false);
        pwdImg.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables the button; 10 or 12 disables it. This counts raw
                // characters, so the full number check runs again on click.
                if (s.length() == 11) {
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setEnabled(false);
                }
            }
        });

    }

    /**
     * Adds logging of the message and code for the two registration requests on top of the base
     * handling. No flag changes here, so the user can simply retry.
     */
    @Override
    public void onRequestFailure(HttpUri uri, String code, String errMsg, XmlNodeData nodeData) {
        super.onRequestFailure(uri, code, errMsg, nodeData);
        if (HttpUri.FACE_REG_MSG_SEND == uri) {
            Logger.info(" ", "failed_get" + errMsg + code);
        }
        if (HttpUri.FACE_REG_MSG_VALID == uri) {
            Logger.info(" ", "failed_check" + errMsg + code);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData nodeData) {
        super.onRequestSuccess(uri, nodeData);
        switch (uri) {
            // A successful send marks the code as sent and starts the countdown that gates the
            // next step.
            case FACE_REG_MSG_SEND:
                Logger.info(" ", "success_get");
                codeSent = true;
                startCountDown();
                showToast("验证码已发送请注意查收");
                break;
            case FACE_REG_MSG_VALID:
                Logger.info(" ", "success_check");
                // Saves a model with step "1" as JSON under unauthorized_model. UnauthorizedAct
                // branches on step "1" to reopen real-name identification for this user ID.
                UnauthorizedModel unauthorizedModel = new UnauthorizedModel();
                unauthorizedModel.userId = nodeData.getText("userId");
                unauthorizedModel.faceVerifyNums = nodeData.getInteger("faceVerifyNums");
                unauthorizedModel.rateNums = nodeData.getInteger("rateNums");
                unauthorizedModel.step = "1";
                PreferenceUtils.putString(this, "unauthorized_model", new Gson().toJson(unauthorizedModel));
                Intent intent = new Intent();
                intent.setClass(this, RealNameIdentifyAct.class);
                intent.putExtra("_userId", nodeData.getText("userId"));
                startActivity(intent);
                // Finishing removes the registration screen, so going back does not return to it.
                finish();
                break;
            default:
                break;

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // 发送验证码
                String phone = phoneNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    phoneNumEt.setError("请输入手机号");
                    phoneNumEt.requestFocus();
                    return;
                }

                // Checks that the trimmed length is 11, then runs the untrimmed text through
                // isMobileNumber. Either failure shows an error and keeps focus on the field.
                if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phoneNumEt.getText().toString())) {
                    phoneNumEt.setError("请输入正确的手机号");
                    phoneNumEt.requestFocus();
                    return;
                }
                //重置验证码
                identifyingCodeEt.setText("");

                // The reply arrives in onRequestSuccess or onRequestFailure, because this activity
                // is passed as the callback.
                HashMap<String, String> params = ApiClient.newParams();
                params.put("loginId", phone);
                ApiClient.postXml(HttpUri.FACE_REG_MSG_SEND, params, this);

                break;
            case R.id.btn_next:
                // 下一步
                phone = phoneNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    phoneNumEt.setError("请输入手机号");
                    phoneNumEt.requestFocus();
                    return;
                }

                if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phoneNumEt.getText().toString())) {
                    phoneNumEt.setError("请输入正确的手机号");
                    phoneNumEt.requestFocus();
                    return;
                }

                // After a send, a stopped timer means the code has expired. This case must be
                // checked first, because the never-requested check below would also match when
                // timerRunning is false.
                if (!timerRunning && codeSent) {
                    showToast("超时！请重新申请验证码！");
                    return;
                }

                if(!timerRunning){
                    showToast("请获取验证码！");
                    return;
                }

                String code = identifyingCodeEt.getText().toString();
                // Both the code and the password must be exactly six characters, so a five-digit
                // code is rejected before any request is made.
                if(TextUtils.isEmpty(code) || code.length() != 6){
                    identifyingCodeEt.setError("请输入六位验证码");
                    identifyingCodeEt.requestFocus();
                    return;
                }

                String password = passwordEt.getText().toString();
                if(TextUtils.isEmpty(password) || password.length() != 6){
                    passwordEt.setError("请输入六位密码");
                    passwordEt.requestFocus();
                    return;
                }

                HashMap<String, String> registerParams = ApiClient.newVersionParams();
                registerParams.put("loginId", phone);
                // The password is sent as the digest from Md5Utils rather than as typed.
                registerParams.put("loginPwd", Md5Utils.encode(password));
                registerParams.put("vcode", code);
                ApiClient.postXml(HttpUri.FACE_REG_MSG_VALID, registerParams, this);

                break;
            case R.id.service_agreement:
                Intent agreementIntent = new Intent();
                agreementIntent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
                agreementIntent.putExtra("_title", "收件宝快递存取服务协议");
                agreementIntent.setClass(this, WebViewActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.privacy_policy:
                Intent privacyIntent = new Intent();
                privacyIntent.putExtra("_url", "https://staticds.courier.example/sys/ds/o2oh5/sjbProtocol/kdyPrivacy.html");
                privacyIntent.putExtra("_title", "示例快递员隐私政策");
                privacyIntent.setClass(this, WebViewActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.pwd_img:
                // The assignment flips passwordVisible, and the if tests the new value. True shows
                // plain text with the open-eye icon; false masks the text and shows the closed-eye
                // icon.
                if(passwordVisible = !passwordVisible){
                    pwdImg.setImageResource(R.drawable.icon_eyes_open);
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdImg.setImageResource(R.drawable.icon_eyes_close);
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation change.
                passwordEt.setSelection(passwordEt.getText().length());
                break;
        }
    }

    /**
     * 开始
     */
    private void startCountDown() {
        // Cancelling any earlier timer stops two countdowns from updating the button at once, for
        // example after a second successful send.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 90 000 ms in total, ticking every 1000 ms.
        countDownTimer = new CodeCountDownTimer(90 * 1000, 1000);
        countDownTimer.start();
        timerRunning = true;
    }


    /**
     * Shows the seconds left on the get-code button and re-enables it when time runs out. As an
     * inner class it reaches the activity's views and flags directly.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The isFinishing guard skips view updates once the activity is closing, for example
            // after finish in the verify-success path.
            if (!isFinishing()) {
                btnGetCode.setEnabled(false);
                // Integer division gives whole seconds, so 89 400 ms left shows "89s". Disabling
                // the button on every tick also overrides the text watcher, which would otherwise
                // enable it at 11 characters.
                btnGetCode.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                btnGetCode.setText("重新获取");
                btnGetCode.setEnabled(true);
                // Clearing timerRunning here is what makes the next step report an expired code
                // when codeSent is true.
                timerRunning = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from reaching the destroyed activity's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }



}
