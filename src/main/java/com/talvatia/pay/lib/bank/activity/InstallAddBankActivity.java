/*
 * Runs the installment-payment screen where the payer enters a credit card, identity details and
 * an SMS code, then submits the payment. A single InstallPayRaramModel collects data step by step:
 * the intent's pay model and rate plan at creation, the card number as it is typed, the bank code
 * after the card-BIN lookup, and the name, ID, phone and code once checkParams passes. When the
 * card field loses focus, the code runs a BIN lookup, then a saved-card lookup that may prefill
 * name and ID. The SMS request starts a 60-second countdown driven by a Handler. Submission sends
 * the same model to the pay call and sends the outcome to the SDK result callback.
 */
package com.talvatia.pay.lib.bank.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.dialog.CommomDialog;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.http.model.AllInstalSmsRes;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;
import com.talvatia.pay.lib.quickpay.activity.PDFFileLookActivity;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.pay.payimpl.InstallPay;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.talvatia.pay.utils.StringHelp;
import com.talvatia.pay.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The screen keeps its state in public fields, and the network callbacks read and change them
 * directly.
 */
public class InstallAddBankActivity extends BaseTalvatiaActivity {

    public TextView orderAmtTv, installAmtTv, installAmtFeeTv, installNumTv, installModeTv, installMchntFeeTv;
    public TextView installRateTv, getSmsCodeTv, bankNameTv,installUserFeeTv;
    public EditText bankCardEt, personNameEt, personIdEt, vailDateEt, cvnEt, personPhoneEt, smsEt;
    public LinearLayout vailDateLl, cvnLl, bankCardLl, bankXykLl;
    public ImageView bankBgLl,iconIv, checkImg, checkImg2, agreeImg;

    /**
     * Tracks which card-type tile is selected. It starts false, so onCreate highlights the
     * bankXykLl tile.
     */
    public boolean isBankCard = false;
    public boolean isAgree = false;
    /**
     * Rate plan taken from the incoming pay model. It may stay null, and then every installment
     * text view keeps its layout text.
     */
    public AllInstalRateRes.RateListBean installModel;
    /**
     * Request model shared by the BIN, saved-card, SMS and pay calls. Each call receives this same
     * instance, so fields set earlier travel with later requests.
     */
    public InstallPayRaramModel installPayRaramModel = new InstallPayRaramModel();


    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * Stays true until an SMS request succeeds, and blocks submission in checkParams. A pay
     * response with code 8143 sets it back to true.
     */
    public boolean isFirstGetSms = true;   //是否第一次获取验证码
    public static long MAX_SMS_TIME = 60;     //获取验证码冷却时间
    /**
     * Countdown value in seconds. It starts at 60, so showBackDialog treats the state before any
     * request as idle, not as counting down.
     */
    public long time = MAX_SMS_TIME;

    /**
     * Countdown loop: each message with what == 1 lowers time by one and posts the next one a
     * second later. After getSms sets time to 60, the ticks show 59 down to 0, and the tick after
     * 0 moves time to -1, which re-enables the button.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                time--;
                // Reached when time drops below zero. Nothing is posted again, so the loop stops
                // and time stays at -1 until the next request.
                if (time < 0) {
                    getSmsCodeTv.setEnabled(true);
                    setEditStatus(true);
                    getSmsCodeTv.setText("获取");
                } else {
                    getSmsCodeTv.setEnabled(false);
                    setEditStatus(false);
                    getSmsCodeTv.setText(time + "秒");
                    // Rescheduling itself is what keeps the countdown going. onDestroy removes
                    // these pending messages.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            return false;
        }
    });

    /**
     * true可编辑
     *
     * @param enable
     */
    private void setEditStatus(boolean enable) {
        // Called from the countdown with false on every tick, so card, name, ID and phone cannot
        // be edited while the code is counting down. They unlock on the tick that ends it.
        bankCardEt.setEnabled(enable);
        personNameEt.setEnabled(enable);
        personIdEt.setEnabled(enable);
        personPhoneEt.setEnabled(enable);
    }

    /**
     * If the "payModel" extra is missing or fails to cast, the exception is printed and model
     * stays null. Then none of the fields below are filled and
     * installPayRaramModel.fuPayParamModel stays unset.
     */
    private void initData() {
        FUPayParamModel model = null;
        try {
            model = (FUPayParamModel) getIntent().getSerializableExtra("payModel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            installPayRaramModel.fuPayParamModel = model;
            // Stores the rate plan both on the request model and in the field that the text views
            // read from.
            installModel = installPayRaramModel.rateListBean = model.installModel;
            orderAmtTv.setText(StringHelp.formatMoneyFen(model.orderAmt) + "元");
            if (installModel != null) {
                LogUtils.d("installModel:" + installModel.toString());
                // Amounts pass through StringHelp.formatMoneyFen before "元" is added. Installment
                // count, mode and yearly rate are shown without formatting.
                installAmtTv.setText(StringHelp.formatMoneyFen(installModel.instal_epay_amt) + "元");
                installAmtFeeTv.setText(StringHelp.formatMoneyFen(installModel.instal_epay_fee) + "元");
                installNumTv.setText(installModel.instal_num + "期");
                installModeTv.setText(installModel.isOneTimeFeeMode() ? "一次性收取" : "分期收取");
                installMchntFeeTv.setText(StringHelp.formatMoneyFen(installModel.instal_mchnt_fee) + "元");
                installUserFeeTv.setText(StringHelp.formatMoneyFen(installModel.instal_user_fee) + "元");
                installMchntFeeTv.setText(StringHelp.formatMoneyFen(installModel.instal_mchnt_fee) + "元");
                installRateTv.setText(installModel.instal_year_rate + "");
            }
            bankNameTv.setText(model.bankName);
            // The background image is chosen from the bank name in the pay model. queryCardBin
            // replaces it later only when no fixed bank code was given.
            bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(model.bankName));
            bankCardLl.setVisibility(View.GONE);
            //加载logo
            Glide.with(this).load(model.bankLogo).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(iconIv);
        }
    }

    /**
     * Only switches the look of the two tiles and records the choice. Both branches hide the CVN
     * and expiry rows, so neither choice shows extra inputs.
     */
    private void changeBankType(boolean isBankCard) {
        this.isBankCard = isBankCard;
        if (isBankCard) {
            bankCardLl.setBackgroundResource(R.drawable.bg_bank_check);
            checkImg.setImageResource(R.drawable.talvatia_icon_bank_select);
            checkImg2.setImageResource(R.drawable.talvatia_icon_bank_not_select);
            bankXykLl.setBackgroundResource(R.drawable.bg_bank_normal);
            //隐藏不可见
            cvnLl.setVisibility(View.GONE);
            vailDateLl.setVisibility(View.GONE);
        } else {
            bankCardLl.setBackgroundResource(R.drawable.bg_bank_normal);
            checkImg.setImageResource(R.drawable.talvatia_icon_bank_not_select);
            checkImg2.setImageResource(R.drawable.talvatia_icon_bank_select);
            bankXykLl.setBackgroundResource(R.drawable.bg_bank_check);
            cvnLl.setVisibility(View.GONE);
            vailDateLl.setVisibility(View.GONE);
        }
    }

    /**
     * The countdown starts only on a successful response. A failure shows the server message and
     * leaves time and the button unchanged.
     */
    private void getSms() {
        doGetSmsCode(new OnDataListener<AllInstalSmsRes>() {
            @Override
            public void callBack(HttpStatus<AllInstalSmsRes> httpStatus) {
                // Runs on every response, success or failure, before the result is checked.
                ClickUtils.initLastCliceTime();
                if (httpStatus.success) {
                    //首次后变为非第一次获取验证码
                    isFirstGetSms = false;
                    getSmsCodeTv.setEnabled(false);
                    // Resets time to 60 first, so the first tick, posted after 100 ms, shows 59.
                    time = MAX_SMS_TIME;
                    handler.sendEmptyMessageDelayed(1, 100);
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    /**
     * Finds every view and attaches every listener. onCreate calls it before initData, because
     * initData writes into these views.
     */
    private void initView() {
        //关闭当前
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        orderAmtTv = findViewById(R.id.orderAmtTv);
        installAmtTv = findViewById(R.id.installAmtTv);
        installAmtFeeTv = findViewById(R.id.installAmtFeeTv);
        installUserFeeTv = findViewById(R.id.installUserFeeTv);
        installNumTv = findViewById(R.id.installNumTv);
        installModeTv = findViewById(R.id.installModeTv);
        installMchntFeeTv = findViewById(R.id.installMchntFeeTv);
        installRateTv = findViewById(R.id.installRateTv);
        getSmsCodeTv = findViewById(R.id.getSmsCodeTv);
        bankCardEt = findViewById(R.id.bankCardEt);
        personNameEt = findViewById(R.id.personNameEt);
        personIdEt = findViewById(R.id.personIdEt);
        vailDateEt = findViewById(R.id.vailDateEt);
        cvnEt = findViewById(R.id.cvnEt);
        personPhoneEt = findViewById(R.id.personPhoneEt);
        smsEt = findViewById(R.id.smsEt);
        vailDateLl = findViewById(R.id.vailDateLl);
        bankBgLl = findViewById(R.id.bankBgLl);
        iconIv = findViewById(R.id.iconIv);
        bankNameTv = findViewById(R.id.bankNameTv);
        cvnLl = findViewById(R.id.cvnLl);
        bankCardLl = findViewById(R.id.bankCardLl);
        bankXykLl = findViewById(R.id.bankXykLl);
        checkImg = findViewById(R.id.checkImg);
        checkImg2 = findViewById(R.id.checkImg2);
        agreeImg = findViewById(R.id.agreeImg);

        bankCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBankType(true);
            }
        });
        bankXykLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBankType(false);
            }
        });
        agreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = !isAgree;
                agreeImg.setImageResource(isAgree ? R.drawable.talvatia_icon_bank_select : R.drawable.talvatia_bank_not_select);
            }
        });
        //提交订单
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: full field validation including the SMS code, then consent,
                // then a 5000 ms double-click guard. Only a request that passes all three reaches
                // doPay.
                if (!checkParams(true, true)) {
                    return;
                }
                if (!isAgree) {
                    ToastUtils.showToast("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick(5000)) {
                    return;
                }
                doPay();
            }
        });
        bankCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The BIN lookup runs only when focus leaves a non-empty card field. Typing alone
                // never calls the server.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(bankCardEt.getText().toString())) {
                        queryCardBin();
                    }
                }
            }
        });
        bankCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text is copied, so clearing the field (including the setText("")
                // in queryCardBin) leaves the last card number in installPayRaramModel.cardNo.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    installPayRaramModel.cardNo = editable.toString();
                }
            }
        });
        //获取验证码
        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request skips the code check (checksms false) but still needs all other
                // fields valid and consent given. checkParams copies those fields into the model
                // before doGetSmsCode sends it.
                if (!checkParams(false, true)) {
                    return;
                }
                if (!isAgree) {
                    ToastUtils.showToast("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                getSms();
            }
        });
        //协议页面展示
        findViewById(R.id.agreePickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = QuickPayHelp.getFyInstallAgrementUrl();
                PDFFileLookActivity.toThere(InstallAddBankActivity.this, url);
            }
        });
    }

    /**
     * 查询卡bin
     */
    private void queryCardBin() {
        // First step of the card chain: it checks the card against any fixed bank, rejects
        // non-credit cards, stores bank_cd and bank_name, then runs queryBindCard. A rejection
        // clears the field and stops the chain.
        DataManager.getInstance().doAllQuickBin(installPayRaramModel, new OnDataListener<AllQuickBinRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBinRes> httpStatus) {
                if (httpStatus.success) {
                    AllQuickBinRes allQuickBinRes = httpStatus.obj;
                    if (allQuickBinRes != null) {
                        //如果是固定的bank，那么判断bin与bank是否一致
                        if (!TextUtils.isEmpty(installPayRaramModel.fuPayParamModel.bankCd)
                                && !QuickPayHelp.getInsCdSub(allQuickBinRes.ins_cd).equals(QuickPayHelp.getInsCdSub(installPayRaramModel.fuPayParamModel.bankCd))) {
                            showMessage("该卡号不属于" + installPayRaramModel.fuPayParamModel.bankName + ",请重新输入");
                            bankCardEt.setText("");
                        } else if (!allQuickBinRes.isCreditCard()) {
                            showMessage("不支持借记卡");
                            bankCardEt.setText("");
                        } else {
                            //如果是不限制银行卡
                            if (TextUtils.isEmpty(installPayRaramModel.fuPayParamModel.bankCd)) {
                                bankNameTv.setText(allQuickBinRes.card_nm);
                                iconIv.setImageResource(QuickPayHelp.getBankImageRes(allQuickBinRes.ins_cd));
                                bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(QuickPayHelp.getBankName(allQuickBinRes.ins_cd)));
                            }
                            installPayRaramModel.bank_cd = allQuickBinRes.ins_cd;
                            installPayRaramModel.bank_name = allQuickBinRes.card_nm;

                            //查询已绑定的要素
                            queryBindCard();
                        }
                    } else {
                        showMessage(getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    /**
     * 查询卡包
     */
    private void queryBindCard() {
        // Prefills name and ID only when card_st is "1", and each field only if the response value
        // is not empty. A failed call or other status changes nothing and shows no message.
        DataManager.getInstance().doAllQuickBind(installPayRaramModel, new OnDataListener<AllQuickBindRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBindRes> httpStatus) {
                if (httpStatus.success) {
                    AllQuickBindRes allQuickBindRes = httpStatus.obj;
                    if (allQuickBindRes != null && "1".equals(allQuickBindRes.card_st)) {
                        if (!TextUtils.isEmpty(allQuickBindRes.user_name)) {
                            personNameEt.setText(allQuickBindRes.user_name);
                        }
                        if (!TextUtils.isEmpty(allQuickBindRes.cert_no)) {
                            personIdEt.setText(allQuickBindRes.cert_no);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param onDataListener
     */
    private void doGetSmsCode(OnDataListener<AllInstalSmsRes> onDataListener) {
        // Sends the whole shared model, so it carries whatever checkParams and queryCardBin have
        // stored before.
        DataManager.getInstance().doAllInstalSms(installPayRaramModel, onDataListener);
    }

    /**
     * Result handling: a successful call with order_st "1" reports success. A successful call with
     * any other status reports failure with code "1". A failed call with resp_code 8110, 8143 or
     * 8010 shows the message and stays on the screen. Any other failure asks the result utility
     * for a network result query when the message is empty, or reports failure with code "3".
     */
    private void doPay() {
        DataManager.getInstance().doAllPay(new InstallPay(), installPayRaramModel.fuPayParamModel, null, installPayRaramModel, new OnDataListener<AllPayRes>() {
            @Override
            public void callBack(HttpStatus<AllPayRes> httpStatus) {
                AllPayRes allPayRes = httpStatus.obj;
                // Called before the result is checked, as in getSms, so it runs for every outcome.
                ClickUtils.initLastCliceTime();
                if (httpStatus.success) {
                    if (allPayRes != null
                            && "1".equals(allPayRes.order_st)) {
                        FUPayResultUtil.success(InstallAddBankActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                    } else {
                        FUPayResultUtil.fail(InstallAddBankActivity.this, FUPayManager.getInstance().getFUPayCallBack(), httpStatus.msg, "1");
                    }
                } else {
                    if (allPayRes != null && (
                            "8110".equals(allPayRes.resp_code)
                                    || "8143".equals(allPayRes.resp_code)
                                    || "8010".equals(allPayRes.resp_code))) {
                        showMessage(httpStatus.msg);
                        //需要重新获取验证码
                        if ("8143".equals(allPayRes.resp_code)) {
                            isFirstGetSms = true;
                            time = 0;
                            smsEt.setText("");
                        }
                    } else {
                        if (TextUtils.isEmpty(httpStatus.msg)) {
                            FUPayResultUtil.queryNetResult(InstallAddBankActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                        } else {
                            FUPayResultUtil.fail(InstallAddBankActivity.this, FUPayManager.getInstance().getFUPayCallBack(), httpStatus.msg, "3");
                        }
                    }
                }

            }
        });
    }

    /**
     * 校验参数 检查传入配置是否正确
     *
     * @return true 校验通过
     */
    private boolean checkParams(boolean checksms, boolean showMessage) {
        // Checks run in a fixed order and stop at the first failure. An 18-character ID with a
        // wrong digit passes, because only length is checked after trim. A phone of "1380000000"
        // (10 characters) fails on length.
        String bankCard = bankCardEt.getText().toString().trim();
        String personName = personNameEt.getText().toString().trim();
        String personId = personIdEt.getText().toString().trim();
        String phone = personPhoneEt.getText().toString().trim();
        String sms = smsEt.getText().toString().trim();

        if (TextUtils.isEmpty(bankCard)) {
            if (showMessage) {
                showMessage("银行卡卡号不能为空");
            }
            return false;
        }
        if (TextUtils.isEmpty(personName)) {
            if (showMessage) {
                showMessage("姓名不能为空");
            }
            return false;
        }
        if (TextUtils.isEmpty(personId)) {
            if (showMessage) {
                showMessage("身份证不能为空");
            }
            return false;
        }
        if (personId.length() != 18) {
            if (showMessage) {
                showMessage("身份证长度不正确");
            }
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            if (showMessage) {
                showMessage("手机号不能为空");
            }
            return false;
        }
        if (phone.length() != 11) {
            if (showMessage) {
                showMessage("手机号长度不正确");
            }
            return false;
        }
        //提交时校验验证码
        if (checksms) {
            // This message is shown even when showMessage is false, unlike the other checks.
            if (isFirstGetSms) {
                showMessage("请点击获取验证码");
                return false;
            }
            if (TextUtils.isEmpty(sms)) {
                if (showMessage) {
                    showMessage("验证码不能为空");
                }
                return false;
            }
        }
        // The model is written only after every check passes. When checksms is false, verCd
        // receives whatever the code field holds, possibly an empty string.
        installPayRaramModel.name = personName;
        installPayRaramModel.idNo = personId;
        installPayRaramModel.mobile = phone;
        installPayRaramModel.verCd = sms;


        return true;
    }

    private void showBackDialog() {
        // The confirm dialog appears only while the countdown runs (1 to 59). At 60 (idle, or just
        // before the first tick), at 0, or at -1, the screen closes at once.
        if (time > 0 && time < MAX_SMS_TIME) {
            CommomDialog dialog = new CommomDialog(this, "正在发送短信，是否换银行？");
            dialog.setTitle("提示");
            dialog.setPositiveButton("确定");
            dialog.setNegativeButton("取消");
            dialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    LogUtils.d("confirm:" + confirm);
                    if (confirm) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Both exit paths set isToNextPage before finish(). Cancelling the dialog
                        // does neither, so the screen stays.
                        isToNextPage = true;
                        finish();
                    }
                }
            });
            dialog.show();
        } else {
            isToNextPage = true;
            finish();
        }
    }

    /**
     * Views must exist before initData fills them. changeBankType runs last, so the default tile
     * selection is drawn over the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_add_bank);
        initView();
        initData();
        changeBankType(isBankCard);
    }

    @Override
    public void onDestroy() {
        // Removes any pending countdown tick, so the handler cannot change views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
