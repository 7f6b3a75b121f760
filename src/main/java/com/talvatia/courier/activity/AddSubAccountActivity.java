/*
 * Lets the user invite a sub account. The main account is filled from Session and locked, and the
 * user enters an 11-digit sub-account mobile number and an SMS code. The get-code button validates
 * the sub account and requests a code, handing the response to SmsCodeCallback. The submit button
 * repeats those checks, validates the main account and code, then opens a ConfirmDialog whose
 * listener gets the sub account and code. startCountDown runs a 60-second cooldown on the get-code
 * button.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;

import app.config.Session;
import app.courier.core.dialog.ConfirmDialog;
import app.network.ApiClient;
import app.core.common.listener.SmsCodeCallback;
import app.core.common.listener.SubAccountConfirmListener;
import app.util.TextFormatUtil;

/**
 * 邀请子账号
 */
public class AddSubAccountActivity extends BaseActivity {

    public int tickCount = 0;
    public EditText subAccountInput,accountInput,yzmInput;
    public TextView yzmButton,subButton,yzmTip,submitButton;
    public CountDownTimer countDownTimer;

    @Override
    public void initContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_add_sub_account, 0);
        subAccountInput = findViewById(R.id.ed_sub_account);
        accountInput = findViewById(R.id.ed_account);
        yzmInput = findViewById(R.id.ed_yzm);
        yzmButton = findViewById(R.id.tv_getyzm);
        submitButton = findViewById(R.id.tv_submit_account);
        yzmTip = findViewById(R.id.tv_yzm);
        subButton = findViewById(R.id.tv_sub);
        // The main account comes from the session's loginId and cannot be edited, so the
        // main-account checks on submit validate that stored value.
        String mobileS = Session.getUser().loginId;
        accountInput.setText(mobileS);
        accountInput.setFocusable(false);
        accountInput.setEnabled(false);
        submitButton.setOnClickListener(view -> {
            String subAccount = subAccountInput.getText().toString().trim();
            // Checks run in order (empty, length 11 plus TextFormatUtil.isMobileNumber); the first
            // failure shows a toast and stops the submit.
            if (TextUtils.isEmpty(subAccount)) {
                showToast("子账号不能为空");
                return;
            }
            if (subAccount.length() != 11 || !TextFormatUtil.isMobileNumber(subAccount)) {
                showToast("子账号格式不正确，请重新输入");
                return;
            }
            String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast("主账号不能为空");
                return;
            }
            if (account.length() != 11 || !TextFormatUtil.isMobileNumber(account)) {
                showToast("主账号格式不正确，请重新输入");
                return;
            }
            // Both values are trimmed before comparing, so an invitation to the account itself is
            // rejected.
            if (account.equals(subAccount)) {
                showToast("主账号与子账号不能重复，请重新输入");
                return;
            }

            String yzm = yzmInput.getText().toString().trim();
            // The code is only checked for being non-empty; its format is not validated here.
            if (TextUtils.isEmpty(yzm)) {
                showToast("验证码不能为空");
                return;
            }

            //弹出关系确认对话框
            String msg = "请确认是否与"+subAccount+"建立业务关系\n确认后该账号业务将从本账号扣除费用";
            ConfirmDialog dialog = new ConfirmDialog(this, "关系确认", msg);
            // The listener receives the sub account and the code. The sub account also appears in
            // the message text.
            dialog.setOnConfirmListener(new SubAccountConfirmListener(this,subAccount,yzm));
            dialog.show();
        });

        yzmButton.setOnClickListener(v -> {
            //获取子账号信息，获取验证码
            String subAccount = subAccountInput.getText().toString().trim();
            if (TextUtils.isEmpty(subAccount)) {
                showToast("子账号不能为空");
                return;
            }
            // Only the sub account is validated before requesting a code; the main account and
            // code field play no part here.
            if (subAccount.length() != 11 || !TextFormatUtil.isMobileNumber(subAccount)) {
                showToast("子账号格式不正确，请重新输入");
                return;
            }
            yzmTip.setTextColor(getResources().getColor(R.color.black));
            subButton.setTextColor(getResources().getColor(R.color.black));
            subAccountInput.setTextColor(getResources().getColor(R.color.black));
            yzmInput.setTextColor(getResources().getColor(R.color.black));

            // The code request sends the sub account's number as loginId, with the progress
            // indicator turned off.
            ApiClient
                    .newRequest(HttpUri.SEND_SMS_SUB_ACCOUNT)
                    .setShowProgress(false)
                    .params(ApiClient.newParams())
                    .addParam("loginId", subAccount)
                    .callback(new SmsCodeCallback(this))
                    .send();

        });


        findViewById(R.id.cl_back).setOnClickListener(v -> finish());
    }

    /**
     * The null check means a call during a running cooldown does not restart it.
     */
    public void startCountDown() {
        if (countDownTimer == null) {
            tickCount = 0;
            countDownTimer = new CountDownTimer(60*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // tickCount starts at 0 and the label shows 60 minus ticks, so the first tick,
                    // fired right at start, displays "59s".
                    tickCount ++;
                    yzmButton.setText(String.format("%ss", 60 - tickCount));
                    yzmButton.setBackgroundResource(R.drawable.btn_hui_bg);
                    yzmButton.setEnabled(false);
                    yzmButton.setClickable(false);
                }

                @Override
                public void onFinish() {
                    // Clearing countDownTimer lets the next startCountDown call create a fresh
                    // 60-second timer.
                    yzmButton.setText("获取验证码");
                    countDownTimer.cancel();
                    countDownTimer = null;
                    yzmButton.setBackgroundResource(R.drawable.bg_retiest_yzm_blue);
                    yzmButton.setEnabled(true);
                    yzmButton.setClickable(true);
                }
            };
            countDownTimer.start();
        }
    }

}
