/*
 * Shows the courier checkout for one order and runs its WeChat payment. initContent reads orderNo,
 * hostId and money from the launching intent, formats the amount and shows the WeChat row. A tap
 * on that row, if WeChat is installed, disables the row and posts WX_CRT_ORDER, and the response
 * goes to payHelper.pay. When the helper reports back, whatever its success flag, the order is
 * queried with WX_QRY_ORDER. A successful query opens PayResultActivity with the amount and order
 * details and closes this screen.
 */
package com.talvatia.courier.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.pay.WechatPayHelper;
import app.util.TextFormatUtil;

import java.util.HashMap;

public class PayChooseActivity extends BaseActivity implements View.OnClickListener {

    // 订单编号
    public String orderNo;
    public String hostId;
    // 订单支付金额
    public String money;

    public WechatPayHelper payHelper;

    public View wxPayRow;
    public View fyPayRow;
    public View alipayRow;
    public View otherPayRow;
    public TextView moneyView;

    @Override
    public void initContent() {
        setTitle("快递员收银台");
        setLeftVisible(true);
        orderNo = this.getIntent().getStringExtra("orderNo");
        hostId = this.getIntent().getStringExtra("hostId");
        money = this.getIntent().getStringExtra("money");



        moneyView = (TextView) findViewById(R.id.moneyTv);
        fyPayRow = findViewById(R.id.fyPayRl);
        wxPayRow = findViewById(R.id.wxPayRl);
        alipayRow = findViewById(R.id.alipayRl);
        otherPayRow = findViewById(R.id.otherPayRl);
        fyPayRow.setOnClickListener(this);
        wxPayRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
        // Reassigned to the formatted text, so the same string is shown here and later sent to
        // PayResultActivity as amt.
        money = TextFormatUtil.formatMoney(money);
        moneyView.setText("¥ " + money + "元");

        wxPayRow.setVisibility(View.VISIBLE);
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
        switch (action) {
            case WX_CRT_ORDER:
                // Re-enables the row that onClick disabled, so the courier can tap again after a
                // failed create request.
                wxPayRow.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(final HttpUri action, final XmlNodeData body) {
        super.onRequestSuccess(action, body);
        switch (action) {
            case WX_CRT_ORDER:
                wxPayRow.setEnabled(true);
                // The create response body goes unchanged to the helper, whose result returns
                // through the listener set in onCreate.
                payHelper.pay(body);
                break;
            case WX_QRY_ORDER:
                // Reached only after the helper callback has run queryWxOrder. vallage and address
                // are copied from this screen's own intent so PayResultActivity can forward them
                // with hostId.
                final Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("amt", money);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("hostId", hostId);
                intent.putExtra("vallage", getIntent().getStringExtra("vallage"));
                intent.putExtra("address", getIntent().getStringExtra("address"));
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxPayRl:
                if (payHelper.isWechatInstalled()) {
                    // Disabled before the request so repeat taps cannot create more orders; both
                    // the success and failure handlers enable it again.
                    v.setEnabled(false);
                    createWxOrder();
                } else {
                    showToast("您还没有安装微信，请先安装微信");
                }
                break;
        }
    }

    private void createWxOrder() {
        final HashMap<String, String> params = ApiClient.newParams();
        params.put("orderNo", orderNo); // 订单号

        params.put("ptp", "2");
        ApiClient.postXml(HttpUri.WX_CRT_ORDER, params, this);
    }

    private void queryWxOrder() {
        final HashMap<String, String> params = ApiClient.newParams();
        params.put("orderNo", orderNo);
        params.put("ptp", "2");
        ApiClient.postXmlCached(HttpUri.WX_QRY_ORDER, params, this, true);
    }

    /** @see WechatPayHelper#setPayListener */
    public static void onWxPayCallback(PayChooseActivity activity) {
        activity.queryWxOrder();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_pay_choose);
        payHelper = new WechatPayHelper(this);
        payHelper.setPayListener(new WechatPayHelper.PayCallback() {
            @Override
            public void onPayResult(boolean success) {
                // Runs for success and failure alike, so the server query, not this flag, decides
                // whether the result screen opens.
                onWxPayCallback(PayChooseActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the WechatPayHelper built in onCreate, so it is released along with this
        // activity.
        payHelper.unregisterReceiver();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held key; returning the super
        // result keeps the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                clearPayState();
            } catch (final Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearPayState() {

    }
}
