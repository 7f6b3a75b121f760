/*
 * Shows the instalment terms for one card payment, requests an SMS code and then submits the
 * instalment payment with the code the user types. onCreate binds the views first and then fills
 * them from the serialized "payModel" extra. The card, bank and plan fields are copied into
 * installPayRaramModel, the one request object that both the SMS call and the pay call send. Once
 * a code is sent, a Handler counts down from MAX_SMS_TIME, and the shared time field also decides
 * whether leaving asks for confirmation. Submitting needs a successful SMS request, a non-empty
 * code and the accepted agreement, and the pay response either ends the flow through
 * FUPayResultUtil or keeps the page open for another try.
 */
package com.talvatia.pay.lib.bank.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.dialog.CommomDialog;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllInstalSmsRes;
import com.talvatia.pay.http.model.AllPayRes;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/***
 *
 * 分期请求验证码
 */
public class InstallGetSmsActivity extends BaseTalvatiaActivity {


    /**
     * Length of the resend countdown in seconds; one tick is scheduled every 1000 ms.
     */
    public static long MAX_SMS_TIME = 60;

    /**
     * Request model shared by getSms and doPay; initData fills the card, bank and plan fields, and
     * the submit button adds verCd just before paying.
     */
    public InstallPayRaramModel installPayRaramModel = new InstallPayRaramModel();

    public TextView orderAmtTv, installAmtTv, installAmtFeeTv, installUserFeeTv, installNumTv,
            installModeTv, installMchntFeeTv, installRateTv;

    public ImageView bankBgLl,agreeImg;

    public EditText personPhoneEt;
    public TextView getSmsCodeTv,bankNameTv;
    /**
     * isFirstGetSms stays true until an SMS request succeeds and is set back to true when the pay
     * response carries 8143; isAgreement follows the checkbox image and gates both the SMS and the
     * submit buttons.
     */
    public boolean isFirstGetSms = true , isAgreement = false;
    public EditText smsEt;
    public ImageView iconIv;
    /**
     * Seconds left on the countdown: MAX_SMS_TIME means not started or just reset, a value between
     * zero and it means counting, and below zero means finished.
     */
    public long time = MAX_SMS_TIME;

    /**
     * Each message with what == 1 takes one second off time and then either reschedules itself or,
     * once time drops below zero, re-enables the button. Example: after a reset to 60 the first
     * tick at 100 ms shows "59秒", ticks follow every second down to "0秒", and the next one sets
     * time to -1 and restores "获取".
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1){
                time--;
                if (time<0){
                    getSmsCodeTv.setEnabled(true);
                    getSmsCodeTv.setText("获取");
                }else{
                    getSmsCodeTv.setEnabled(false);
                    getSmsCodeTv.setText(time+"秒");
                    handler.sendEmptyMessageDelayed(1,1000);
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing more here because Handler is not subclassed.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_get_sms);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }


    /**
     * Sends the current contents of installPayRaramModel, so the card, mobile and bank fields must
     * already be set by initData.
     */
    private void doGetSmsCode(OnDataListener<AllInstalSmsRes> listener){
        DataManager.getInstance().doAllInstalSms(installPayRaramModel,listener);
    }

    private void getSms(){
        doGetSmsCode(new OnDataListener<AllInstalSmsRes>() {
            @Override
            public void callBack(HttpStatus<AllInstalSmsRes> response) {
                // Called before the outcome is checked, on success and on failure alike.
                ClickUtils.initLastCliceTime();
                if (response.success) {
                    isFirstGetSms = false;
                    getSmsCodeTv.setEnabled(false);
                    // The countdown is reset to its full length before the first tick, which is
                    // posted after 100 ms rather than a full second so the label changes almost at
                    // once.
                    time =  MAX_SMS_TIME;
                    handler.sendEmptyMessageDelayed(1,100);
                }
                else {
                    // On failure the countdown does not start and isFirstGetSms keeps its value,
                    // so the button stays usable for another try.
                    showMessage(response.msg);
                }
            }
        });
    }


    /**
     * Submits the instalment payment with the shared model and passes the FUPayParamModel
     * separately. A successful response is final either way: order_st "1" reports success and
     * anything else reports failure with code "1". A failed response with resp_code 8110, 8143 or
     * 8010 only shows the message and keeps the page open for a retry. Any other failure ends the
     * flow, with a network result query when no message came back and a failure with code "3"
     * otherwise.
     */
    private void doPay(){
        DataManager.getInstance().doAllPay(new InstallPay(),installPayRaramModel.fuPayParamModel,null,installPayRaramModel,new OnDataListener<AllPayRes>() {
            @Override
            public void callBack(HttpStatus<AllPayRes> response) {
                AllPayRes payRes = response.obj;
                ClickUtils.initLastCliceTime();
                if (response.success){
                    if (payRes!=null && "1".equals(payRes.order_st)){
                        FUPayResultUtil.success(InstallGetSmsActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                    }else{
                        FUPayResultUtil.fail(InstallGetSmsActivity.this, FUPayManager.getInstance().getFUPayCallBack(),response.msg,"1");
                    }
                }else{
                    if (payRes!=null && ("8110".equals(payRes.resp_code) || "8143".equals(payRes.resp_code) || "8010".equals(payRes.resp_code))){
                        showMessage(response.msg);
                        if ("8143".equals(payRes.resp_code)){
                            // For 8143 the user must request a new code: submit is blocked again,
                            // the input is cleared, and time = 0 makes the next countdown tick go
                            // to -1 and re-enable the button at once.
                            isFirstGetSms = true;
                            time = 0;
                            smsEt.setText("");
                        }
                    }else {
                        if (TextUtils.isEmpty(response.msg)){
                            FUPayResultUtil.queryNetResult(InstallGetSmsActivity.this, FUPayManager.getInstance().getFUPayCallBack());
                        }else{
                            FUPayResultUtil.fail(InstallGetSmsActivity.this, FUPayManager.getInstance().getFUPayCallBack(),response.msg,"3");
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the "payModel" extra; when it is absent the views keep their layout defaults and
     * installPayRaramModel.fuPayParamModel stays null.
     */
    private void initData() {
        Intent intent = getIntent();
        FUPayParamModel fuPayParamModel = (FUPayParamModel)intent.getSerializableExtra("payModel");
        installPayRaramModel.fuPayParamModel = fuPayParamModel;
        if (fuPayParamModel!=null){

            installPayRaramModel.bank_cd = fuPayParamModel.bankCd;
            installPayRaramModel.bank_name = fuPayParamModel.bankName;
            installPayRaramModel.rateListBean = fuPayParamModel.installModel;

            // The card number and mobile are copied into the request only when a card number is
            // present; otherwise this method leaves both unset.
            if (!TextUtils.isEmpty(fuPayParamModel.bankCard)){
                try {
                    String bandCard = fuPayParamModel.bankCard;
                    String mobile = fuPayParamModel.bankPhone;

                    installPayRaramModel.cardNo = bandCard;
                    installPayRaramModel.mobile = mobile;

                    if (!TextUtils.isEmpty(bandCard)){
                        // Only the last four digits are shown after the bank name, e.g. a 16-digit
                        // card ending in 5678 gives "bankName(5678)"; a card of four or fewer
                        // characters is shown whole.
                        if (bandCard.length()>4){
                            bankNameTv.setText(fuPayParamModel.bankName + "(" + bandCard.substring(bandCard.length() - 4) + ")");
                        }else{
                            bankNameTv.setText(fuPayParamModel.bankName + "("+bandCard+")");
                        }

                    }else{
                        bankNameTv.setText(fuPayParamModel.bankName);
                    }
                    if (!TextUtils.isEmpty(mobile)) {
                        // A supplied mobile is shown and locked so the user cannot edit it.
                        personPhoneEt.setText(mobile);
                        personPhoneEt.setEnabled(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    bankNameTv.setText(fuPayParamModel.bankName);
                }
            }else{
                bankNameTv.setText(fuPayParamModel.bankName);
            }
            // Amounts pass through StringHelp.formatMoneyFen before the 元 suffix is added.
            orderAmtTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.orderAmt)+"元");

            // The plan fields are filled only when an instalment model was passed; the yearly rate
            // is printed as is, without money formatting.
            if (fuPayParamModel.installModel!=null){
                LogUtils.d("installModel:"+fuPayParamModel.installModel.toString());
                installAmtTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.installModel.instal_epay_amt)+"元");
                installAmtFeeTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.installModel.instal_epay_fee)+"元");
                installNumTv.setText(fuPayParamModel.installModel.instal_num+"期");
                // isOneTimeFeeMode picks the label: a one-off collection or a collection per
                // instalment.
                installModeTv.setText(fuPayParamModel.installModel.isOneTimeFeeMode()?"一次性收取":"分期收取");
                installMchntFeeTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.installModel.instal_mchnt_fee)+"元");
                installUserFeeTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.installModel.instal_user_fee)+"元");
                installMchntFeeTv.setText(StringHelp.formatMoneyFen(fuPayParamModel.installModel.instal_mchnt_fee)+"元");
                installRateTv.setText(""+fuPayParamModel.installModel.instal_year_rate);
            }
            // The card background is chosen from the bank name, and Glide loads the logo from
            // bankLogo into iconIv.
            bankBgLl.setImageResource(QuickPayHelp.getBankBgImageRes(fuPayParamModel.bankName));
            Glide.with(InstallGetSmsActivity.this).load(fuPayParamModel.bankLogo).centerCrop().listener(new RequestListener<Drawable>() {
                // Both listener methods return false, so Glide still does its normal handling: a
                // loaded image is set into iconIv and a failure goes to the target as usual.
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

    /**
     * Looks up every view and wires the click handlers; these fields must be set here before
     * initData or any callback uses them.
     */
    private void initView() {
        orderAmtTv = (TextView) findViewById(R.id.orderAmtTv);
        installAmtTv = (TextView) findViewById(R.id.installAmtTv);
        installAmtFeeTv = (TextView) findViewById(R.id.installAmtFeeTv);
        installUserFeeTv = (TextView) findViewById(R.id.installUserFeeTv);
        installNumTv = (TextView) findViewById(R.id.installNumTv);
        installModeTv = (TextView) findViewById(R.id.installModeTv);
        installMchntFeeTv = (TextView) findViewById(R.id.installMchntFeeTv);
        installRateTv = (TextView) findViewById(R.id.installRateTv);
        bankBgLl = (ImageView) findViewById(R.id.bankBgLl);
        agreeImg = (ImageView) findViewById(R.id.agreeImg);
        getSmsCodeTv = (TextView) findViewById(R.id.getSmsCodeTv);
        iconIv = (ImageView) findViewById(R.id.iconIv);
        bankNameTv = (TextView) findViewById(R.id.bankNameTv);
        personPhoneEt = (EditText) findViewById(R.id.personPhoneEt);
        smsEt = (EditText) findViewById(R.id.smsEt);

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });

        // The SMS button needs the accepted agreement and ignores rapid repeat taps through
        // ClickUtils.isFastDoubleClick.
        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgreement){
                    showMessage("请先阅读协议并同意");
                    return;
                }
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                getSms();
            }
        });
        agreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the agreement flag and swaps the check icon to match it.
                if (isAgreement){
                    isAgreement = false;
                    agreeImg.setImageResource(R.drawable.talvatia_icon_bank_not_select);
                }else {
                    isAgreement = true;
                    agreeImg.setImageResource(R.drawable.talvatia_icon_bank_select);
                }
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: a code must have been requested, the code field
                // must not be empty, the agreement must be accepted, and a second tap within 5000
                // ms is ignored; only then is verCd set and the payment sent.
                if (isFirstGetSms){
                    showMessage("请点击获取验证码");
                }else{
                    if (TextUtils.isEmpty(smsEt.getText().toString())){
                        showMessage("请输入验证码");
                        return;
                    }
                    if (!isAgreement){
                        showMessage("请先阅读协议并同意");
                        return;
                    }
                    if (ClickUtils.isFastDoubleClick(5000)) {
                        return;
                    }
                    installPayRaramModel.verCd = smsEt.getText().toString();
                    doPay();
                }
            }
        });
        TextView agreePickTv = (TextView) findViewById(R.id.agreePickTv);
        agreePickTv.setText("《云栈分期支付服务协议》");
        agreePickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement document, from the URL given by QuickPayHelp, in
                // PDFFileLookActivity.
                String url = QuickPayHelp.getFyInstallAgrementUrl();
                PDFFileLookActivity.toThere(InstallGetSmsActivity.this,url);
            }
        });
    }


    /**
     * Asks for confirmation only while the countdown is running (0 < time < MAX_SMS_TIME). Before
     * the first tick, after the countdown ends or after an 8143 reset, it closes at once. Both
     * paths set isToNextPage before finish.
     */
    private void showBackDialog(){
        if (time>0&& time<MAX_SMS_TIME){
            CommomDialog dialog = new CommomDialog(this, "正在发送短信，是否换银行？");
            dialog.setTitle("提示");
            dialog.setPositiveButton("确定");
            dialog.setNegativeButton("取消");
            dialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    LogUtils.d("confirm:"+confirm);
                    if (confirm) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        isToNextPage = true;
                        finish();
                    }
                }
            });
            dialog.show();
        }else{
            isToNextPage = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the back icon.
        showBackDialog();
    }

    @Override
    public void onDestroy() {
        // Drops any pending countdown ticks so none of them reach the views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
