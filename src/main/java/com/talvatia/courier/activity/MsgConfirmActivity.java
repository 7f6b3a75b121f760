/*
 * Asks for a phone number, has an SMS code sent to it, and checks the six-digit code the user
 * types in. The get-code button checks that the number is 11 characters long, posts GET_CORD and
 * increments sendCount. Success starts a 90-second SendCodeTimer and sets codeValid, which the
 * next button needs before it posts SEND_CORD with loginId and vcode. When the timer finishes it
 * clears codeValid, so a code entered after 90 seconds is refused without a request. A successful
 * SEND_CORD opens the unlock result screen or the change-password screen, chosen by the pageType
 * extra this activity was started with.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.accountManager.view.AccountUnlockResultAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.HashMap;

import app.network.ApiClient;

/**
 * 短信验证
 */
public class MsgConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This button is made unclickable while the countdown runs and is relabelled on each tick.
     */
    public Button sendCodeButton;
    public EditText phoneEdit;
    public EditText codeEdit;
    /**
     * Created by startCountdown on each GET_CORD success, and cancelled and cleared in onDestroy.
     */
    public SendCodeTimer sendCodeTimer;
    /**
     * Set to 0 in initContent and incremented as soon as a get-code request is posted, before any
     * response arrives. A failed send still counts.
     */
    public int sendCount;
    /**
     * Set to true on GET_CORD success and back to false when the timer finishes. It stays false
     * until the first code is sent.
     */
    public boolean codeValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_confirm);
        setTitle("短信验证");
        setLeftVisible(true);
    }

    @Override
    public void initContent() {

        phoneEdit = (EditText) findViewById(R.id.et_forget_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_identifying_code);

        sendCodeButton = (Button) findViewById(R.id.btn_forget_get_code);
        Button nextBtn = (Button) findViewById(R.id.btn_next);

        sendCodeButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        sendCount = 0;
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorcode, String errormsg, XmlNodeData rd) {
        super.onRequestFailure(httpUri, errorcode, errormsg, rd);
        switch (httpUri){
            case SEND_CORD:
                // For a failed verification, a count of zero means no code was ever requested, so
                // the user is told to request one. Any other count is reported as a wrong code.
                if(sendCount == 0){
                    showToast("请获取验证码");
                }else {
                    showToast("验证码错误");
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData rd) {
        super.onRequestSuccess(httpUri, rd);
        switch (httpUri) {
            case GET_CORD:
                startCountdown();
                showToast("验证码已发送");
                break;
            case SEND_CORD:
                Intent it = new Intent();
                // A pageType of TYPE_UNLOCK leads to the unlock result; any other value, including a
                // missing extra (default 0), leads to the password change.
                if (ForgetPasswordActivity.TYPE_UNLOCK == getIntent().getIntExtra("pageType",0)) {
                    it.setClass(MsgConfirmActivity.this, AccountUnlockResultAct.class);
                }else{
                    it.setClass(MsgConfirmActivity.this, ChangePasswordActivity.class);
                }
                startActivity(it);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forget_get_code:
                // A null or wrong-length number shows an error on the field, keeps focus there and
                // sends no request.
                if (phoneEdit.getText() == null || phoneEdit.getText().length() != 11) {
                    phoneEdit.setError("请输入正确的手机号码");
                    phoneEdit.requestFocus();
                    return;
                }

                HashMap<String, String> params = ApiClient.newParams();
                params.put("loginId", phoneEdit.getText().toString());
                ApiClient.postXml(HttpUri.GET_CORD, params, this);

                sendCount++;

                break;
            case R.id.btn_next:
                // The code must be exactly 6 characters long before anything else is checked.
                if (codeEdit.getText() == null || codeEdit.getText().length() != 6) {
                    codeEdit.setError("请输入六位验证码！");
                    codeEdit.requestFocus();
                    return;
                }

                // Before the first code arrives and after the 90-second timer runs out, codeValid
                // is false. Both cases show the timeout toast instead of posting.
                if(!codeValid){
                    showToast("超时！请重新申请验证码！");
                }else {
                    HashMap<String, String> verifyParams = ApiClient.newParams();
                    verifyParams.put("loginId", phoneEdit.getText().toString());
                    verifyParams.put("vcode", codeEdit.getText().toString());
                    ApiClient.postXml(HttpUri.SEND_CORD, verifyParams, this);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and the finish callback from touching the button after
        // the activity is gone.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
            sendCodeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Declared as an inner class so its callbacks can reach sendCodeButton and codeValid directly.
     */
    public class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skipped while the activity is finishing, so the button and codeValid are not touched
            // during teardown.
            if (!isFinishing()) {
                sendCodeButton.setText("重新获取");
                sendCodeButton.setClickable(true);
                codeValid = false;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                sendCodeButton.setClickable(false);
                // Integer division truncates, e.g. millisUntilFinished = 89500 shows 89 seconds.
                sendCodeButton.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            }
        }
    }

    private void startCountdown() {
        // The timer runs for 90 000 ms in 1 000 ms steps, which gives roughly one label update per
        // second.
        sendCodeTimer = new SendCodeTimer(90 * 1000, 1000);
        sendCodeTimer.start();
        codeValid = true;
    }
}
