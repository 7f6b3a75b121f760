/*
 * Lets the courier pay a contract order again by one of the pay modes the session allows.
 * initContent shows one row per record in Session.getContractRecords. A tap posts
 * CONTRACT_ORDER_PAY_AGAIN with the chosen payMode, which is also kept in a field because
 * onRequestSuccess branches on it. Mode 0 goes straight to the result screen, while modes 1 and 6
 * hand the response to the WeChat or Alipay helper. Both helpers report through onPayCallback to
 * handlePayResult. On success it confirms with CONTRACT_ORDER_PAY_SUCCESS and then opens
 * PayResultActivity, and on failure it closes the screen.
 */
package com.talvatia.courier.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.pay.AlipayHelper;
import app.pay.WechatPayHelper;
import app.util.NavigationHelper;
import app.util.TextFormatUtil;

import java.util.HashMap;

/** 合约支付详单最后的支付选择 */
public class PayModeChooseActivity extends BaseActivity implements View.OnClickListener {

    // 订单编号
    public String orderNo;
    /**
     * Order number taken from the WeChat pay response and sent back with
     * CONTRACT_ORDER_PAY_SUCCESS; only the mode 1 branch sets it.
     */
    public String payOrderNo;
    // 订单支付金额
    public String money;
    // 选择支付方式，微信（1），富友（0）
    public String payMode;
    // 是否仍在等待支付结果
    public boolean awaitingResult;

    public WechatPayHelper wxPayHelper;
    public AlipayHelper alipayHelper;

    public View wxPayRow;
    public View fyPayRow;
    public View alipayRow;
    public View otherPayRow;
    public TextView moneyView;

    @Override
    public void initContent() {
        setTitle("快递员收银台");
        setLeftVisible(true);
        // Reset to 0, with awaitingResult set to true, each time content is set up, so onResume
        // leaves the screen open until mode 1 is chosen.
        payMode = "0";
        awaitingResult = true;
        // 订单编号
        orderNo = getIntent().getStringExtra("orderNo");
        money = getIntent().getStringExtra("money");

        moneyView = (TextView) findViewById(R.id.moneyTv);
        fyPayRow = findViewById(R.id.fyPayRl);
        wxPayRow = findViewById(R.id.wxPayRl);
        alipayRow = findViewById(R.id.alipayRl);
        otherPayRow = findViewById(R.id.otherPayRl);

        fyPayRow.setOnClickListener(this);
        wxPayRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
        money = TextFormatUtil.formatMoney(money);
        moneyView.setText("¥ " + money + "元");

        // Each record is a pay mode code: "1" shows WeChat, "6" shows Alipay, "0" shows Talvatia.
        // Other codes are ignored, and the loop only ever shows rows, so duplicates are harmless.
        for (int i = 0; i < Session.getContractRecords().size(); i++) {
            // 根据支持的支付方式显示微信支付、支付宝入口
            if ("1".equals(Session.getContractRecords().get(i))) {
                wxPayRow.setVisibility(View.VISIBLE);
                otherPayRow.setVisibility(View.VISIBLE);
            } else if ("6".equals(Session.getContractRecords().get(i))) {
                alipayRow.setVisibility(View.VISIBLE);
                otherPayRow.setVisibility(View.VISIBLE);
            } else if ("0".equals(Session.getContractRecords().get(i))) {
                fyPayRow.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the loop and overrides it: otherPayRow stays visible only if a "0" record
        // showed the Talvatia row.
        if (fyPayRow.getVisibility() == View.GONE)
            otherPayRow.setVisibility(View.GONE);
    }

    public void back(final View view) {
        try {
            clearPayState();
            finish();
        } catch (final Exception e) {
        }
    }

    @Override
    public void onRequestFailure(final HttpUri action, final String code, final String msg, final XmlNodeData extra) {
        super.onRequestFailure(action, code, msg, extra);
    }

    @Override
    public void onRequestSuccess(final HttpUri action, final XmlNodeData body) {
        super.onRequestSuccess(action, body);
        switch (action) {
            case CONTRACT_ORDER_PAY_AGAIN:
                // The response is read according to payMode as last set in onClick, since the
                // three modes need different fields from the body.
                switch (payMode) {
                    case "0":
                        // Mode 0 has no client payment step, so the result screen opens as soon as
                        // the request succeeds.
                        openPayResult();
                        break;
                    case "1":
                        // Saved before paying because handlePayResult confirms with this number
                        // rather than orderNo.
                        payOrderNo = body.getText("orderNo");
                        wxPayHelper.pay(body);
                        break;
                    case "6":
                        // Only the body text of the response is passed to the Alipay helper.
                        alipayHelper.pay(body.getText("body"));
                        break;
                }
                break;
            case CONTRACT_ORDER_PAY_SUCCESS:
                openPayResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Built before the switch so each branch only adds payMode; a click on any other view
        // builds it and sends nothing.
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("orderNo", orderNo);
        switch (v.getId()) {
            case R.id.fyPayRl:
                //支付方式:[0:富友支付 1:微信支付 6:支付宝]
                params.put("payMode", "0");
                payMode = "0";
                ApiClient.postXml(HttpUri.CONTRACT_ORDER_PAY_AGAIN, params, this);
                break;
            case R.id.wxPayRl:
                //支付方式:[0:富友支付 1:微信支付 6:支付宝]
                if (wxPayHelper.isWechatInstalled()) {
                    params.put("payMode", "1");
                    // Set only when WeChat is installed, so a missing app leaves payMode unchanged
                    // and sends no request.
                    payMode = "1";
                    ApiClient.postXml(HttpUri.CONTRACT_ORDER_PAY_AGAIN, params, this);
                } else {
                    showToast("您还没有安装微信，请先安装微信");
                }

                break;
            case R.id.alipayRl:
                //支付方式:[0:富友支付 1:微信支付 6:支付宝]
                params.put("payMode", "6");
                payMode = "6";
                ApiClient.postXml(HttpUri.CONTRACT_ORDER_PAY_AGAIN, params, this);
                break;
        }
    }

    private void handlePayResult(boolean success) {
        // Cleared first so onResume stops closing the screen once a result has arrived.
        awaitingResult = false;
        if (success) {
            HashMap<String, String> params = ApiClient.newVersionParams();
            params.put("orderNo", payOrderNo);
            ApiClient.postXmlCached(HttpUri.CONTRACT_ORDER_PAY_SUCCESS, params, this, false);
        } else {
            // A false result closes the screen without showing a result page.
            finish();
        }
    }

    private void openPayResult() {
        // isContinuePay true makes PayResultActivity lead back to the contract list. No hostId,
        // vallage or address are passed in this flow.
        NavigationHelper.intentFor(this, PayResultActivity.class)
                .putString("amt", money)
                .putBoolean("isContinuePay", true)
                .start();
        this.finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_pay_choose);
        wxPayHelper = new WechatPayHelper(this);
        wxPayHelper.setPayListener(new WechatPayHelper.PayCallback() {
            @Override
            public void onPayResult(boolean success) {
                onPayCallback(PayModeChooseActivity.this, success);
            }
        });
        // Both listeners go through onPayCallback, so WeChat and Alipay results share
        // handlePayResult.
        alipayHelper = new AlipayHelper(this);
        alipayHelper.setListener(new AlipayHelper.PayResultListener() {
            @Override
            public void onPayResult(boolean success) {
                onPayCallback(PayModeChooseActivity.this, success);
            }
        });
    }

    /** @see app.pay.AlipayHelper#setListener(AlipayHelper.PayResultListener) */
    public static void onPayCallback(PayModeChooseActivity activity, boolean success) {
        activity.handlePayResult(success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wxPayHelper.unregisterReceiver();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                clearPayState();
            } catch (final Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 选择微信支付后回到本页且仍未收到支付结果时关闭

        if (payMode.equals("1")) {
            // Example: after a WeChat tap payMode is "1"; if the activity resumes before
            // handlePayResult has run, awaitingResult is still true and the screen closes.
            if (awaitingResult) {
                finish();
            }
        }
    }

    private void clearPayState() {

    }
}
