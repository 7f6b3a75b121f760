/*
 * Hands the "data" extra to an alipays: deep link and, once this screen is destroyed, queries the
 * payment outcome and reports it. onCreate registers the activity with ActivityManager and
 * launches the link through handleLoadUrl. Every button and the back press only finish the screen.
 * onDestroy then runs queryPayResult unless the launch failed, which isNeedQuery records. Outcomes
 * go either to PayResultActivity, when a pay model exists and the result view is enabled, or to
 * the FUPayManager callback, which is cleared after one use.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class AliPayDialogActivity extends BaseTalvatiaActivity {
    public static final String TAG = AliPayDialogActivity.class.getSimpleName();
    /**
     * Decides whether onDestroy queries the result. handleLoadUrl resets it to true and clears it
     * only when launching the link throws, because that path has already reported a failure.
     */
    public boolean isNeedQuery=true;
    private void queryPayResult() {
        // Progress ticks are ignored; only onQueryResult acts.
        FUPayResultUtil.queryOnceNetResult(this, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void progress(int second) {
            }

            @Override
            public void onQueryResult(final boolean isSuc, final String code, final String msg, final AllQueryRes allQueryRes) {
                // A confirmed payment is reported only through the callback with code "8000",
                // never through PayResultActivity, followed by finish and finishFUActivity.
                if (isSuc) {
                    if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(true,"支付成功","8000");
                        // Clearing the callback after it fires stops any later path that checks
                        // for a non-null callback from reporting the same payment again.
                        FUPayManager.getInstance().setFUPayCallBack(null);
                    }
                    finish();
                    ActivityManager.getInstance().finishFUActivity();
                } else {
                    // Without a confirmed payment, the result page opens only when a pay model
                    // exists and the result view is enabled; otherwise the callback gets code "3".
                    if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {
                        // runOnUiThread puts the activity start on the main thread, whichever
                        // thread delivers the listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(AliPayDialogActivity.this, PayResultActivity.class).putExtra("isSuccess",isSuc).putExtra("msg",msg).putExtra("code",code).putExtra("allQueryRes",allQueryRes);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                            FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false,"请查询支付结果","3");
                            FUPayManager.getInstance().setFUPayCallBack(null);
                        }
                        finish();
                        ActivityManager.getInstance().finishFUActivity();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy keeps the ActivityManager list in step with
        // this screen's lifetime.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_alipay_dialog);
        handleLoadUrl();
        initView();
    }

    private void handleLoadUrl() {
        try {
            isNeedQuery=true;
            // The extra is URL-encoded before it is appended. A missing extra becomes the text
            // "null" in the query.
            String alipayqr="alipays://platformapi/startapp?saId=10000007&qrcode="+Uri.encode(getIntent().getStringExtra("data"));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(alipayqr));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The launch failed, for example because no app handles the scheme and startActivity
            // throws. The failure is reported here with code "1", and no query follows on destroy.
            isNeedQuery=false;
            if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent();
                        intent.setClass(AliPayDialogActivity.this, PayResultActivity.class).putExtra("isSuccess", false).putExtra("msg", "发生异常或未安装支付宝").putExtra("code", "1");
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false,"发生异常或未安装支付宝","1");
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }
                finish();
                ActivityManager.getInstance().finishFUActivity();
            }
        }
    }
    public void onBackPressed(){
        super.onBackPressed();
        LogUtils.e(TAG,"onBackPressed()");
        finish();
    }
    /**
     * Cancel, confirm and close all just finish; the outcome then comes from the query started in
     * onDestroy.
     */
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The query is guarded so that an exception from it cannot skip super.onDestroy or the
        // removal from ActivityManager below.
        try {
              if(isNeedQuery){
                  queryPayResult();
              }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
