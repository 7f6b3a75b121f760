/*
 * Collects the cardholder's name, ID number, phone and SMS code for an instalment payment whose
 * card and plan arrive in the launching Intent, then submits that payment. Every text change
 * re-runs checkParams, which decides whether the next button is enabled. The SMS control validates
 * everything except the code, requests a code through DataManager and, on success, starts a
 * countdown that the handler drives by re-posting message 1 every second. The next button requires
 * that a code was requested and the agreement is ticked, then calls doPay. checkParams writes the
 * inputs into installPayRaramModel, which both the SMS request and the payment request send.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllInstalSmsRes;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;
import com.talvatia.pay.lib.quickpay.activity.QuickPayWebActivity;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.pay.payimpl.InstallPay;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;

/**
 * @desc : 分期支付信息验证页面
 */

public class InstallVerifyInfoActivity extends BaseTalvatiaActivity implements TextWatcher {


    /**
     * Countdown length in seconds; the handler ticks once every 1000 ms.
     */
    public static long MAX_SMS_TIME = 60;

    public ImageView payBankIv;
    public TextView payBankNameTv;
    public TextView payBankCardTv;

    public EditText nameEt;
    public EditText idCardEt;
    public EditText phoneEt;
    public EditText smsCodeEt;
    public TextView getSmsCodeTv;
    public ImageView agreementIv;
    public TextView agreementTv;
    public Button nextBtn;

    public TextView firstBindTipsTv;//首次绑定标题

    public InstallPayRaramModel installPayRaramModel;

    /**
     * Remaining seconds of the current countdown; reset to MAX_SMS_TIME on each successful code
     * request.
     */
    public long time = MAX_SMS_TIME;

    /**
     * Starting from 60, the first tick sets time to 59 and shows it, and each later tick re-posts
     * itself a second on, showing 58 down to 0. The tick that takes time to -1 re-enables the
     * button and posts nothing more, which ends the chain about 60 seconds after it started.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                time--;
                if (time < 0) {
                    getSmsCodeTv.setEnabled(true);
                    getSmsCodeTv.setText("获取验证码");
                } else {
                    getSmsCodeTv.setEnabled(false);
                    getSmsCodeTv.setText(time + "秒");
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            return false;
        }
    });

    /**
     * Stays true until a code request succeeds; the next button refuses to pay while it is true.
     */
    public boolean isFirstGetSms = true;
    /**
     * Starts ticked; only agreementIv toggles it.
     */
    public boolean isAgreement = true;
    public String fyAgrementUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_install_verify_info);
        initView();

        // initData writes into the views that initView looked up, so initView must run first.
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown does not keep updating views after the page is
        // gone.
        handler.removeMessages(1);
    }

    private void initView() {
        payBankIv = (ImageView) findViewById(R.id.payBankIv);
        payBankNameTv = (TextView) findViewById(R.id.payBankNameTv);
        payBankCardTv = (TextView) findViewById(R.id.payBankCardTv);
        nameEt = (EditText) findViewById(R.id.nameEt);
        idCardEt = (EditText) findViewById(R.id.idCardEt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        smsCodeEt = (EditText) findViewById(R.id.smsCodeEt);
        getSmsCodeTv = (TextView) findViewById(R.id.getSmsCodeTv);
        agreementIv = (ImageView) findViewById(R.id.agreementIv);
        agreementTv = (TextView) findViewById(R.id.agreementTv);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        firstBindTipsTv = (TextView) findViewById(R.id.firstBindTipsTv);


    }


    private void handleViewShow() {//一些控件显示隐藏的处理逻辑

        String bank_cd = installPayRaramModel.bank_cd;
        String bank_name = installPayRaramModel.bank_name;


        firstBindTipsTv.setVisibility(View.VISIBLE);

        // The link that agreementTv opens.
        fyAgrementUrl = QuickPayHelp.getFyInstallAgrementUrl();
    }

    private void initData() {
        Intent intent = getIntent();
        installPayRaramModel = (InstallPayRaramModel) intent.getSerializableExtra("installPayRaramModel");
        // The bank views are filled only when both the model and its rateListBean are present;
        // otherwise they keep their layout defaults.
        if (installPayRaramModel != null && installPayRaramModel.rateListBean != null) {
            InstallPayRaramModel model = installPayRaramModel;
            payBankIv.setImageResource(QuickPayHelp.getBankImageRes(model.bank_cd));
            payBankNameTv.setText(QuickPayHelp.getBankName(model.bank_cd));
            // With no card number, the card line is left as laid out.
            if (!TextUtils.isEmpty(model.cardNo)) {
                String maskedCardNo = QuickPayHelp.keepCardScreat(4, 4, model.cardNo);
                String cardType = QuickPayHelp.getCardTypeDes("02");
                payBankCardTv.setText(maskedCardNo + "(" + cardType + ")");
            }
        }
        handleViewShow();

    }

    private void setListener() {
        nameEt.addTextChangedListener(this);
        idCardEt.addTextChangedListener(this);
        phoneEt.addTextChangedListener(this);
        smsCodeEt.addTextChangedListener(this);
        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSms();//获取验证码
            }
        });
        smsCodeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().showSoftKeyBoard(smsCodeEt, InstallVerifyInfoActivity.this);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code-request check comes before the agreement check, so a user who has done
                // neither sees only the first message.
                if (isFirstGetSms) {
                    showMessage("请点击获取验证码");
                    return;
                }

                if (!isAgreement) {
                    showMessage("请先同意《支付服务协议》");
                    return;
                }
                ActivityManager.getInstance().hideSoftKeyBoard(smsCodeEt, InstallVerifyInfoActivity.this);//收起键盘
                doPay();
            }
        });
        agreementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the icon are flipped together so the tick shown always matches what
                // the next button checks.
                if (isAgreement) {
                    isAgreement = false;
                    agreementIv.setImageResource(R.drawable.talvatia_quickpay_uncheck);
                } else {
                    isAgreement = true;
                    agreementIv.setImageResource(R.drawable.talvatia_quickpay_checked);
                }
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallVerifyInfoActivity.this, QuickPayWebActivity.class);
                intent.putExtra("url", fyAgrementUrl);
                startActivity(intent);
            }
        });
    }


    //获取验证码
    private void doGetSmsCode(OnDataListener<AllInstalSmsRes> listener) {
        DataManager.getInstance().doAllInstalSms(installPayRaramModel, listener);
    }

    /**
     * Runs silently on every keystroke: the button is enabled only when all four fields, the code
     * included, pass.
     */
    private void checkIsPass() {
        boolean ispass = checkParams(true, false);
        if (ispass) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Trimmed inputs must have a non-empty name, an ID of exactly 18 characters, a phone of
     * exactly 11 and, when checkSmsCode is set, a code of 4 to 6 characters. For example, a
     * 17-character ID or a 3-character code fails. A message is shown only when isCallBack is
     * true. On failure it returns before touching the model, so the model keeps the values from
     * the last passing call.
     */
    private boolean checkParams(boolean checkSmsCode, boolean isCallBack) {
        String name = nameEt.getText().toString().trim();
        String idCard = idCardEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String code = smsCodeEt.getText().toString().trim();
        boolean idCardIsPass = true;
        boolean phoneIsPass = true;
        boolean smsCodeIsPass = true;
        if (checkSmsCode) {
            if (TextUtils.isEmpty(code) || code.length() < 4 || code.length() > 6) {
                smsCodeIsPass = false;
            }
        }
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            phoneIsPass = false;
        }
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            idCardIsPass = false;
        }
        if (TextUtils.isEmpty(name) || idCardIsPass == false || phoneIsPass == false || smsCodeIsPass == false) {
            if (isCallBack) {
                showMessage("有参数为空或格式不正确，请检查");
            }

            return false;
        }

        // On success all four values go into the shared model. When checkSmsCode is false, verCd
        // is still overwritten, possibly with an empty string.
        InstallPayRaramModel model = installPayRaramModel;
        model.name = name;
        model.idNo = idCard;
        model.mobile = phone;
        model.verCd = code;
        return true;
    }


    /**
     * Validates with visible errors but skips the code, since the code is what is being requested.
     */
    private void getSms() {
        boolean ispass = checkParams(false, true);
        if (!ispass) {
            return;
        }
        doGetSmsCode(new OnDataListener<AllInstalSmsRes>() {
            @Override
            public void callBack(HttpStatus<AllInstalSmsRes> response) {
                if (response.success) {
                    isFirstGetSms = false;
                    getSmsCodeTv.setEnabled(false);
                    time = MAX_SMS_TIME;
                    // Clearing any running chain before starting a new one keeps a repeat request
                    // from making two chains tick twice a second.
                    handler.removeMessages(1);
                    // The first tick comes after 100 ms, so the button shows 59 almost at once.
                    handler.sendEmptyMessageDelayed(1, 100);
                } else {
                    showMessage(response.msg);
                }
            }
        });
    }


    //点击下一步
    private void doPay() {
        // The payment sends the model as last filled by checkParams.
        DataManager.getInstance().doAllPay(new InstallPay(), installPayRaramModel.fuPayParamModel,
                null, installPayRaramModel, new OnDataListener<AllPayRes>() {
                    @Override
                    public void callBack(HttpStatus<AllPayRes> response) {
                        if (response.success) {
                            FUPayResultUtil.success(InstallVerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                        } else {
                            // These three response codes only show the server message, leaving
                            // this page open; other failures hand off to FUPayResultUtil.
                            if (response.obj != null && ("8110".equals(response.obj.resp_code) || "8143".equals(response.obj.resp_code) || "8010".equals(response.obj.resp_code))) {//交易失败
                                showMessage(response.msg);
                            } else {
                                // A failure with no message is resolved by querying the result,
                                // while a failure with a message is reported as failed with "3".
                                if (TextUtils.isEmpty(response.msg)) {//查询
                                    FUPayResultUtil.queryNetResult(InstallVerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                                } else {//交易失败
                                    FUPayResultUtil.fail(InstallVerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack(),
                                            response.msg, "3");
                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in any of the four watched fields re-evaluates the next button.
        checkIsPass();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
