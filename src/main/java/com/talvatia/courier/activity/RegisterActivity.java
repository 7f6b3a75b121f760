/*
 * First registration step for a courier: it sends a verification code to an 11-digit phone number,
 * then checks the 6-digit code the courier enters. A successful code request starts a 90-second
 * countdown that keeps the button unclickable and shows the seconds left. A successful check opens
 * RegisterActivityTwo with the phone number. Failures of either request are logged after the base
 * class handles them, and the countdown is cancelled when the screen is destroyed.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.courier.R;
import app.util.Logger;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.RequestHelper;
import com.talvatia.courier.network.XmlNodeData;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button getCodeButton;
    private EditText phoneEdit, codeEdit;
    /**
     * Created anew on each successful code request. It is null before the first request and after
     * destroy.
     */
    private CodeCountDownTimer countDownTimer;
    private boolean registering = false;
    private boolean codeSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
    
    @Override
    public void initContent() {
        setTitle("快递员注册");
        setLeftVisible(true);
        leftButton.setText("返回");
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);
        // the shared layout shows the live screens' code field; this screen reads its own
        codeEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.et_identifying_code).setVisibility(View.GONE);
        
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The phone number must be exactly 11 characters and the code exactly 6 before the
                // check is posted. Only the first field that fails gets the error and focus.
                if( (phoneEdit.getText() == null) || (phoneEdit.getText().length() != 11)) {
                    phoneEdit.setError("请输入11位手机号码！");
                    phoneEdit.requestFocus();
                } else 
                    if( (codeEdit.getText() == null) || (codeEdit.getText().length() != 6)) {
                        codeEdit.setError("请输入六位验证码！");
                        codeEdit.requestFocus();
                    }else {
                        codeSent = false;
                        HashMap<String, String> params = RequestHelper.createParams();
                        params.put("loginId", phoneEdit.getText().toString());
                        params.put("vcode", codeEdit.getText().toString());
                        RequestHelper.post(HttpUri.USER_REGISTER_CHECK, params, this);
                    }
                break;
            case R.id.btn_get_code:
                // Requesting a code needs the same 11-character phone check. The button stays
                // usable until the server confirms the send and the countdown starts.
                if( (phoneEdit.getText() == null) || (phoneEdit.getText().length() != 11)) {
                    phoneEdit.setError("请输入11位手机号码！");
                    phoneEdit.requestFocus();
                }else {
                    HashMap<String, String> params = RequestHelper.createParams();
                    params.put("loginId", phoneEdit.getText().toString());
                    RequestHelper.post(HttpUri.USER_REGISTER, params, this);
                } 
                break; 
            }
        }
    
    @Override
    public void onRequestSuccess(HttpUri action, XmlNodeData data) {
        super.onRequestSuccess(action, data);
        switch (action) {
            case USER_REGISTER:
                Logger.info(" ", "success_get");
                startCountDown();
                showToast("验证码已发送请注意查收");
                break;
                
            case USER_REGISTER_CHECK:
                Logger.info(" ", "success_check");
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivityTwo.class);
                // The phone number is passed on as phoneNo for the next registration step.
                intent.putExtra("phoneNo", phoneEdit.getText().toString());
                startActivity(intent);
                break;
        }
    }
    
    @Override
    public void onRequestFailure(HttpUri action, String code, String msg, XmlNodeData data) {
        // The base class handles the failure first, and this screen only adds a log line for each
        // request.
        super.onRequestFailure(action, code, msg, data);
        if(HttpUri.USER_REGISTER == action){
            Logger.info(" ", "failed_get"+msg+code);
        }
        if(HttpUri.USER_REGISTER_CHECK == action){
            Logger.info(" ", "failed_check"+msg+code);
        }
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is removed on every tick. The text shows whole seconds left, so 45,300
            // ms remaining shows 45.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the button accepts taps again so a new code can be
            // requested.
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            codeSent= false;
        }

    }
    
    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void startCountDown() {
        // 90 seconds counted in one-second ticks.
        countDownTimer = new CodeCountDownTimer(90 * 1000, 1000);
        countDownTimer.start();
        codeSent = true;
    }
}
