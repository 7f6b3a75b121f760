/*
 * Runs the courier sign-up form: the user enters an 11-digit phone number, requests an SMS code,
 * then submits the code and a six-digit password. Both steps go through HttpRequests with this
 * activity as the callback, so onClick starts each request and onRequestSuccess carries out the
 * follow-up. The fields counting and codeSent, set by a successful send and cleared by the
 * 90-second CodeCountDownTimer, decide whether a submit is allowed or reported as never requested
 * or expired. A successful check stores an UnauthorizedModel at step "1" and hands the user id to
 * RealNameIdentifyAct.
 */
package com.talvatia.courier.register;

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

import app.courier.core.net.HttpRequests;
import app.courier.core.util.EncryptUtils;
import app.courier.core.util.LogUtils;
import app.courier.core.util.SpUtils;
import app.courier.core.util.ValidateUtils;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumEdit; //手机号
    private Button getCodeButton;//获取验证码
    private EditText codeEdit;
    private EditText passwordEdit;
    private ImageView pwdToggleImage;

    /**
     * Holds the one running countdown, so it can be cancelled on a resend and in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * True from a successful code send until the countdown's onFinish; onClick refuses to submit
     * while it is false.
     */
    private boolean counting = false; // 验证码是否正在倒计时
    /**
     * Set once the first send succeeds and never reset, so counting == false then means the code
     * expired, not that none was asked for.
     */
    private boolean codeSent = false;
    private boolean passwordVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initViews() {
        setTitle("快递员注册");
        setBackVisible(true);
        rightTextView.setText("");
        getCodeButton = findViewById(R.id.btn_get_code);
        phoneNumEdit = findViewById(R.id.et_phone_num);
        codeEdit = findViewById(R.id.et_identifying_code);
        passwordEdit = findViewById(R.id.et_password);
        pwdToggleImage = findViewById(R.id.pwd_img);
        // Starts disabled and is switched by the phone watcher below, so a code can't be requested
        // for an empty field.
        getCodeButton.setEnabled(false);
        pwdToggleImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);

        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, so any 11 characters enable the button; the
                // digit and format check happens in onClick.
                if (s.length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
    }



    @Override
    public void onRequestFailure(HttpUri httpUri, String respCode, String respDesc, XmlNodeData responseNodeData) {
        super.onRequestFailure(httpUri, respCode, respDesc, responseNodeData);
        // Failures only log here; codeSent and counting stay as they were, so a failed send starts
        // no countdown.
        if (HttpUri.FACE_REG_MSG_SEND == httpUri) {
            LogUtils.debug(" ", "failed_get" + respDesc + respCode);
        }
        if (HttpUri.FACE_REG_MSG_VALID == httpUri) {
            LogUtils.debug(" ", "failed_check" + respDesc + respCode);

        }

    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData nodeData) {
        super.onRequestSuccess(httpUri, nodeData);
        switch (httpUri) {
            case FACE_REG_MSG_SEND:
                LogUtils.debug(" ", "success_get");
                // Both flags are set only after the server confirms the send, so a failed send
                // never opens the submit path.
                codeSent = true;
                startCountDown();
                showToast("验证码已发送请注意查收");

                break;
            case FACE_REG_MSG_VALID:
                LogUtils.debug(" ", "success_check");
                // Step "1" in this stored model is the value UnauthorizedAct checks to send the
                // user back to RealNameIdentifyAct.
                UnauthorizedModel unauthorizedModel = new UnauthorizedModel();
                unauthorizedModel.userId = nodeData.getText("userId");
                unauthorizedModel.faceVerifyNums = nodeData.getInteger("faceVerifyNums");
                unauthorizedModel.rateNums = nodeData.getInteger("rateNums");
                unauthorizedModel.step = "1";
                // Saved as JSON under "unauthorized_model", the same key UnauthorizedAct blanks on
                // re-login.
                SpUtils.putString(this, "unauthorized_model", new Gson().toJson(unauthorizedModel));
                Intent intent = new Intent();
                intent.setClass(this, RealNameIdentifyAct.class);
                intent.putExtra("_userId", nodeData.getText("userId"));
                startActivity(intent);
                // Finishing after the next screen starts keeps this form off the back stack.
                finish();
                break;


        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:

                // Trimmed text is used for the empty check and the request; the format check
                // re-reads the raw field.
                String phoneNum = phoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNumEdit.setError("请输入手机号");
                    phoneNumEdit.requestFocus();
                    return;
                }
                if (!(phoneNum.length() == 11 && ValidateUtils.isPhoneNumber(phoneNumEdit.getText().toString()))) {
                    phoneNumEdit.setError("请输入正确的手机号");
                    phoneNumEdit.requestFocus();
                    break;
                } else {
                    //1.获取验证码
                    codeEdit.setText("");
                    HashMap<String, String> map = HttpRequests.newParams();
                    map.put("loginId", phoneNum);
                    HttpRequests.request(HttpUri.FACE_REG_MSG_SEND, map, this);
                    break;
                }
            //2.验证并注册
            case R.id.btn_next:
                String phoneNum2 = phoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum2)) {
                    phoneNumEdit.setError("请输入手机号");
                    phoneNumEdit.requestFocus();
                    return;
                }
                if (!(phoneNum2.length() == 11 && ValidateUtils.isPhoneNumber(phoneNumEdit.getText().toString()))) {
                    phoneNumEdit.setError("请输入正确的手机号");
                    phoneNumEdit.requestFocus();
                    break;
                }
                // The order matters: with codeSent true and counting false the code has expired
                // (timeout toast); with both false none was requested. For example, a submit 95 s
                // after a successful send gives the timeout toast.
                if (!counting && codeSent) {
                    showToast("超时！请重新申请验证码！");
                    break;
                }
                if (!counting) {
                    showToast("请获取验证码！");
                    break;
                }
                String code = codeEdit.getText().toString();
                // The code must be exactly six characters; 5 or 7 characters both fail.
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    codeEdit.setError("请输入六位验证码");
                    codeEdit.requestFocus();
                    break;
                }
                String password = passwordEdit.getText().toString();
                // The password must also be exactly six characters long.
                if (TextUtils.isEmpty(password) || password.length() != 6) {
                    passwordEdit.setError("请输入六位密码");
                    passwordEdit.requestFocus();
                    break;
                }


                HashMap<String, String> map2 = HttpRequests.newFullParams();
                map2.put("loginId", phoneNum2);
                // Only the encrypted form of the password is placed in the request.
                map2.put("loginPwd", EncryptUtils.encrypt(password));
                map2.put("vcode", code);
                HttpRequests.request(HttpUri.FACE_REG_MSG_VALID, map2, this);

                break;
            case R.id.service_agreement://服务协议
                Intent intent = new Intent();
                // The agreement page comes from the configured web base URL, while the privacy
                // page below uses a fixed absolute address.
                intent.putExtra("_url", app.courier.core.AppConfig.webBaseUrl + "agreement.html");
                intent.putExtra("_title", "收件宝快递存取服务协议");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);

                break;
            case R.id.privacy_policy:
                intent = new Intent();
                intent.putExtra("_url", "https://staticds.example/sys/ds/o2oh5/sjbProtocol/kdyPrivacy.html");
                intent.putExtra("_title", "星达快递员隐私政策");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);

                break;
            case R.id.pwd_img:

                // Flips the state first, so the branch below applies the new mode: hidden becomes
                // plain text and back again.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    pwdToggleImage.setImageResource(R.drawable.icon_eyes_open);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdToggleImage.setImageResource(R.drawable.icon_eyes_close);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;

        }
    }

    /**
     * Cancelling any earlier timer stops two timers from writing to the same button after a
     * resend.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 90 000 ms total with 1 000 ms ticks gives a countdown label running down from about 90s.
        countDownTimer = new CodeCountDownTimer(90 * 1000, 1000);
        countDownTimer.start();
        counting = true;
    }

    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                getCodeButton.setEnabled(false);
                // Whole seconds are shown by integer division, e.g. 45 300 ms left gives "45s".
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            // Skipped when the activity is finishing, which also leaves counting unchanged.
            if (!isFinishing()) {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                counting = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further onTick/onFinish calls from touching this activity's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
