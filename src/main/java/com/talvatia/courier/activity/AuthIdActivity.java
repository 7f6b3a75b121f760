/*
 * Verifies the logged-in user's identity: the phone from the session is shown, the user types an
 * ID number and an SMS code, and both are posted through ApiClient with this activity as the
 * callback. A successful code request starts a one-second Timer countdown. Its ticks go through
 * the main-thread handler to relabel the code button, while codeSending blocks further requests
 * until the countdown ends. A successful verification shows a dialog that clears the "expiredSign"
 * preference and closes the screen. Token or sign expiry shows ExpiredDialog, which either
 * resubmits or clears the same flag and closes.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.dialog.AuthSuccessDialog;
import app.courier.core.dialog.ExpiredDialog;
import app.network.ApiClient;
import app.util.Logger;
import app.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AuthIdActivity extends BaseActivity implements View.OnClickListener {
    public EditText idEdit, codeEdit;
    public TextView codeButton, phoneView;
    public boolean codeSending = false;
    public int countdown = 60;
    public Timer countdownTimer;
    /**
     * Timer ticks run off the main thread, so they send what=1 messages carrying the remaining
     * seconds here to update codeButton; a value of 0 or less restores the original label.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                int countdownVal = (int) msg.obj;
                if (countdownVal > 0) {
                    codeButton.setText(countdownVal + "秒");
                } else codeButton.setText("获取验证码");
            }

        }
    };

    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public void initContent() {
        setTitle("实名认证");
        setLeftVisible(true);
        idEdit = findViewById(R.id.idET);
        phoneView = findViewById(R.id.phoneET);
        codeEdit = findViewById(R.id.yzmET);
        codeButton = findViewById(R.id.yzmTv);
        phoneView.setText(Session.getUser().loginId);
        findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIdentity();
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // codeSending is set only after the server accepts a code request, and cleared
                // when the countdown reaches zero.
                if (codeSending) return;
                sendVerifyCode();
            }
        });
    }

    /**
     * The first argument is handed to ExpiredDialog unchanged. Confirming retries submitIdentity
     * with the current field values; finishing clears "expiredSign" and closes the screen.
     */
    private void showConfirmDialog(String url, String message) {
        ExpiredDialog dialog = new ExpiredDialog(this, url, message);
        dialog.setListener(new ExpiredDialog.Listener() {
            @Override
            public void onConfirm() {
                submitIdentity();
            }

            @Override
            public void onFinish() {
                PreferenceUtils.putBoolean(AuthIdActivity.this, "expiredSign", false);
                finish();
            }
        });
        dialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_id);

    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and dropping queued messages before super.onDestroy keeps ticks
        // from reaching the views of a finished screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    //识别信息提交
    private void submitIdentity() {
        String idNo = idEdit.getText().toString();
        String phone = phoneView.getText().toString();
        String code = codeEdit.getText().toString();
        // Fields are checked in the order ID number, phone, code; the first empty one shows a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(idNo)) {
            showToast("身份证号不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        HashMap<String, String> params = ApiClient.newParams();
        params.put("kdyMobile", phone);
        params.put("idNo", idNo);
        params.put("vcode", code);
        // The reply arrives in onRequestSuccess, matched by HttpUri.VAID_USER, because this
        // activity is passed as the callback.
        ApiClient.postXml(HttpUri.VAID_USER, params, AuthIdActivity.this);
    }

    //验证码发送
    private void sendVerifyCode() {
        String idNo = idEdit.getText().toString();
        // Only the ID number is checked here; the phone was filled from the session in
        // initContent.
        if (TextUtils.isEmpty(idNo)) {
            showToast("身份证号不能为空");
            return;
        }
        HashMap<String, String> params = ApiClient.newParams();
        params.put("kdyMobile", phoneView.getText().toString());
        params.put("idNo", idNo);
        ApiClient.postXml(HttpUri.GET_YZM, params, AuthIdActivity.this);
    }

    @Override
    public void onRequestSuccess(HttpUri action, XmlNodeData data) {
        super.onRequestSuccess(action, data);
        if (HttpUri.GET_YZM.equals(action)) {
            codeSending = true;
            countdown = 60;
            // A running timer is cancelled first, so an earlier countdown stops before the new one
            // starts counting from 60.
            if (countdownTimer != null) countdownTimer.cancel();
            final Timer timer = new Timer();
            countdownTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Decrementing before sending makes the first tick, one second in, show
                        // 59. The sixtieth tick sends 0, which restores the label; the timer then
                        // cancels itself and re-enables the button.
                        countdown--;
                        Message message = new Message();
                        message.what = 1;
                        message.obj = countdown;
                        handler.sendMessage(message);
                        if (countdown <= 0) {
                            timer.cancel();
                            codeSending = false;
                            countdownTimer = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000, 1000);
        } else if (HttpUri.VAID_USER.equals(action)) {
            //弹窗提示是否认证成功
            AuthSuccessDialog dialog = new AuthSuccessDialog(this);
            dialog.setListener(new AuthSuccessDialog.Listener() {
                @Override
                public void onConfirm() {
                    PreferenceUtils.putBoolean(AuthIdActivity.this, "expiredSign", false);
                    AuthIdActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRationaleRequired(String[] permissions) {
        super.onRationaleRequired(permissions);
        permissionHelper.showRationale("为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合", permissions);
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        Logger.debug("TAG", "用户拒绝了授权");
        permissionHelper.notifyDenied(permissions);
    }

    /**
     * Both expiry callbacks route to the same dialog, passing code and message straight through.
     */
    public void onTokenExpired(String code, String msg) {
        showConfirmDialog(code, msg);
    }

    public void onSignExpired(String code, String msg) {
        showConfirmDialog(code, msg);
    }
}
