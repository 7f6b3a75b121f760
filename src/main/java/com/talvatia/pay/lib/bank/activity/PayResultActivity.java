/*
 * Shows the final result of a payment, with a success or failure icon and text, the order id, the
 * amount and the merchant code. It reports that result once to the callback held by FUPayManager
 * when the page is left. queryOrderLocal reads isSuccess, msg, code and an optional AllQueryRes
 * from the intent, or else builds one from FUPayManager's pay model, and then showResultUI fills
 * the views. handleBackResult is reached from the back key, the button and onDestroy. It uses
 * isCallbacked so the callback fires once, then stops PayQueryManager, clears the pay model and
 * closes the payment activities.
 */
package com.talvatia.pay.lib.bank.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseTalvatiaActivity {
    public static final String TAG = PayResultActivity.class.getSimpleName();
    public LinearLayout contentLl;
    public TextView orderTv, nameTv, amtTv;
    public Button submitBtn;
    public ImageView resultDesIv;
    public TextView resultDesTv;

    // 状态返回
    public boolean isShowResult;
    /**
     * These defaults are replaced from the intent extras in queryOrderLocal before anything is
     * shown.
     */
    public boolean isSuccess = false;
    public String msg = "";
    public String code = "";
    /**
     * Set before the callback is invoked, so a later call, such as onDestroy running after finish,
     * skips reporting but still runs the cleanup steps.
     */
    public boolean isCallbacked = false;// 是否已回调

    // 展示数据
    public AllQueryRes allQueryRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_pay_result);
        initView();
        initData();
        setLinstener();
        // Must run after initView, since it fills the views that initView looks up.
        queryOrderLocal();
    }


    @Override
    public void onDestroy() {
        LogUtils.i(TAG + " onDestroy()");
        // Reporting here as well means a page destroyed without back or the button still delivers
        // its result; isCallbacked prevents a second report.
        handleBackResult();
        super.onDestroy();
    }

    @Override
    public void backClick() {
        LogUtils.i(TAG + " backClick()");
        // Until showResultUI has run, leaving is refused and only a message is shown.
        if (!isShowResult) {
            showMessage("正在查询中，请稍后...");
            return;
        }

        handleBackResult();

    }

    private void handleBackResult() {
        if (!isCallbacked) {
            isCallbacked = true;
            if (isSuccess) {
                // The callback is invoked only if one is registered, and is then cleared on the
                // manager so no other path can call it again.
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager
                            .getInstance()
                            .getFUPayCallBack()
                            .payResultCallBack(true, "支付成功",
                                    "8000");
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }
            } else {
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    // If no result was ever shown, the msg and code from the intent are replaced
                    // with code "3" and a prompt to query the result.
                    if (!isShowResult) {
                        code = "3";
                        msg = "请查询支付结果";
                    }
                    FUPayManager.getInstance().getFUPayCallBack()
                            .payResultCallBack(false, msg, code);
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }
            }
        }
        // 关闭查询模块
        PayQueryManager.getInstance().stopQuery();
        // Runs whether or not the callback fired, so the stored pay model is dropped every time
        // the page closes.
        FUPayManager.getInstance().setPayModel(null);
        ActivityManager.getInstance().finishFUActivity();
        finish();

    }

    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through backClick, so it cannot skip the result
        // reporting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        contentLl = (LinearLayout) findViewById(R.id.contentLl);
        orderTv = (TextView) findViewById(R.id.orderTv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        amtTv = (TextView) findViewById(R.id.amtTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        resultDesIv = (ImageView) findViewById(R.id.resultDesIv);
        resultDesTv = (TextView) findViewById(R.id.resultDesTv);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The content stays hidden until showResultUI makes it visible.
        contentLl.setVisibility(View.GONE);
    }

    /**
     * 加入监听事件
     */
    private void setLinstener() {
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backClick();
            }
        });
    }

    // 本地数据查询
    private void queryOrderLocal() {
        // Missing extras leave isSuccess false and msg and code null.
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        msg = getIntent().getStringExtra("msg");
        code = getIntent().getStringExtra("code");
        allQueryRes = (AllQueryRes) getIntent().getSerializableExtra(
                "allQueryRes");
        if (allQueryRes == null) {
            LogUtils.e(TAG + " 展示信息来源于本地");
            allQueryRes = new AllQueryRes();
            allQueryRes.isNetData = false;
            // 获取本地数据
            FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();
            allQueryRes.order_id = payModel.orderId;
            allQueryRes.order_amt = payModel.orderAmt + "";
            allQueryRes.mchnt_cd = payModel.mchntCd;

        } else {
            // The source only changes logging here; showResultUI marks network data with a
            // trailing ".".
            if (allQueryRes.isNetData) {
                LogUtils.e(TAG + " 展示信息来源于网络");
            } else {
                LogUtils.e(TAG + " 展示信息来源于本地");
            }
        }
        showResultUI(allQueryRes);
    }

    // 网络查询（支持倒计时）
    private void queryOrderNet() {
        showProgress("正在查询，请稍后[120秒]", false);
        PayQueryManager.getInstance().startQuery();
        PayQueryManager.getInstance().setOnPayQueryListener(
                new PayQueryManager.OnPayQueryListener() {
                    @Override
                    public void onQueryResult(final boolean isSuc, final String codeStr, final String msgStr,
                                              final AllQueryRes allQueryRes) {
                        dismissProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSuccess = isSuc;
                                code = codeStr;
                                msg = msgStr;
                                showResultUI(allQueryRes);
                            }
                        });
                    }

                    @Override
                    public void progress(final int second) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressMsg("正在查询，请稍后[" + second + "秒]");
                            }
                        });
                    }
                });

    }

    /**
     * 展示界面
     *
     * @param res
     */
    private void showResultUI(AllQueryRes res) {
        // Marks the result as shown, which lets backClick close the page.
        isShowResult = true;
        if (isSuccess) {
            // 交易成功
            contentLl.setVisibility(View.VISIBLE);
            resultDesIv.setImageResource(R.drawable.talvatia_icon_success);
            // The trailing "." appears only for network data, so the two sources can be told apart
            // on screen.
            resultDesTv.setText("支付成功" + (res.isNetData ? "." : ""));
        } else {
            contentLl.setVisibility(View.VISIBLE);
            // 交易失败
            resultDesIv.setImageResource(R.drawable.talvatia_icon_fail);
            resultDesTv.setText("支付失败：" + msg + "[" + code + "]"
                    + (res.isNetData ? "." : ""));
        }
        // 订单编号
        orderTv.setText(res.order_id);
        // 订单金额(0.00)
        BigDecimal amount = new BigDecimal(res.order_amt)
                .divide(new BigDecimal(100));
        // order_amt is a string in hundredths. For example, "12345" / 100 = 123.45, shown as
        // "123.45元". A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        double amt = amount.doubleValue();

        DecimalFormat df = new DecimalFormat("0.00");
        amtTv.setText(df.format(amt) + "元");
        nameTv.setText(res.mchnt_cd);
    }
}
