/*
 * Collects an SMS verification code for a quick card payment and submits the payment. onCreate
 * binds views and listeners in initView, then initData copies the "payModel" extra into
 * quickPayRaramModel, the object passed to each DataManager request here (card bin, SMS, signing,
 * pay). The user must tick the agreement, request a code, which starts a 60-second countdown
 * driven by handler, and then submit the code to doPay. A signing row appears only when the
 * card-bin query reports a non-credit card for which QuickPayHelp.isZsBank holds. Back and the
 * back icon go through showBackDialog.
 */
package com.talvatia.pay.lib.bank.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.dialog.CommomDialog;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQuickBinRes;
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

public class GetSmsActivity extends BaseTalvatiaActivity {
    public TextView bankNameTv;
    public EditText smsEt;
    public ImageView bankBgLl;
    public ImageView iconIv;
    public TextView goSqTv;
    public LinearLayout sqLl;
    public ImageView agreeImg;
    public TextView getSmsCodeTv;
    public EditText personPhoneEt;
    /**
     * Shared request state: initData fills the card, phone and bank fields, and submit adds verCd.
     * The same instance goes to every request.
     */
    public QuickPayRaramModel quickPayRaramModel =new QuickPayRaramModel();
    /**
     * Stays true until an SMS request succeeds; submit refuses while it is true.
     */
    public boolean isFirstGetSms=true;
    /**
     * Toggled by agreeImg; both requesting a code and submitting require it.
     */
    public boolean isAgreement =false;
    public static long MAX_SMS_TIME=60;
    /**
     * Seconds left in the countdown. 60 (MAX_SMS_TIME) means idle or just reset, and 0 or below
     * means the countdown has reached its end.
     */
    public long time=MAX_SMS_TIME;
    /**
     * Each message 1 lowers time by one and reschedules itself a second later until time drops
     * below zero. Example: getSms sets time to 60 and posts the first message after 100 ms, so the
     * button reads 59秒, then 58秒, down to 0秒. The next tick makes time -1, re-enables the button,
     * restores its text and posts nothing more.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_get_sms);
        initView();
        initData();

    }

    private void handleSqView() {
        try {
            String strLeft = "因招商银行特殊要求凡借记卡快捷支付需招商银行官网签约，签约完成之后才可以付款。";
            String strRight = "去签约";
            // The prefix is drawn gray and the appended action text red. The second span runs from
            // strLeft.length() to the builder's end, so it covers only the appended text.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strLeft);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.talvatia_gray_light2)), 0,
                    strLeft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(strRight);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.talvatia_red_light)),
                    strLeft.length(), spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goSqTv.setText(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the spans throws, the same text is shown without colors.
            goSqTv.setText("因招商银行特殊要求凡借记卡快捷支付需招商银行官网签约，签约完成之后才可以付款。去签约");
        }
    }
    private void initData() {
        // With no payModel extra, fuPayParamModel stays null and no view is filled.
        FUPayParamModel payModel=(FUPayParamModel)getIntent().getSerializableExtra("payModel");
        quickPayRaramModel.fuPayParamModel=payModel;
        if(payModel!=null){
            if(!TextUtils.isEmpty(payModel.bankCard)) {
                try {
                    String cardNo = payModel.bankCard;
                    String phoneNo = payModel.bankPhone;
                    quickPayRaramModel.cardNo = cardNo;
                    quickPayRaramModel.mobile = phoneNo;
                    // A card-bin record is built locally from the pay model. This way the
                    // agreement page and later requests have the bank code and name even before,
                    // or without, a card-bin response.
                    AllQuickBinRes cardBinQueryRes=new AllQuickBinRes();
                    cardBinQueryRes.card_nm=payModel.bankName;
                    cardBinQueryRes.card_no=cardNo;
                    cardBinQueryRes.ins_cd=payModel.bankCd;
                    cardBinQueryRes.order_date=payModel.orderDate;
                    cardBinQueryRes.order_id=payModel.orderId;
                    cardBinQueryRes.mchnt_cd=payModel.mchntCd;
                    quickPayRaramModel.cardBinQueryRes=cardBinQueryRes;
                    // Started before the views are filled; its answer arrives later through the
                    // callback and only changes sqLl's visibility.
                    queryCardBin();
                    if (!TextUtils.isEmpty(cardNo)) {
                        // Only the last four digits are shown: card number "6222021234567890" with
                        // bank name B becomes "B(7890)". A number of four or fewer characters is
                        // shown whole.
                        if (cardNo.length() > 4) {
                            bankNameTv.setText(payModel.bankName + "(" + cardNo.substring(cardNo.length() - 4) + ")");
                        } else {
                            bankNameTv.setText(payModel.bankName + "(" + cardNo + ")");
                        }
                    } else {
                        bankNameTv.setText(payModel.bankName);
                    }
                    if (!TextUtils.isEmpty(phoneNo)) {
                        // A preset phone number is shown and locked against editing.
                        personPhoneEt.setText(phoneNo);
                        personPhoneEt.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bankNameTv.setText(payModel.bankName);
                }
            }else{
                bankNameTv.setText(payModel.bankName);
            }
            bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(payModel.bankName));
            // Both listener methods return false, so Glide goes on to set the loaded image, or
            // handle the failure, on iconIv itself.
            Glide.with(GetSmsActivity.this).load(payModel.bankLogo).apply(new RequestOptions()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(iconIv);
        }
    }
    private void initView() {
        bankBgLl=findViewById(R.id.bankBgLl);
        goSqTv=findViewById(R.id.goSqTv);
        sqLl=findViewById(R.id.sqLl);
        agreeImg=findViewById(R.id.agreeImg);
        getSmsCodeTv=findViewById(R.id.getSmsCodeTv);
        iconIv=findViewById(R.id.iconIv);
        bankNameTv=findViewById(R.id.bankNameTv);
        personPhoneEt=findViewById(R.id.personPhoneEt);
        smsEt=findViewById(R.id.smsEt);
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before the fast-double-click check, so a tap refused
                // for the agreement never reaches ClickUtils.
                if(!isAgreement){
                    showMessage("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick()) return;
                getSms();
            }
        });
        agreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAgreement){
                    isAgreement=false;
                    agreeImg.setImageResource(R.drawable.talvatia_icon_bank_not_select);
                }else{
                    isAgreement=true;
                    agreeImg.setImageResource(R.drawable.talvatia_icon_bank_select);
                }
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a code was requested, one was typed, the agreement is
                // ticked, and then a 5000 ms double-click guard passes. Only then is the code
                // stored as verCd for doPay.
                if(isFirstGetSms){
                    showMessage("请点击获取验证码");
                    return;
                }
                if(TextUtils.isEmpty(smsEt.getText().toString())){
                    showMessage("请输入验证码");
                    return;
                }
                if(!isAgreement){
                    showMessage("请先阅读协议并同意");
                    return;
                }
                if(ClickUtils.isFastDoubleClick(5000))return;
                quickPayRaramModel.verCd=smsEt.getText().toString();
                doPay();
            }
        });
        findViewById(R.id.agreePickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings are passed when no card-bin record exists.
                String bankCd="";
                String bankName="";
                if(quickPayRaramModel!=null && quickPayRaramModel.cardBinQueryRes!=null){
                    bankCd=quickPayRaramModel.cardBinQueryRes.ins_cd;
                    bankName=quickPayRaramModel.cardBinQueryRes.card_nm;
                }
                AgreePickActivity.toThree(GetSmsActivity.this,bankCd,bankName);
            }
        });
        handleSqView();
        sqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) return;
                // Opens the signing web page only when the response succeeds and carries a
                // page_url; epccGwMsg defaults to an empty string. A success without page_url does
                // nothing.
                DataManager.getInstance().doAllQuickSign(quickPayRaramModel, new OnDataListener<AllQuickOrderRes>() {
                    @Override
                    public void callBack(HttpStatus<AllQuickOrderRes> httpStatus) {
                        if (httpStatus.success) {
                            AllQuickOrderRes signRes = httpStatus.obj;
                            if (signRes != null && !TextUtils.isEmpty(signRes.page_url)) {
                                String url = signRes.page_url;
                                String epccGwMsg = "";
                                if (signRes.page_map != null && !TextUtils.isEmpty(signRes.page_map.epccGwMsg))
                                    epccGwMsg = signRes.page_map.epccGwMsg;
                                LogUtils.d("url:" + url);
                                Intent intent = new Intent(GetSmsActivity.this,
                                        QuickPayWebActivity.class);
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
    }
    private void  doGetSmsCode(OnDataListener<AllQuickOrderRes> onDataListener){
            DataManager.getInstance().doAllQuickSms(quickPayRaramModel, onDataListener);

    }
    private void getSms(){
        doGetSmsCode(new OnDataListener<AllQuickOrderRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickOrderRes> httpStatus) {
                // Called on every response, success or failure, before the result is handled.
                ClickUtils.initLastCliceTime();
                if (httpStatus.success) {
                    // The button stays disabled and time is reset to 60. The first tick, 100 ms
                    // later, starts the countdown in handler.
                    isFirstGetSms=false;
                    getSmsCodeTv.setEnabled(false);
                    time=MAX_SMS_TIME;
                    handler.sendEmptyMessageDelayed(1, 100);
                }else{
                    showMessage(httpStatus.msg);
                }
            }
        });
   }
    private void queryCardBin(){
        DataManager.getInstance().doAllQuickBin(quickPayRaramModel, new OnDataListener<AllQuickBinRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBinRes> httpStatus) {
                // Hidden first, so the row shows only when the query succeeds with a non-credit
                // card whose ins_cd passes isZsBank. A failed query leaves it hidden.
                sqLl.setVisibility(View.GONE);
                if(httpStatus.success){
                    AllQuickBinRes cardBinQueryRes=httpStatus.obj;
                    if(cardBinQueryRes!=null && !cardBinQueryRes.isCreditCard() && QuickPayHelp.isZsBank(cardBinQueryRes.ins_cd)){
                        sqLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    private void doPay(){
        // A success with order_st "1" reports success, and any other success reports failure with
        // code "1". On failure, resp_code 8110, 8143 or 8010 only shows the message and keeps this
        // screen open for another try. Otherwise an empty message triggers a network result query,
        // and a non-empty one reports failure with code "3".
        DataManager.getInstance().doAllPay(new QuickPay(),quickPayRaramModel.fuPayParamModel,quickPayRaramModel,null,new OnDataListener<AllPayRes>() {
            @Override
            public void callBack(HttpStatus<AllPayRes> httpStatus) {
                final AllPayRes allPayRes=httpStatus.obj;
                ClickUtils.initLastCliceTime();
                if(httpStatus.success){
                    if(allPayRes!=null && "1".equals(allPayRes.order_st)){
                        FUPayResultUtil.success(GetSmsActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                    }else{
                        FUPayResultUtil.fail(GetSmsActivity.this,FUPayManager.getInstance().getFUPayCallBack(),httpStatus.msg,"1");
                    }
                }else{
                    if(allPayRes!=null &&(("8110".equals(allPayRes.resp_code)||"8143".equals(allPayRes.resp_code) ||"8010".equals(allPayRes.resp_code)))){
                        showMessage(httpStatus.msg);
                    }else{
                        if(TextUtils.isEmpty(httpStatus.msg)){
                            FUPayResultUtil.queryNetResult(GetSmsActivity.this,FUPayManager.getInstance().getFUPayCallBack());
                        }else{
                            FUPayResultUtil.fail(GetSmsActivity.this,FUPayManager.getInstance().getFUPayCallBack(),httpStatus.msg,"3");
                        }
                    }
                }
            }
        });
    }
    private void showBackDialog() {
        // Counts as idle when time is 0 or below, or 60: before any request, right after a reset
        // before the first tick, or at the countdown's end. Then the screen closes at once; for
        // time 1 to 59 a confirm dialog is shown instead.
        if(time<=0 || time>=MAX_SMS_TIME){
            isToNextPage=true;
            finish();
        }else{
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
                        // Confirming removes pending countdown ticks, so the handler no longer
                        // updates the views after finish.
                        handler.removeCallbacksAndMessages(null);
                        isToNextPage=true;
                        finish();
                    }
                }
            });
            commomDialog.show();
        }
    }

    /**
     * Back goes through the same check instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }
}
