/*
 * Dialog-style screen that starts a WxMiniPay payment as soon as it is created and reports the
 * outcome when it is destroyed. onCreate registers it with ActivityManager and hands the
 * "FUPayParamModel" extra to WxMiniPay. The cancel, confirm and close controls all just finish it.
 * onDestroy runs one network result query, and the answer either goes to the FUPayManager
 * callback, which is then cleared, or opens PayResultActivity.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.talvatia.pay.pay.payimpl.WxMiniPay;

public class WxMiniDialogActivity extends BaseTalvatiaActivity {

    public static final String TAG = WxMiniDialogActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again at the end of onDestroy.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_alipay_dialog);
        handleLoadUrl();
        initView();
    }

    private void handleLoadUrl() {
        Intent intent = getIntent();
        // The extra is read under the key "FUPayParamModel", not "payModel" as the other screens
        // use; the payment starts before the click handlers are wired.
        FUPayParamModel fuPayParamModel = (FUPayParamModel)intent.getSerializableExtra("FUPayParamModel");
        new WxMiniPay().pay(this, fuPayParamModel, null, null);
    }


    private void initView() {
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirmTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Back also finishes the screen, so it triggers the result query in onDestroy too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.e(TAG,"onBackPressed()");
        finish();
    }


    /**
     * Asks once for the payment result. Success sends true with "8000" to the callback. A failure
     * opens PayResultActivity on the UI thread when a pay model is set and FUPayManager is set to
     * show its own result view; otherwise it sends false with "3". Every branch that reports to
     * the callback clears it right after, so it fires at most once, and those branches also call
     * finishFUActivity.
     */
    private void queryPayResult(){
        FUPayResultUtil.queryOnceNetResult(WxMiniDialogActivity.this, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(boolean isSuc, String code, String msg, AllQueryRes allQueryRes) {
                if (isSuc){
                    if (FUPayManager.getInstance().getFUPayCallBack()!=null){
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(true, "支付成功", "8000");
                        FUPayManager.getInstance().setFUPayCallBack(null);
                    }
                    finish();
                    ActivityManager.getInstance().finishFUActivity();
                }else{
                    if (FUPayManager.getInstance().getPayModel()!=null){
                        if (FUPayManager.getInstance().isShowFUResultView()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    // The query outcome is passed on as extras so the result
                                    // screen can show it.
                                    intent.setClass(WxMiniDialogActivity.this, PayResultActivity.class)
                                            .putExtra("isSuccess", isSuc)
                                            .putExtra("msg", msg)
                                            .putExtra("code", code)
                                            .putExtra("allQueryRes", allQueryRes);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }else{
                            if (FUPayManager.getInstance().getFUPayCallBack()!=null){
                                FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "请查询支付结果", "3");
                                FUPayManager.getInstance().setFUPayCallBack(null);
                            }
                            finish();
                            ActivityManager.getInstance().finishFUActivity();
                        }
                    }else{
                        if (FUPayManager.getInstance().getFUPayCallBack()!=null){
                            FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "请查询支付结果", "3");
                            FUPayManager.getInstance().setFUPayCallBack(null);
                        }
                        finish();
                        ActivityManager.getInstance().finishFUActivity();
                    }
                }
            }

            @Override
            public void progress(int precess) {
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The query starts from onDestroy, so every way of closing the screen triggers it; any
        // exception is caught so that super.onDestroy and the unregistering still run.
        try{
            queryPayResult();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);

    }
}
