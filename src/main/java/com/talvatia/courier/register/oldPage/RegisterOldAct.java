/*
 * Runs the first step of courier registration: the user enters an 11-character phone number, asks
 * for a verification code, then submits the number with a 6-character code. onClick checks the
 * input and sends a USER_REGISTER or USER_REGISTER_CHECK request, with this activity receiving the
 * result. onRequestSucceeded starts a 90-second resend countdown once a code is sent, or opens
 * RegisterActivityTwo with the phone number once the check passes. The timerActive flag is shared
 * between the countdown and onClick, and the check step is refused whenever it is false.
 */
package com.talvatia.courier.register.oldPage;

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

import lib.app.base.network.HttpRequests;
import lib.app.base.util.LogUtil;

import java.util.HashMap;

public class RegisterOldAct extends BaseActivity implements View.OnClickListener {

    public boolean codeRequested = false;

    public EditText phoneNumEdit, phoneCodeEdit;

    /**
     * True from a successful code request until the countdown finishes; it starts out false, so
     * the next step is refused before any code was sent.
     */
    public boolean timerActive = false;
    public Button codeButton;

    /**
     * Replaces countDownTimer with a new 90 000 ms timer that ticks every 1000 ms, so the button
     * counts down from about 90s.
     */
    private void startCountDown() {
        countDownTimer = new ResendTimer(90 * 1000, 1000);
        countDownTimer.start();
        timerActive = true;
    }

    public ResendTimer countDownTimer;

    @Override
    public void initViews() {
        setTitle("快递员注册");
        setBackEnabled(true);
        codeButton = (Button) findViewById(R.id.btn_get_code);
        phoneNumEdit = (EditText) findViewById(R.id.et_phone_num);
        phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
        findViewById(R.id.btn_get_code).setOnClickListener(this); //获取验证码
        findViewById(R.id.btn_next).setOnClickListener(this); //下一步
    }


    /**
     * Locks the code button and shows the seconds left on each tick; when it finishes it
     * re-enables the button as "重新获取" and clears timerActive.
     */
    public class ResendTimer extends CountDownTimer {


        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips view updates once the activity is closing.
            if (isFinishing()) return;
            codeButton.setClickable(false);
            // Integer division truncates, so 45 700 ms left shows "45s".
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            if (isFinishing()) return;
            codeButton.setText("重新获取");
            codeButton.setClickable(true);
            timerActive = false;
        }
    }


    @Override
    public void onRequestFailed(HttpUri uri, String code, String msg
            , XmlNodeData data) {
        super.onRequestFailed(uri, code, msg, data);

        // Failures of these two requests are only logged here, and the countdown is not started.
        if (HttpUri.USER_REGISTER == uri) {
            LogUtil.log(" ", "failed_get" + msg + code);
        }
        if (HttpUri.USER_REGISTER_CHECK == uri) {
            LogUtil.log(" ", "failed_check" + msg + code);
        }
    }

    @Override
    public void onRequestSucceeded(HttpUri uri, XmlNodeData data) {
        super.onRequestSucceeded(uri, data);
        switch (uri) {

            case USER_REGISTER: //注册申请
                LogUtil.log(" ", "success_get");
                // The countdown starts only after the server confirms the code was sent, not when
                // the button is clicked.
                startCountDown();
                showToast("验证码已发送请注意查收");
                break;
            case USER_REGISTER_CHECK: //注册申请验证
                LogUtil.log(" ", "success_check");
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivityTwo.class);
                // The number is read from the field when the check succeeds, so an edit made while
                // the request was in flight is what gets passed on as "phoneNo".
                intent.putExtra("phoneNo", phoneNumEdit.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code: //获取验证码

                // This counts characters, not digits, so any 11 characters pass.
                if (phoneNumEdit.getText() == null || phoneNumEdit.getText().length() != 11) {
                    phoneNumEdit.setError("请输入11位手机号码！");
                    phoneNumEdit.requestFocus();
                    return;
                }
                HashMap<String, String> map_register = HttpRequests.createParams();
                map_register.put("loginId", phoneNumEdit.getText().toString());
                HttpRequests.send(HttpUri.USER_REGISTER, map_register, RegisterOldAct.this);

                break;
            case R.id.btn_next: //下一步

                if (phoneNumEdit.getText() == null || phoneNumEdit.getText().length() != 11) {
                    phoneNumEdit.setError("请输入11位手机号码！");
                    phoneNumEdit.requestFocus();
                    return;
                }

                if (phoneCodeEdit.getText() == null || phoneCodeEdit.getText().length() != 6) {
                    phoneCodeEdit.setError("请输入六位验证码！");
                    phoneCodeEdit.requestFocus();
                    return;
                }


                // Refuses the code when no countdown is running, either because no code was sent
                // or because 90 seconds have passed since.
                if (!timerActive) {
                    showToast("超时！请重新申请验证码！");
                    return;

                }


//下一步注册申请认证
                HashMap<String, String> map = HttpRequests.createParams();
                map.put("loginId", phoneNumEdit.getText().toString());
                map.put("vcode", phoneCodeEdit.getText().toString());
                HttpRequests.send(HttpUri.USER_REGISTER_CHECK, map, RegisterOldAct.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_old);
    }


    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from reaching the views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();

    }
}
