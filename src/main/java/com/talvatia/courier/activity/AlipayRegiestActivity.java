/*
 * Drives a sign-up screen in three visible steps: account entry, external certification, and a
 * result screen, switched by showStep. onCreate binds the views and wires every listener; the
 * register button validates phone, SMS code and both password fields, signs the password, posts
 * it, then opens registerUrl in an outside app. When that app hands control back, onNewIntent
 * stores the returned verifyResult and msg, and onResume starts a bounded polling loop through
 * retryQuery and queryAliUser. The loop ends on the success screen (step 3) or on the retry screen
 * (step 2). The state that links these calls lives in userId, queryState, queryTime, codeStr and
 * message.
 */
package com.talvatia.courier.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatia.courier.R;
import com.talvatia.courier.listener.PwdCallBack;
import com.talvatia.courier.listener.PwdFinalCallBack;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.utils.LoginSignUtil;
import com.talvatia.courier.utils.PatternUtil;
import com.talvatia.courier.utils.PwdStrongUtil;
import app.util.TextFormatUtil;

import app.config.AppConfig;
import app.network.ApiClient;

import java.util.HashMap;

public class AlipayRegiestActivity extends BaseActivity {
    public TextView pwdTipsView;
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText pwdEdit;
    public EditText pwdCheckEdit;
    public CheckBox agreeCheck;
    public TextView agreementView;
    public TextView privacyPolicyView;

    public ConstraintLayout accountLayout;
    public ConstraintLayout contentLayout;
    public LinearLayout alipayLayout;

    /**
     * Read once from the launching intent and opened with ACTION_VIEW only after the backend
     * registration call succeeds.
     */
    public String registerUrl;
    /**
     * Chooses which password check applies: false requires exactly six digits, true delegates to
     * PatternUtil.pwdPattern; set from the PwdStrongUtil callback.
     */
    public boolean pwdModeNumeric = false;
    public Button resetButton;
    public Button finishButton;

    public TextView accountTab;
    public TextView certTab;
    public TextView finishTab;
    public TextView contentText;

    public ImageView titleIcon;
    public TextView getCodeButton;
    public TextView phoneLabel;
    public TextView codeLabel;
    public TextView pwdLabel;
    public TextView pwdCheckLabel;

    @Override
    public void initContent() {

    }

    /**
     * Non-null only while the resend countdown runs; startCountDown uses that to avoid starting a
     * second timer.
     */
    public CountDownTimer countDownTimer;
    /**
     * Ticks counted in the current countdown; the button shows 60 minus this value.
     */
    public int countCurr=0;
    /**
     * Backend user id from the registration reply, sent with every status query and cleared once
     * polling ends either way.
     */
    public String userId = "";

    /**
     * Set just before leaving for the certification page so that the next onResume polls exactly
     * once; cleared again if no app can open the page.
     */
    public boolean queryState = false;
    /**
     * Attempts made in the current polling run, reset in onResume and capped at four by
     * retryQuery.
     */
    public int queryTime = 0;
    /**
     * Values copied from the return intent's query string and forwarded unchanged to the status
     * query as feedbackMsg and msg.
     */
    public String codeStr = "";
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_alipay, 0);
        registerUrl = getIntent().getStringExtra("registerUrl");
        // The callback both sets the password rule and fills the tip text, so later validation
        // depends on what PwdStrongUtil reports.
        PwdStrongUtil.getPwdState(new PwdCallBack() {
            @Override
            public void onPwdState(boolean type, String message) {
                pwdModeNumeric = type;
                pwdTipsView.setText(message);
            }
        });
        findViewById(R.id.cl_back).setOnClickListener(view -> finish());
        // Views must be bound before showStep and the listeners below touch them.
        bindViews();
        // Starts on the account-entry step without clearing the inputs, unlike step 0.
        showStep(1);

        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdCheckEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // After a successful registration, sends the user to the login screen and removes this
        // screen from the back stack.
        finishButton.setOnClickListener(view -> {

            Intent intent = new Intent(AlipayRegiestActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });

        // Leaving the screen is the only way to retry from the failure step; nothing here resets
        // the form in place.
        resetButton.setOnClickListener(view -> {
            finish();
        });

        getCodeButton.setOnClickListener(view -> {
            //获取验证码
            if (!getCodeButton.getText().toString().equals("获取验证码")) {
                // While the countdown runs the button shows a seconds label such as "59s", so any
                // text other than the idle label means a code was already requested.
                showToast("验证码已获取");
                return;
            }

            // The user must accept both documents before any request is sent.
            if (!agreeCheck.isChecked()) {
                showToast("请先勾选同意《服务协议》和《隐私政策》");
                return;
            }

            // Trimmed before checking, so a number typed with surrounding spaces is still
            // accepted.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }

            // Needs both exactly 11 characters and TextFormatUtil.isMobileNumber; a failure only
            // recolors the field and label, without a toast.
            if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phone)) {
                phoneEdit.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }

            //获取验证码
            HashMap<String, String> params = ApiClient.newParams();
            // The tp value "ali" marks this code request as belonging to the same flow as the
            // ALI_REGIEST call below.
            params.put("loginId", phone);
            params.put("tp", "ali");
            ApiClient.postXml(HttpUri.FACE_REG_MSG_SEND, params, new ApiClient.ResultCallback<XmlNodeData>() {
                @Override
                public void onRequestStart(HttpUri method, boolean isShowProgress) {

                }

                @Override
                public void onRequestSuccess(HttpUri method, XmlNodeData data) {
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button usable at once.
                    startCountDown();
                }

                @Override
                public void onRequestFailure(HttpUri method, String code, String msg, XmlNodeData data) {
                    showToast(msg);
                }
            });
        });

        // Both documents open in WebViewActivity, which receives the address in "_url" and the
        // heading in "_title".
        agreementView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
            intent.putExtra("_title", "服务协议");
            intent.setClass(AlipayRegiestActivity.this, WebViewActivity.class);
            startActivity(intent);
        });

        privacyPolicyView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("_url", "https://static.example/protocol/kdyPrivacy.html");
            intent.putExtra("_title", "隐私政策");
            intent.setClass(AlipayRegiestActivity.this, WebViewActivity.class);
            startActivity(intent);
        });

        // Checks run in a fixed order (agreement, phone, code, password, confirmation, match), and
        // the first failure shows a toast, marks that field and stops.
        alipayLayout.setOnClickListener(v -> {
            if (!agreeCheck.isChecked()) {
                showToast("请阅读并勾选同意《服务协议》和《隐私政策》");
                return;
            }

            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                phoneEdit.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }

            if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phone)) {
                showToast("请输入正确的手机号");

                phoneEdit.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }

            String yzm = codeEdit.getText().toString().trim();
            // The code must be exactly six characters; its content is not checked to be numeric
            // here.
            if (TextUtils.isEmpty(yzm) || yzm.length() != 6) {
                showToast("请输入六位验证码");

                codeEdit.setTextColor(getResources().getColor(R.color.e70000));
                codeLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }

            String pwd = pwdEdit.getText().toString().trim();

            // With pwdModeNumeric false, "12345a" fails because it is not all digits, while
            // "123456" passes.
            if (!pwdModeNumeric) {
                if (TextUtils.isEmpty(pwd) || pwd.length() != 6 || !LoginSignUtil.isNumeric(pwd)) {
                    showToast("密码格式不正确");
                    pwdEdit.setTextColor(getResources().getColor(R.color.e70000));
                    pwdLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            } else {
                if (!PatternUtil.pwdPattern(pwd)) {
                    showToast("密码格式不正确");
                    pwdEdit.setTextColor(getResources().getColor(R.color.e70000));
                    pwdLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            }

            // The confirmation is checked with the same rule before equality, so a malformed pair
            // is reported as a format error rather than a mismatch.
            String pwdCheck = pwdCheckEdit.getText().toString().trim();

            if (!pwdModeNumeric) {
                if (TextUtils.isEmpty(pwdCheck) || pwdCheck.length() != 6 || !LoginSignUtil.isNumeric(pwdCheck)) {
                    showToast("密码格式不正确");
                    pwdCheckEdit.setTextColor(getResources().getColor(R.color.e70000));
                    pwdCheckLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            } else {
                if (!PatternUtil.pwdPattern(pwdCheck)) {
                    showToast("确认密码格式不正确");
                    pwdCheckEdit.setTextColor(getResources().getColor(R.color.e70000));
                    pwdCheckLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            }

            // Compared after trimming both values, so passwords differing only in outer spaces
            // count as equal.
            if (!pwd.equals(pwdCheck)) {
                showToast("两次密码不一致");
                return;
            }

            // The raw password, prefixed with "password", is signed together with the phone
            // number, and only the signed result in data is sent as the pwd parameter.
            LoginSignUtil.computeLoginSignature(phone, "password" + pwd, true, new PwdFinalCallBack() {
                @Override
                public void back(String data) {

                    HashMap<String, String> params = ApiClient.newParams();
                    params.put("mobile_no", phone);
                    params.put("rnd_code", yzm);
                    params.put("pwd", data);

                    // The signature callback has to finish first, because the request needs its
                    // output.
                    ApiClient.postXml(HttpUri.ALI_REGIEST, params, new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestStart(HttpUri method, boolean isShowProgress) {

                        }

                        @Override
                        public void onRequestSuccess(HttpUri method, XmlNodeData data) {

                            // Kept for the status queries that follow the return from the
                            // certification page.
                            userId = data.getText("kdyUserId");

                            // Step 2 is shown before leaving the screen, so the user sees the
                            // failure layout with the reset button if polling later gives up.
                            showStep(2);

                            // query the result once the user comes back from Alipay
                            queryState = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(registerUrl));
                            // If no installed app can open registerUrl, polling is disarmed and a
                            // toast is shown, leaving the user on step 2.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                queryState = false;
                                showToast("无法打开认证页面");
                            }
                        }

                        @Override
                        public void onRequestFailure(HttpUri method, String code, String msg, XmlNodeData data) {
                            showToast(msg);
                        }
                    });

                }
            });
        });

        // Each of the four watchers restores black text on its field and label on any edit,
        // undoing the R.color.e70000 marking set by validation.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneEdit.setTextColor(getResources().getColor(R.color.black));
                phoneLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                codeEdit.setTextColor(getResources().getColor(R.color.black));
                codeLabel.setTextColor(getResources().getColor(R.color.black));

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pwdEdit.setTextColor(getResources().getColor(R.color.black));
                pwdLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });

        pwdCheckEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pwdCheckEdit.setTextColor(getResources().getColor(R.color.black));
                pwdCheckLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }

    /**
     * Runs a 60-second countdown with one-second ticks on the get-code button and restores it when
     * time runs out.
     */
    private void startCountDown() {
        // A repeated call during an active countdown does nothing, so ticks are never doubled.
        if (countDownTimer == null) {
            countCurr = 0;
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {

                    // With one-second ticks, the first tick gives countCurr 1 and the label "59s";
                    // the timer may end before the label reaches "0s", because onFinish takes
                    // over.
                    countCurr++;
                    getCodeButton.setText(String.format("%ss", 60 - countCurr));
                    getCodeButton.setBackgroundResource(R.drawable.btn_hui_bg);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setClickable(false);

                }

                @Override
                public void onFinish() {
                    // Restoring the exact idle label matters because the click handler compares
                    // against this text to allow a new request.
                    getCodeButton.setText("获取验证码");

                    // The field is nulled so a later startCountDown call can create a new timer.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    getCodeButton.setBackgroundResource(R.drawable.bg_retiest_yzm_blue);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setClickable(true);

                }
            }.start();

        }
    }

    private void bindViews() {
        pwdTipsView = findViewById(R.id.tv_tips_pwd);
        agreementView = findViewById(R.id.service_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        phoneEdit = findViewById(R.id.ed_phone);
        codeEdit = findViewById(R.id.ed_yzm);
        pwdEdit = findViewById(R.id.ed_pwd);
        pwdCheckEdit = findViewById(R.id.ed_pwd_check);
        agreeCheck = findViewById(R.id.agree_cb);
        accountLayout = findViewById(R.id.account_regist);
        contentLayout = findViewById(R.id.clContent);
        alipayLayout = findViewById(R.id.llAlipay);
        resetButton = findViewById(R.id.btn_rest_regiest);
        finishButton = findViewById(R.id.btn_finsh);
        accountTab = findViewById(R.id.tvAccount);
        certTab = findViewById(R.id.tvFastCertification);
        finishTab = findViewById(R.id.tvRegiestFinsh);
        contentText = findViewById(R.id.tvContent);
        titleIcon = findViewById(R.id.ivShowTitle);
        getCodeButton = findViewById(R.id.tv_getyzm);
        phoneLabel = findViewById(R.id.tv_phone);
        codeLabel = findViewById(R.id.tv_yanzhenm);
        pwdLabel = findViewById(R.id.tv_pwd);
        pwdCheckLabel = findViewById(R.id.tv_pwd_check);
    }

    /**
     * Sets tab colors, panel visibility and result text for one step; any value other than 0 to 3
     * changes nothing.
     */
    private void showStep(int step) {

        switch (step) {
            // Same layout as step 1, but it also empties all four inputs.
            case 0:
                accountTab.setTextColor(Color.parseColor("#3e75fe"));
                certTab.setTextColor(Color.parseColor("#AEAEB2"));
                finishTab.setTextColor(Color.parseColor("#AEAEB2"));
                accountLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                phoneEdit.setText("");
                codeEdit.setText("");
                pwdEdit.setText("");
                pwdCheckEdit.setText("");
                break;
            case 1:
                accountTab.setTextColor(Color.parseColor("#3e75fe"));
                certTab.setTextColor(Color.parseColor("#AEAEB2"));
                finishTab.setTextColor(Color.parseColor("#AEAEB2"));
                accountLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                break;
            // Certification tab highlighted, with the result panel showing the failure text and
            // the reset button; this layout is also shown while certification is in progress.
            case 2:
                accountTab.setTextColor(Color.parseColor("#AEAEB2"));
                certTab.setTextColor(Color.parseColor("#3e75fe"));
                finishTab.setTextColor(Color.parseColor("#AEAEB2"));
                accountLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                alipayLayout.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.VISIBLE);
                titleIcon.setBackgroundResource(R.drawable.img_close_circle);
                contentText.setText("认证失败\n请重新认证");
                break;
            // Success screen: the finish tab highlighted and the finish button that leads to
            // login.
            case 3:
                accountTab.setTextColor(Color.parseColor("#AEAEB2"));
                certTab.setTextColor(Color.parseColor("#AEAEB2"));
                finishTab.setTextColor(Color.parseColor("#3e75fe"));
                accountLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                alipayLayout.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.GONE);
                titleIcon.setBackgroundResource(R.drawable.img_right_circle);
                contentText.setText("恭喜您\n已成功注册账号");
                break;
        }
    }

    /**
     * Receives the return from the certification page and keeps its two query values for
     * queryAliUser; it does not start polling itself, because onResume does.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Missing parameters give null, which is then sent as-is in the status query.
        codeStr = uri.getQueryParameter("verifyResult");
        message = uri.getQueryParameter("msg");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before polling starts, so a later resume, such as coming back from
        // another screen, does not poll again.
        if (queryState) {
            queryState = false;
            queryTime = 0;
            showLoading();
            retryQuery();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps pending ticks from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the backend for the result of the external certification, using the stored user id and
     * the values from the return intent.
     */
    private void queryAliUser() {
        HashMap<String, String> params = ApiClient.newParams();
        params.put("kdyUserId", userId);
        params.put("feedbackMsg", codeStr);
        params.put("msg", message);
        ApiClient.postXml(HttpUri.ALI_USERQRY, params, new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri method, boolean isShowProgress) {

            }

            @Override
            public void onRequestSuccess(HttpUri method, XmlNodeData data) {
                // Any success reply counts as a finished registration; userId is cleared so it is
                // not reused.
                dismissProgress();
                userId = "";
                showStep(3);
            }

            @Override
            public void onRequestFailure(HttpUri method, String code, String msg, XmlNodeData data) {
                // Code "500" ends polling at once with the failure step and the server message;
                // any other failure is retried.
                if (code.equals("500")) {
                    userId = "";
                    dismissProgress();
                    showStep(2);

                    showToast(msg);

                    return;
                }

                try {
                    // The next attempt runs 2000 ms after a failure reply, posted on the view so
                    // it runs on the main thread.
                    alipayLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryQuery();
                        }
                    }, 2000);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Gives at most four queries per polling run. Trace: queryTime goes 0 to 1 through 4 across
     * four failed replies; the fifth call finds 4, which is not below 4, and falls to step 2.
     */
    private void retryQuery() {
        if (queryTime < 4) {
            queryTime += 1;
            queryAliUser();
        } else {
            // Giving up clears the user id and hides the loading indicator before showing the
            // failure layout.
            userId = "";
            dismissProgress();
            showStep(2);
        }
    }
}
