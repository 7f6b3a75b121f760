/*
 * Opens a payment link from the "data" extra in an external app, then stays on screen as a dialog
 * until the user comes back and closes it. Any button or a back press finishes the activity.
 * onDestroy then queries the payment result once and reports it, either through the FUPayManager
 * callback or by opening PayResultActivity. If the link cannot be opened, isNeedQuery is cleared
 * so no query runs, and the failure is reported at once. Each report clears the callback, so the
 * same callback is never called twice.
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

/**
 * 支付宝小程序支付弹窗
 */
public class AliAppletDialogActivity extends BaseTalvatiaActivity {
    public static final String TAG = AliAppletDialogActivity.class.getSimpleName();
    public boolean isNeedQuery = true;

    @Override
    public void onBackPressed() {
        // Leaving by back also leads to the result query in onDestroy.
        super.onBackPressed();
        LogUtils.e(TAG, "onBackPressed()");
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with ActivityManager here and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_alipay_dialog);
        handleLoadUrl();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void handleLoadUrl() {
        try {
            // Reset to true before each attempt; only the catch below turns it off.
            isNeedQuery = true;
            String data = getIntent().getStringExtra("data");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A null extra makes Uri.parse throw, and a URI that no app can handle makes
            // startActivity throw; both cases end up in the catch.
            Uri content_url = Uri.parse(data);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            isNeedQuery = false;
            // The failure goes to the result screen only when a pay model exists and the SDK is
            // set to show its own result view. Otherwise it goes to the callback, and
            // finishFUActivity is called.
            if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(AliAppletDialogActivity.this, PayResultActivity.class)
                                .putExtra("isSuccess", false)
                                .putExtra("msg", "发生异常或未安装支付宝")
                                .putExtra("code", "1");
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "发生异常或未安装支付宝", "1");
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }
                finish();
                ActivityManager.getInstance().finishFUActivity();
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Runs before super.onDestroy, so every way of leaving the dialog ends with one result
            // query, unless the link failed to open.
            if (isNeedQuery)
                queryPayResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 页面销毁时查询并回传支付结果
     */
    private void queryPayResult() {
        FUPayResultUtil.queryOnceNetResult(this, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void onQueryResult(final boolean isSuc, final String code, final String msg, final AllQueryRes allQueryRes) {
                // A success is reported only through the callback, even when a result screen is
                // enabled. A failure takes the same result-screen-or-callback choice as a failed
                // launch and passes the query's own code, message and response to the screen.
                if (isSuc) {
                    if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(true, "支付成功", "8000");
                        FUPayManager.getInstance().setFUPayCallBack(null);
                    }
                    finish();
                    ActivityManager.getInstance().finishFUActivity();
                } else {
                    if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(AliAppletDialogActivity.this, PayResultActivity.class)
                                        .putExtra("isSuccess", isSuc)
                                        .putExtra("msg", msg)
                                        .putExtra("code", code)
                                        .putExtra("allQueryRes", allQueryRes);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                            FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "请查询支付结果", "3");
                            FUPayManager.getInstance().setFUPayCallBack(null);
                        }
                        finish();
                        ActivityManager.getInstance().finishFUActivity();
                    }
                }
            }
        });

    }


    private void initView() {
        // Each button only finishes the activity; the result query in onDestroy does the rest.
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

}
