/*
 * Collects the cardholder's name, ID number, phone number and SMS code for a quick-pay card
 * payment, then requests the code and submits the payment. onCreate binds the views, fills them
 * from the QuickPayRaramModel passed in the launching intent, and attaches listeners. Each edit
 * re-runs checkParams, which enables the next button and copies valid input into that shared
 * model. getSms validates everything except the code, calls the order or resend endpoint and
 * starts the countdown handler. The next button needs a successful SMS request and agreement
 * consent before doPay sends the model and routes the result to success, a message, a result query
 * or failure.
 */
package com.talvatia.pay.lib.quickpay.activity;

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
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.http.model.AllQuickOrderRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.quickpay.QuickPayRaramModel;
import com.talvatia.pay.lib.quickpay.help.AmtHelps;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.pay.payimpl.QuickPay;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;

/**
 * Implements TextWatcher so the four input fields share one listener that re-validates the form on
 * every edit.
 */
public class VerifyInfoActivity extends BaseTalvatiaActivity implements TextWatcher {

    public ImageView payBankIv;
    public TextView payBankNameTv, payBankCardTv;
    public TextView firstBindTipsTv;
    public EditText nameEt, idCardEt, phoneEt, smsCodeEt;
    public Button nextBtn;
    public TextView getSmsCodeTv;
    public ImageView agreementIv;
    public TextView agreementTv, bankAgreementTv;
    public EditText amtEt;

    public QuickPayRaramModel quickPayRaramModel;

    /**
     * Countdown length in seconds before another SMS code can be requested; time is reset to it
     * after each successful request.
     */
    public static long MAX_SMS_TIME = 180;
    public long time = MAX_SMS_TIME;
    /**
     * Each message with what 1 lowers time and reposts itself after 1000 ms until time goes below
     * zero, then re-enables the button. Starting from 180, the first tick shows 179秒, and the tick
     * that takes time to -1 restores the label about 180 seconds later.
     */
    public Handler handler = new Handler(new Handler.Callback() {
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
     * Stays true until the first SMS request succeeds. It chooses the order or resend endpoint in
     * doGetSmsCode and makes the next button refuse to pay.
     */
    public boolean isFirstGetSms = true;
    //协议是否同意，默认同意
    public boolean isAgreement = true;

    /**
     * Filled by handleViewShow and opened in QuickPayWebActivity when the matching agreement text
     * is tapped. An empty bank URL hides the bank link.
     */
    public String fyAgrementUrl = "";
    public String bankAgrementUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_quickpay_verify_info);
        // Views must be bound before initData writes to them. Text watchers are attached
        // afterwards, so prefilled name and ID text does not trigger validation.
        initView();
        initData();
        setListener();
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
        bankAgreementTv = (TextView) findViewById(R.id.bankAgreementTv);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        amtEt = (EditText) findViewById(R.id.amtEt);
        firstBindTipsTv = findViewById(R.id.firstBindTipsTv);

    }

    private void initData() {
        Intent intent = getIntent();
        quickPayRaramModel = (QuickPayRaramModel) intent.getSerializableExtra("quickPayRaramModel");
        if (quickPayRaramModel != null) {
            AllQuickBinRes allQuickBinRes = quickPayRaramModel.cardBinQueryRes;
            if (allQuickBinRes != null) {
                // The institution code from the card BIN query picks both the bank logo and the
                // bank name.
                payBankIv.setImageResource(QuickPayHelp.getBankImageRes(quickPayRaramModel.cardBinQueryRes.ins_cd));
                payBankNameTv.setText(QuickPayHelp.getBankName(quickPayRaramModel.cardBinQueryRes.ins_cd));

                if (!TextUtils.isEmpty(quickPayRaramModel.cardNo)) {
                    // The card line shows the masked card number followed by the card type
                    // description in parentheses. It is shown only when a card number is present.
                    String maskedCardNo = QuickPayHelp.keepCardScreat(4, 4, quickPayRaramModel.cardNo);
                    String cardTypeDes = QuickPayHelp.getCardTypeDes(quickPayRaramModel.cardBinQueryRes.card_type);
                    payBankCardTv.setText(maskedCardNo + "(" + cardTypeDes + ")");
                }
            }
        }

        handleViewShow();

        // orderAmt is a long amount in fen, shown here in yuan with two decimals.
        amtEt.setText(AmtHelps.getYuanStrWith2(quickPayRaramModel.fuPayParamModel.orderAmt) + "元");

        // For an already bound card, the name and ID number come from the bind query and are
        // locked so they cannot be edited.
        if (quickPayRaramModel.isBindCard) {
            AllQuickBindRes userInfoParams = quickPayRaramModel.bindCardQueryRes;
            if (userInfoParams != null && userInfoParams != null) {
                nameEt.setText(userInfoParams.user_name + "");
                idCardEt.setText(userInfoParams.cert_no + "");
                nameEt.setEnabled(false);
                idCardEt.setEnabled(false);
            }
        }

    }

    /**
     * 处理展示内容
     */
    private void handleViewShow() {
        String ins_cd = quickPayRaramModel.cardBinQueryRes.ins_cd;
        String card_nm = quickPayRaramModel.cardBinQueryRes.card_nm;
        String card_type = quickPayRaramModel.cardBinQueryRes.card_type;
        //是否是借记卡
        boolean isDC = "01".equals(card_type) ? true : false;

        // Bound cards hide the first-bind tip. Unbound cards show it, and only non-debit unbound
        // cards request visible CVN and date views.
        if (quickPayRaramModel.isBindCard) {
            firstBindTipsTv.setVisibility(View.GONE);
            showCvnDateView(View.GONE);
        } else {
            firstBindTipsTv.setVisibility(View.VISIBLE);
            if (isDC) {
                showCvnDateView(View.GONE);
            } else {
                showCvnDateView(View.VISIBLE);
            }
        }

        //支付服务协议
        this.fyAgrementUrl = QuickPayHelp.getFyAgrementUrl();

        //银行协议
        this.bankAgrementUrl = QuickPayHelp.getBankAgrementUrl(ins_cd, isDC);
        // The bank agreement link appears only when QuickPayHelp returns a URL for this bank and
        // card type.
        if (TextUtils.isEmpty(bankAgrementUrl)) {
            bankAgreementTv.setVisibility(View.GONE);
        } else {
            bankAgreementTv.setVisibility(View.VISIBLE);
            bankAgreementTv.setText(QuickPayHelp.getBankAgrementName(ins_cd, isDC, card_nm));
        }
    }

    private void showCvnDateView(int visibility) {
    }

    private void setListener() {
        nameEt.addTextChangedListener(this);
        idCardEt.addTextChangedListener(this);
        phoneEt.addTextChangedListener(this);
        smsCodeEt.addTextChangedListener(this);

        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSms();
            }
        });

        smsCodeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the code field explicitly brings up the soft keyboard.
                ActivityManager.getInstance().showSoftKeyBoard(smsCodeEt, VerifyInfoActivity.this);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text validation alone can enable this button, so these checks also require a
                // successful SMS request and agreement consent. Only then is the keyboard hidden
                // and payment sent.
                if (isFirstGetSms) {
                    showMessage("请点击获取验证码");
                    return;
                }
                if (!isAgreement) {
                    showMessage("请先同意《支付服务协议》");
                    return;
                }
                ActivityManager.getInstance().hideSoftKeyBoard(smsCodeEt, VerifyInfoActivity.this);
                doPay();
            }
        });

        agreementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles consent and its icon. The checked default matches isAgreement starting
                // as true.
                if (isAgreement) {//同意---》点击不同意
                    isAgreement = false;
                    agreementIv.setImageResource(R.drawable.talvatia_quickpay_uncheck);
                } else {//不同意----》点击同意
                    isAgreement = true;
                    agreementIv.setImageResource(R.drawable.talvatia_quickpay_checked);
                }
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyInfoActivity.this, QuickPayWebActivity.class);
                intent.putExtra("url", fyAgrementUrl);
                startActivity(intent);
            }
        });

        bankAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyInfoActivity.this, QuickPayWebActivity.class);
                intent.putExtra("url", bankAgrementUrl);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the handler does not touch views after the activity
        // is destroyed.
        handler.removeMessages(1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after every keystroke in any of the four watched fields.
        checkIsPass();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void checkIsPass() {
        // Requires a non-empty SMS code, so the button stays disabled until one has been typed.
        if (checkParams(true, false)) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when the name is non-empty, the ID number is exactly 18 characters and the
     * phone is exactly 11 characters. The SMS code must also be non-empty when isCheckSms is set.
     * For example, a 10-digit phone fails. On success the trimmed values are written into the
     * shared model, so doPay sends the input from the last successful check. isShowDialog decides
     * whether a failure shows a message.
     */
    private boolean checkParams(boolean isCheckSms, boolean isShowDialog) {

        String name = nameEt.getText().toString().trim();
        String idCard = idCardEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String smsCode = smsCodeEt.getText().toString().trim();

        boolean smsCodeRes = true;
        if (isCheckSms) {
            smsCodeRes = !TextUtils.isEmpty(smsCode);
        }
        boolean phoneRes = !TextUtils.isEmpty(phone) && phone.length() == 11;
        boolean idCardRes = !TextUtils.isEmpty(idCard) && idCard.length() == 18;

        if (TextUtils.isEmpty(name) || !idCardRes || !phoneRes || !smsCodeRes) {
            if (isShowDialog) {
                showMessage("有参数为空或格式不正确，请检查");
            }
            return false;
        }


        // CVN and expiry date are always cleared here, whatever card type is in use.
        quickPayRaramModel.cvn = "";
        quickPayRaramModel.date = "";
        quickPayRaramModel.name = name;
        quickPayRaramModel.idNo = idCard;
        quickPayRaramModel.mobile = phone;
        quickPayRaramModel.verCd = smsCode;

        return true;
    }

    /**
     * 判断是否需要发送前置订单短信
     */
    private void doGetSmsCode(OnDataListener<AllQuickOrderRes> listener) {
        // The first request goes through doAllQuickOrder. Later resends after a success go through
        // doAllQuickSms, and both report to the same listener.
        if (isFirstGetSms) {
            DataManager.getInstance().doAllQuickOrder(quickPayRaramModel, listener);
        } else {
            DataManager.getInstance().doAllQuickSms(quickPayRaramModel, listener);
        }
    }

    /**
     * 发送短信
     */
    private void getSms() {
        // Validates every field except the code, which cannot exist yet. A failure shows a message
        // and sends nothing.
        if (!checkParams(false, true)) {
            return;
        }
        doGetSmsCode(new OnDataListener<AllQuickOrderRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickOrderRes> httpStatus) {
                if (httpStatus.success) {
                    // On success, later requests switch to the resend endpoint and the countdown
                    // restarts from MAX_SMS_TIME. Removing pending ticks first keeps two chains
                    // from running, which would drop the count twice per second.
                    isFirstGetSms = false;
                    getSmsCodeTv.setEnabled(false);
                    time = MAX_SMS_TIME;
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 100);
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    /**
     * 发起支付
     */
    private void doPay() {
        // Sends the payment with a new QuickPay, the order parameters and the filled model.
        // Success reports through the callback registered with FUPayManager.
        DataManager.getInstance().doAllPay(new QuickPay(), quickPayRaramModel.fuPayParamModel, quickPayRaramModel, null, new OnDataListener<AllPayRes>() {
            @Override
            public void callBack(HttpStatus<AllPayRes> httpStatus) {
                if (httpStatus.success) {
                    FUPayResultUtil.success(VerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                } else {
                    AllPayRes payRes = httpStatus.obj;
                    // These three response codes only show the message and leave the user on this
                    // screen to correct input. Any other failure with an empty message queries the
                    // network result; with a message it is reported as a failure with code "3".
                    if (payRes != null && ("8110".equals(payRes.resp_code) || "8143".equals(payRes.resp_code) || "8010".equals(payRes.resp_code))) {
                        showMessage(httpStatus.msg);
                    } else {
                        if (TextUtils.isEmpty(httpStatus.msg)) {
                            FUPayResultUtil.queryNetResult(VerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                        } else {
                            FUPayResultUtil.fail(VerifyInfoActivity.this, FUPayManager.getInstance().getFUPayCallBack(), httpStatus.msg, "3");
                        }
                    }
                }
            }
        });
    }
}
