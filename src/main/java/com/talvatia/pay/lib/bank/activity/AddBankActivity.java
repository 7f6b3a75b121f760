/*
 * Collects a bank card and cardholder details for a quick-pay binding and payment, then submits
 * the payment. onCreate binds views, reads the payment parameters passed in the launching intent
 * and applies the allowed card type. When the card field loses focus, a card-bin query checks the
 * card against the passed bank and card type, then chains a bind query that can prefill the name
 * and ID number. A successful SMS request starts a one-second countdown driven by the handler, and
 * submit validates every field before doPay reports the outcome through FUPayResultUtil. All
 * requests share quickPayRaramModel, which the text watcher, checkParams and the query callbacks
 * fill in.
 */
package com.talvatia.pay.lib.bank.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.dialog.CommomDialog;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.http.model.AllQuickOrderRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.quickpay.QuickPayRaramModel;
import com.talvatia.pay.lib.quickpay.activity.QuickPayWebActivity;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.pay.payimpl.QuickPay;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.talvatia.pay.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 添加银行卡页面
 */
public class AddBankActivity extends BaseTalvatiaActivity {

    /**
     * True means the debit-card option (借记卡) is selected and false means credit card; initData may
     * force it from bankType, and changeBankType keeps it in step with the two option rows.
     */
    public boolean isBankCard = true;
    /**
     * Flipped by tapping agreeImg; both the SMS request and submit refuse to proceed while it is
     * false.
     */
    public boolean isAgree = false;
    public ImageView checkImg, checkImg2, agreeImg;
    public ImageView bankBgLl;
    public ImageView iconIv;
    public TextView bankNameTv;
    public LinearLayout cvnLl;
    public LinearLayout bankCardLl, bankXykLl;
    /**
     * The one request model passed to every DataManager call. cardNo comes from the text watcher,
     * name, idNo, mobile and verCd from a passing checkParams, fuPayParamModel from initData, and
     * the two query results from their callbacks.
     */
    public QuickPayRaramModel quickPayRaramModel = new QuickPayRaramModel();
    public EditText bankCardEt, personNameEt, personIdEt, vailDateEt, cvnEt, personPhoneEt, smsEt;

    public TextView getSmsCodeTv;
    /**
     * Stays true until an SMS request succeeds; while true, checkParams(true, ...) blocks payment
     * and shows its message even when isShowToast is false.
     */
    public boolean isFirstGetSms = true;

    /**
     * Countdown length in seconds after a successful SMS request.
     */
    public static long MAX_SMS_TIME = 60;
    /**
     * Seconds left in the countdown. It starts equal to MAX_SMS_TIME, so showBackDialog treats
     * that value as no countdown running, and it ends at -1.
     */
    public long time = MAX_SMS_TIME;

    public TextView goSqTv;
    public LinearLayout sqLl;
    public LinearLayout vailDateLl;

    /**
     * The handler is built during activity construction on the main thread, so ticks run there.
     * Message 1 is a countdown tick: with time at 60, the first tick shows 59秒, and each later
     * tick reposts itself one second on. After the tick that shows 0秒, the next one drops time to
     * -1, re-enables the button and fields, and stops reposting.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                time--;
                if (time < 0) {
                    getSmsCodeTv.setEnabled(true);
                    setEditStatus(true);
                    getSmsCodeTv.setText("获取");
                } else {
                    getSmsCodeTv.setEnabled(false);
                    setEditStatus(false);
                    getSmsCodeTv.setText(time + "秒");
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_add_bank);
        // initView must run first because initData and changeBankType write to the views it looks
        // up.
        initView();
        initData();
        // Runs after initData so that a card type forced by bankType is drawn on screen.
        changeBankType(isBankCard);
    }

    /**
     * Locks the card, name, ID and phone fields while the countdown runs, so those details stay as
     * they were when the code was requested. The validity date, CVN and SMS fields stay editable.
     */
    private void setEditStatus(boolean isEnable) {
        bankCardEt.setEnabled(isEnable);
        personNameEt.setEnabled(isEnable);
        personIdEt.setEnabled(isEnable);
        personPhoneEt.setEnabled(isEnable);
    }

    private void handleSqView() {
        try {
            // The notice text is exactly 39 characters long, so offset 39 is where the appended
            // link text begins. The first span grays the notice and the second colours the link
            // red.
            SpannableStringBuilder builder = new SpannableStringBuilder("因招商银行特殊要求凡借记卡快捷支付需招商银行官网签约，签约完成之后才可以付款。");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.talvatia_gray_light2)), 0, 39, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append("去签约");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.talvatia_red_light)), 39, builder
                    .length(), Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            goSqTv.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
            // If styling throws, the same notice and link are shown as plain text.
            goSqTv.setText("因招商银行特殊要求凡借记卡快捷支付需招商银行官网签约，签约完成之后才可以付款。" + "去签约");
        }
    }

    private void initData() {
        FUPayParamModel fuPayParamModel = null;

        // A missing extra or one of another type leaves fuPayParamModel null. The method then
        // returns early, and the focus listener will never start a card-bin query.
        try {
            Intent intent = getIntent();
            fuPayParamModel = (FUPayParamModel) intent.getSerializableExtra("payModel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fuPayParamModel == null) return;

        quickPayRaramModel.fuPayParamModel = fuPayParamModel;
        bankNameTv.setText(fuPayParamModel.bankName);
        // The card background image is picked from the passed bank name.
        bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(fuPayParamModel.bankName));
        //银行卡和信用卡显示限制
        if ("1".equals(fuPayParamModel.bankType)) {
            //只能用借记卡
            isBankCard = true;
            bankXykLl.setVisibility(View.GONE);
        } else if ("2".equals(fuPayParamModel.bankType)) {
            //只能用信用卡
            isBankCard = false;
            bankCardLl.setVisibility(View.GONE);
        }

        // Loads the bank logo into iconIv. Both listener callbacks return false, so Glide still
        // delivers the image or the error to the target as usual.
        Glide.with(this).load(fuPayParamModel.bankLogo).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean
                    isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                return false;
            }
        }).into(iconIv);
    }

    private void initView() {

        // The back icon shares the system back path, so an active countdown asks for confirmation
        // in both cases.
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });

        getSmsCodeTv = findViewById(R.id.getSmsCodeTv);
        bankCardEt = findViewById(R.id.bankCardEt);
        goSqTv = findViewById(R.id.goSqTv);
        sqLl = findViewById(R.id.sqLl);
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

        //借记卡
        bankCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBankType(true);
            }
        });
        //信用卡
        bankXykLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBankType(false);
            }
        });
        // Toggles the agreement flag and swaps its tick icon to match.
        agreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = !isAgree;
                agreeImg.setImageResource(isAgree ? R.drawable.talvatia_icon_bank_select : R.drawable.talvatia_bank_not_select);
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full validation, including the SMS code, comes before the agreement check. A
                // 5000 ms double-click guard then stops a second payment request; doPay's callback
                // calls ClickUtils.initLastCliceTime once the result arrives.
                if (!checkParams(true, true))
                    return;
                if (!isAgree) {
                    ToastUtils.showToast("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick(5000))
                    return;
                doPay();
            }
        });

        bankCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The card-bin query runs only when focus leaves a non-empty card field and
                // payment parameters were received, because queryCardBin dereferences
                // fuPayParamModel without checking it.
                if (!hasFocus) {
                    String cardNo = bankCardEt.getText().toString();
                    if (!TextUtils.isEmpty(cardNo) && quickPayRaramModel.fuPayParamModel != null) {
                        queryCardBin();
                    }
                }
            }
        });

        bankCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is copied, so clearing the field, as queryCardBin does on
                // rejection, leaves the last non-empty number in cardNo.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    quickPayRaramModel.cardNo = s.toString();
                }
            }
        });


        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS requests validate card, name, ID and phone but not the SMS code (isFromPay
                // is false), then need agreement and pass the default double-click guard.
                if (!checkParams(false, true)) return;
                if (!isAgree) {
                    ToastUtils.showToast("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick())
                    return;
                getSms();
            }
        });

        //去签约
        sqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing needs the same fields as an SMS request but no agreement. A successful
                // response with a page_url opens QuickPayWebActivity on that URL; a success
                // without one does nothing visible.
                if (!checkParams(false, true))
                    return;
                if (ClickUtils.isFastDoubleClick())
                    return;
                //去签约
                DataManager.getInstance().doAllQuickSign(quickPayRaramModel, new OnDataListener<AllQuickOrderRes>() {
                    @Override
                    public void callBack(HttpStatus<AllQuickOrderRes> httpStatus) {
                        if (httpStatus.success) {
                            AllQuickOrderRes res = httpStatus.obj;
                            if (res != null && !TextUtils.isEmpty(res.page_url)) {
                                String url = res.page_url;
                                // Defaults to an empty string, so the web page always receives the
                                // epccGwMsg extra.
                                String epccGwMsg = "";
                                if (res.page_map != null && !TextUtils.isEmpty(res.page_map.epccGwMsg)) {
                                    epccGwMsg = res.page_map.epccGwMsg;
                                }
                                LogUtils.d("url:" + url);
                                Intent intent = new Intent(AddBankActivity.this, QuickPayWebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("epccGwMsg", epccGwMsg);
                                startActivity(intent);
                            }
                        } else {
                            showMessage(httpStatus.msg);
                        }
                    }
                });
            }
        });

        findViewById(R.id.agreePickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page gets the institution code and card name from the card-bin
                // result when present. Each falls back separately to the passed bankCd or bankName
                // when empty, so before any card-bin query it uses only the passed values.
                String insCd = "";
                String bankName = "";
                if (quickPayRaramModel != null && quickPayRaramModel.cardBinQueryRes != null) {
                    insCd = quickPayRaramModel.cardBinQueryRes.ins_cd;
                    bankName = quickPayRaramModel.cardBinQueryRes.card_nm;
                }
                if (TextUtils.isEmpty(insCd) && quickPayRaramModel.fuPayParamModel != null) {
                    insCd = quickPayRaramModel.fuPayParamModel.bankCd;
                }
                if (TextUtils.isEmpty(bankName) && quickPayRaramModel.fuPayParamModel != null) {
                    bankName = quickPayRaramModel.fuPayParamModel.bankName;
                }
                AgreePickActivity.toThree(AddBankActivity.this, insCd, bankName);
            }
        });

        handleSqView();
    }

    /**
     * Called only from an accepted card-bin result. card_st "1" marks the card as already bound;
     * then any non-empty user_name and cert_no returned fill the name and ID fields. The result is
     * stored in the model either way.
     */
    private void queryBindCard() {
        DataManager.getInstance().doAllQuickBind(quickPayRaramModel, new OnDataListener<AllQuickBindRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBindRes> httpStatus) {
                if (httpStatus.success) {
                    AllQuickBindRes res = httpStatus.obj;
                    if (res != null) {
                        quickPayRaramModel.isBindCard = "1".equals(res.card_st);
                        quickPayRaramModel.bindCardQueryRes = res;
                        if (quickPayRaramModel.isBindCard) {
                            if (!TextUtils.isEmpty(res.user_name))
                                personNameEt.setText(res.user_name);
                            if (!TextUtils.isEmpty(res.cert_no))
                                personIdEt.setText(res.cert_no);
                        }

                    } else {
                        showMessage(AddBankActivity.this.getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    /**
     * Precondition: fuPayParamModel is non-null, as the focus listener ensures.
     */
    private void queryCardBin() {
        DataManager.getInstance().doAllQuickBin(quickPayRaramModel, new OnDataListener<AllQuickBinRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBinRes> httpStatus) {
                // Hiding the sign row first means it is visible only after an accepted debit card
                // whose issuer passes QuickPayHelp.isZsBank.
                sqLl.setVisibility(View.GONE);
                if (httpStatus.success) {
                    AllQuickBinRes res = httpStatus.obj;
                    if (res != null) {
                        // Checks run in order, and the first that fails clears the card field and
                        // skips the bind query. If a bankCd was passed, the issuer codes after
                        // getInsCdSub must match. For example, with bankType "1" and a credit-card
                        // result, the user sees 不支持信用卡 and must re-enter the card.
                        if (!TextUtils.isEmpty(quickPayRaramModel.fuPayParamModel.bankCd) && !QuickPayHelp
                                .getInsCdSub(res
                                .ins_cd).equals
                                (QuickPayHelp.getInsCdSub(quickPayRaramModel.fuPayParamModel.bankCd))) {
                            showMessage("卡号不正确,请重新输入");
                            bankCardEt.setText("");
                        } else if (!TextUtils.isEmpty(quickPayRaramModel.fuPayParamModel.bankType)
                                && res.isCreditCard() && "1".equals(quickPayRaramModel.fuPayParamModel.bankType)) {
                            showMessage("不支持信用卡");
                            bankCardEt.setText("");
                        } else if (!TextUtils.isEmpty(quickPayRaramModel.fuPayParamModel.bankType)
                                && !res.isCreditCard() && "2".equals(quickPayRaramModel.fuPayParamModel.bankType)) {
                            showMessage("不支持借记卡");
                            bankCardEt.setText("");
                        } else {
                            // An accepted card switches the type option to match the card itself.
                            if (res.isCreditCard()) {
                                changeBankType(false);
                            } else {
                                changeBankType(true);
                                //处理只有招行的时候 需展示 去签约
                                if (QuickPayHelp.isZsBank(res.ins_cd)) sqLl.setVisibility(View.VISIBLE);
                            }
                            // The header shows the card's own bank only when no bankCd was passed;
                            // otherwise it keeps the bank set in initData.
                            if (TextUtils.isEmpty(quickPayRaramModel.fuPayParamModel.bankCd)) {
                                bankNameTv.setText(res.card_nm);
                                iconIv.setImageResource(QuickPayHelp.getBankImageRes(res.ins_cd));
                                bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(QuickPayHelp.getBankName(res
                                        .ins_cd)));
                            }
                            quickPayRaramModel.cardBinQueryRes = res;
                            queryBindCard();
                        }

                    } else {
                        showMessage(AddBankActivity.this.getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    private void getSms() {
        doGetSmsCode(new OnDataListener<AllQuickOrderRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickOrderRes> httpStatus) {
                // Resets the click timer on every response, so a failed request can be retried
                // without waiting for the guard.
                ClickUtils.initLastCliceTime();
                if (httpStatus.success) {
                    isFirstGetSms = false;
                    getSmsCodeTv.setEnabled(false);
                    time = MAX_SMS_TIME;
                    // The first tick comes after 100 ms rather than a full second, so the button
                    // shows 59秒 almost at once.
                    handler.sendEmptyMessageDelayed(1, 100);
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    /**
     * Fields are checked in screen order, and the first failure returns false. After trimming, the
     * ID must be exactly 18 characters and the phone exactly 11; the content is not checked.
     * isFromPay adds the SMS checks and isShowToast controls most messages. For example, a
     * 17-character ID gives 身份证长度不正确 and leaves the model unchanged.
     */
    private boolean checkParams(boolean isFromPay, boolean isShowToast) {
        String cardNo = bankCardEt.getText().toString().trim();
        String name = personNameEt.getText().toString().trim();
        String idNo = personIdEt.getText().toString().trim();
        String vailDate = vailDateEt.getText().toString().trim();
        String cvn = cvnEt.getText().toString().trim();
        String phone = personPhoneEt.getText().toString().trim();
        String sms = smsEt.getText().toString().trim();

        if (TextUtils.isEmpty(cardNo)) {
            if (isShowToast)
                showMessage("银行卡卡号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            if (isShowToast)
                showMessage("姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(idNo)) {
            if (isShowToast)
                showMessage("身份证不能为空");
            return false;
        }
        if (idNo.length() != 18) {
            if (isShowToast)
                showMessage("身份证长度不正确");
            return false;
        }


        if (TextUtils.isEmpty(phone)) {
            if (isShowToast)
                showMessage("手机号不能为空");
            return false;
        }
        if (phone.length() != 11) {
            if (isShowToast)
                showMessage("手机号长度不正确");
            return false;
        }
        if (isFromPay) {
            if (isFirstGetSms) {
                showMessage("请点击获取验证码");
                return false;
            }

            if (TextUtils.isEmpty(sms)) {
                if (isShowToast)
                    showMessage("验证码不能为空");
                return false;
            }
        }

        // The model is updated only when every check passes. verCd is copied even when empty, as
        // it is for an SMS request.
        quickPayRaramModel.name = name;
        quickPayRaramModel.idNo = idNo;
        quickPayRaramModel.mobile = phone;

        quickPayRaramModel.verCd = sms;
        return true;
    }


    /**
     * 获取验证码
     */
    private void doGetSmsCode(OnDataListener<AllQuickOrderRes> onDataListener) {
        // Passes the caller's listener straight through, so the countdown logic lives in getSms.
        DataManager.getInstance().doAllQuickSms(quickPayRaramModel, onDataListener);
    }

    private void doPay() {
        DataManager.getInstance().doAllPay(new QuickPay(), quickPayRaramModel.fuPayParamModel, quickPayRaramModel,
                null, new OnDataListener<AllPayRes>() {
                    @Override
                    public void callBack(HttpStatus<AllPayRes> httpStatus) {
                        // The response body is read before branching because the failure branch
                        // also inspects resp_code.
                        AllPayRes res = httpStatus.obj;
                        ClickUtils.initLastCliceTime();
                        // A successful request counts as paid only when order_st is "1"; otherwise
                        // it is reported as failed with code "1".
                        if (httpStatus.success) {
                            if (res != null && "1".equals(res.order_st)) {
                                FUPayResultUtil.success(AddBankActivity.this, FUPayManager.getInstance()
                                        .getFUPayCallBack());
                            } else {
                                FUPayResultUtil.fail(AddBankActivity.this, FUPayManager.getInstance()
                                        .getFUPayCallBack(), httpStatus.msg, "1");
                            }
                        } else {
                            // For these three resp_code values the message is only shown and the
                            // page stays open, so the user can correct input and resubmit. Other
                            // failures end the flow: with no message the result is queried, and
                            // with a message it fails with code "3".
                            if (res != null && ("8110".equals(res.resp_code) || "8143".equals(res.resp_code) || "8010"
                                    .equals(res.resp_code))) {
                                showMessage(httpStatus.msg);
                            } else {
                                if (TextUtils.isEmpty(httpStatus.msg)) {
                                    //网络问题 支付结果未知
                                    FUPayResultUtil.queryNetResult(AddBankActivity.this, FUPayManager.getInstance()
                                            .getFUPayCallBack());
                                } else {
                                    FUPayResultUtil.fail(AddBankActivity.this, FUPayManager.getInstance()
                                            .getFUPayCallBack(), httpStatus.msg, "3");
                                }
                            }
                        }
                    }
                });
    }

    //借记卡和信用卡切换绑定
    private void changeBankType(boolean isBankCard) {
        // Only the selection visuals and isBankCard change. The CVN and validity-date rows are
        // hidden in both branches. Called from onCreate, from the two option rows and from an
        // accepted card-bin result.
        this.isBankCard = isBankCard;
        if (isBankCard) {
            bankCardLl.setBackgroundResource(R.drawable.bg_bank_check);
            checkImg.setImageResource(R.drawable.talvatia_icon_bank_select);
            checkImg2.setImageResource(R.drawable.talvatia_icon_bank_not_select);
            bankXykLl.setBackgroundResource(R.drawable.bg_bank_normal);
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

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    private void showBackDialog() {
        // A countdown is running only while time is strictly between 0 and MAX_SMS_TIME. At 60
        // before any SMS, or at 0 or -1 as it ends, the page closes at once. Otherwise a dialog
        // asks first, and only confirm closes it; cancel just leaves the dialog's own behaviour.
        if (time > 0 && time < MAX_SMS_TIME) {
            CommomDialog commomDialog = new CommomDialog(this, "正在发送短信，是否换银行？");
            commomDialog.setTitle("提示");
            commomDialog.setPositiveButton("确定");
            commomDialog.setNegativeButton("取消");
            commomDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    LogUtils.d("confirm:" + confirm);
                    if (confirm) {
                        if (dialog != null)
                            dialog.dismiss();
                        // Set before finish on both exit paths.
                        isToNextPage = true;
                        finish();
                    }
                }
            });
            commomDialog.show();
        } else {
            isToNextPage = true;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown ticks so none runs against the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
