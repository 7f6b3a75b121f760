/*
 * Runs a courier top-up screen: the courier picks a preset amount or types one, the app creates a
 * recharge order on the server, and the order is paid through WeChat, Alipay or the Talvatia
 * payment SDK. Loading is a chain of requests. The GET_RECHARGE_RATIO reply stores the bonus
 * settings in Session and calls queryRechargeOptions, and that reply builds the amount buttons and
 * picks the payment path. The OK button validates rechargeAmount and sends RECHARGE_WX_ORDER,
 * whose reply hands the order to the chosen payer; SDK success then polls RECHARGE_QUERY_LIST once
 * a second until the order state settles. Click listeners and network callbacks share fields such
 * as rechargeAmount, selectedViewId and otherAmtBtn.
 */
package com.talvatia.courier.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.DeliverBaseAct;
import com.talvatia.courier.model.RechargeModel;
import com.talvatia.courier.model.RechargeOrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.sdk.FUPaySDK;
import com.talvatia.pay.sdk.FUPayType;

import app.config.Session;
import app.courier.core.dialog.LoadingDialog;
import app.network.ApiClient;
import app.pay.AlipayHelper;
import app.pay.WechatPayHelper;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.TextFormatUtil;
import app.util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends DeliverBaseAct {

    /**
     * Id of the amount button that is currently selected. It stays 0 until buildAmountButtons
     * clicks the first button, and amountClickListener compares against it to tell a repeat click
     * from a new choice.
     */
    public int selectedViewId;
    /**
     * 其它金额
     */
    public Button otherAmtBtn;
    public EditText otherAmtEdit;
    public ImageView closeImg;
    public RelativeLayout otherAmtLayout;
    public View maskLayer;
    public LinearLayout rowLayout0, rowLayout1, rowLayout2, rowLayout3;
    /**
     * Preset amount options from the options reply, without the entry flagged as the minimum
     * amount; its size also decides how many rows the custom-amount panel hides.
     */
    public List<RechargeModel> rechargeModels;
    /**
     * Set by a preset click, by the custom-amount confirm, or by checkAmountValid when the custom
     * button is selected; submitWxOrder sends it multiplied by 100 and rounded.
     */
    public double rechargeAmount;//单位：元
    /**
     * Copy of rechargeAmount taken when the order reply arrives, because the custom-amount reset
     * that follows clicks rmb0 and overwrites rechargeAmount before payment finishes.
     */
    public double paidAmount;
    public RadioGroup payModeGroup;
    public Button csSubmitBtn;
    public TextView returnAmtView;
    /**
     * Order number from the RECHARGE_WX_ORDER reply; polling and the SDK order id both read it, so
     * it must be set before either runs.
     */
    public String orderNo;
    public String payMode;
    public boolean isDeliver;
    public TextView rightsView;
    public LoadingDialog queryDialog;
    /**
     * One counter serves two limits: up to 19 retries while the order is pending and up to 2 after
     * failed queries. Because the counter is shared, a failed query that comes after two or more
     * pending replies ends polling at once.
     */
    public int queryRetryCount;
    /**
     * Request code for the result screen; onActivityResult closes this screen when that screen
     * returns RESULT_OK.
     */
    public static int resultRequestCode = 108;
    public WechatPayHelper wxPayHelper;
    public AlipayHelper alipayHelper;
    public ScrollView parentLayout;

    /**
     * Logs the courier in with the stored scan result sent as vcode. On success it continues to
     * checkDeliver; on failure it shows the server message and opens the tab menu instead of
     * staying here.
     */
    private void loginByScan() {
        Map<String, String> params = ApiClient.newVersionParams();
        params.put("vcode", Session.getDeliver().getScanResult());
        ApiClient.newRequest(HttpUri.KDY_SCAN_LOGIN)
                .setCacheEnabled(false)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri requestUri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri requestUri, String errorCode, String errorMsg, XmlNodeData extras) {
                        showToast(errorMsg);
                        CustomApplication.getInstance().openTabMenu(RechargeActivity.this);
                    }

                    @Override
                    public void onRequestSuccess(HttpUri requestUri, XmlNodeData node) {
                        checkDeliver();
                    }
                })
                .addParams(params)
                .send();
    }

    /**
     * The delivery timer of the base class runs only when the screen was opened in delivery mode.
     */
    @Override
    public boolean isDeliverTimer() {
        return isDeliver;
    }

    /**
     * Wires the views and starts the loading chain. The amount buttons have listeners but stay
     * hidden until the options reply shows them.
     */
    @Override
    public void initContent() {
        setTitle("充值");
        setLeftVisible(true);
        // Delivery mode shows a reminder and a "give up" link, and it changes what a successful
        // payment does later.
        isDeliver = getIntent().getBooleanExtra("isDeliver", false);
        if (isDeliver) {
            findViewById(R.id.deliverRemindTv).setVisibility(View.VISIBLE);
            TextView giveUpDeliverTv = findViewById(R.id.giveUpDeliverTv);
            giveUpDeliverTv.setVisibility(View.VISIBLE);
            // Adds the underline flag by OR so the paint flags already set are kept.
            giveUpDeliverTv.getPaint().setFlags(giveUpDeliverTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            giveUpDeliverTv.setOnClickListener((v) -> {
                showConfirmDialog();
            });
        }
        rightButton.setBackgroundResource(R.color.transparent);
        rowLayout0 = (LinearLayout) findViewById(R.id.rg0);
        rowLayout1 = (LinearLayout) findViewById(R.id.rg1);
        rowLayout2 = (LinearLayout) findViewById(R.id.rg2);
        rowLayout3 = (LinearLayout) findViewById(R.id.rg3);

        // The four rows are in the layout from the start, so every button can get the shared
        // listener before any options arrive.
        bindRowClicks(rowLayout0);
        bindRowClicks(rowLayout1);
        bindRowClicks(rowLayout2);
        bindRowClicks(rowLayout3);

        findViewById(R.id.okBtn).setOnClickListener((v) -> {
            if (!checkAmountValid()) {
                return;
            }
            // With the Talvatia SDK the channel is chosen inside the SDK, so no payMode code is sent.
            // Otherwise "1" is WeChat and "6" is Alipay. payModeGroup is null when the SDK is
            // used, because initPayModes is skipped.
            if (useFuPaySdk) {
                payMode = "";
            } else if (payModeGroup != null && payModeGroup.getCheckedRadioButtonId() == R.id.wxPayBtn) {
                payMode = "1";
            } else if (payModeGroup != null && payModeGroup.getCheckedRadioButtonId() == R.id.alipayBtn) {
                payMode = "6";
            } else {
                showToast("请先选择支付方式");
                return;
            }
            // Each new order starts with a fresh polling budget.
            queryRetryCount = 0;
            submitWxOrder();
        });
        rechargeModels = new ArrayList<>();
        maskLayer = findViewById(R.id.maskLayer);
        otherAmtLayout = (RelativeLayout) findViewById(R.id.other_amt_layout);
        parentLayout = (ScrollView) findViewById(R.id.parentLayout);

        otherAmtEdit = (EditText) findViewById(R.id.other_amt_et);
        ViewUtils.limitDecimalInput(otherAmtEdit);
        csSubmitBtn = (Button) findViewById(R.id.csSubBtn);
        closeImg = (ImageView) findViewById(R.id.closeImg);
        closeImg.setOnClickListener((v) -> {
            hideOtherAmtPanel();
        });
        // Confirms a custom amount. For input "50.5" the tag keeps "50.5", rechargeAmount becomes
        // 50.5 and the bonus line is recomputed before the panel closes.
        csSubmitBtn.setOnClickListener((v) -> {
            String currentText = otherAmtEdit.getText().toString().trim();
            if (TextUtils.isEmpty(currentText)) {
                showToast("请输入金额");
                return;
            }
            // The check is done in float against minRechargeAmount, so with the default of 20 an
            // input of "19.99" is rejected.
            if (Float.parseFloat(currentText) < minRechargeAmount) {
                showToast("最低充值金额" + minRechargeAmount + "元");
                return;
            }
            otherAmtBtn.setText(TextFormatUtil.formatYuan(TextFormatUtil.parseToCents(otherAmtEdit.getText().toString().trim())));//元
            // The raw text is kept in the tag because checkAmountValid reads the amount back from
            // it when the custom button is the selected one.
            otherAmtBtn.setTag(otherAmtEdit.getText().toString().trim());//元
            rechargeAmount = Double.parseDouble(otherAmtEdit.getText().toString().trim());//元
            updateReturnAmount();
            hideOtherAmtPanel();

        });

        final View decorView = getWindow().getDecorView();
        // Detects the soft keyboard by comparing the root height with the visible frame. For
        // example, a root height of 1920 with a visible frame from 60 to 1100 gives 1920 - 1040 =
        // 880; after taking off a 60 px status bar that leaves 820, which is over the 100 px
        // threshold, so the confirm button gets an 820 px bottom margin and sits above the
        // keyboard.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public int statusBarHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(rect);
                int bottom = rect.bottom;
                int rootBottom = decorView.getRootView().getHeight();
                int keyboardHeight = rootBottom - (bottom - rect.top);
                if (keyboardHeight > 100) {
                    statusBarHeight = 0;
                }
                try {
                    // Reads the status bar height resource through reflection on the platform's
                    // internal dimension class. If that fails, the trace is printed and the
                    // previous statusBarHeight is used.
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimens = dimenClass.newInstance();
                    int statusBarHeightResId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
                    statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                keyboardHeight -= statusBarHeight;

                // The tag records whether the keyboard was last seen open, so the layout params
                // change only when that state flips and not on every layout pass.
                Object showed = csSubmitBtn.getTag();

                if (keyboardHeight > 100 && (showed == null || !((Boolean) showed))) {//软件盘打开
                    csSubmitBtn.setTag(Boolean.TRUE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) csSubmitBtn.getLayoutParams();
                    params.setMargins(0, 0, 0, keyboardHeight);
                    csSubmitBtn.setLayoutParams(params);
                } else if (keyboardHeight <= 100 && showed != null && ((Boolean) showed).booleanValue()) {//软件盘关闭
                    csSubmitBtn.setTag(Boolean.FALSE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) csSubmitBtn.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    csSubmitBtn.setLayoutParams(params);
                }
            }
        });
        returnAmtView = findViewById(R.id.returnAmtTv);
        rightsView = findViewById(R.id.rightsTv);

        // Starts the chain: ratio reply, then options reply, then buttons and payment modes.
        fetchRechargeRatio();
    }
    /**
     * Shown when polling gives up or the query returns no order.
     */
    public final String queryFailMsg = "查询失败,可在“账单”中查看支付结果";

    private void fetchRechargeRatio() {
        ApiClient.newRequest(HttpUri.GET_RECHARGE_RATIO)
                .setCacheEnabled(false)
                .setCallback(this)
                .send();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // The event logged depends on whether the "_from" extra is "1".
        String from = getIntent().getStringExtra("_from");
        if ("1".equals(from)) {
            HashMap<String, String> params = ApiClient.newParams();
            params.put("fromId", "2");
            ActionLogger.logEventWithContent("B0025", params);
        } else {
            ActionLogger.logEvent("B0004", null);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The right title button opens the recharge list screen.
        startActivity(new Intent(this, RechargeListActivity.class));
    }

    /**
     * Shows the bonus as amount × ratio / 100, cut to two decimals with ROUND_DOWN. For example,
     * 50 yuan with ratio 5 gives 250 / 100 = 2.50. The line is hidden when there is no activity
     * number or the ratio is not positive.
     */
    private void updateReturnAmount() {
        if (TextUtils.isEmpty(Session.getUser().actNo) ||
                Session.getUser().rechargeRatio <= 0) {
            returnAmtView.setVisibility(View.GONE);
            return;
        }

        // new BigDecimal(double) takes the exact binary value, so 50.1 with ratio 3 gives 1.50299…
        // and is cut to 1.50.
        BigDecimal amount = new BigDecimal(rechargeAmount);
        BigDecimal ratio = new BigDecimal(Session.getUser().rechargeRatio);
        String result = amount.multiply(ratio).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).toPlainString();
        returnAmtView.setText(String.format("充返赠送：%s元", result));
        returnAmtView.setVisibility(View.VISIBLE);
    }

    private void dismissQueryDialog() {
        if (queryDialog != null && queryDialog.isShowing()) {
            queryDialog.cancel();
        }
    }

    /**
     * A null otherAmtBtn means the options reply never built the buttons, which is why a network
     * message is shown. Preset clicks have already set rechargeAmount; only the custom button's
     * amount is read back here, from its tag, and a missing tag gives 0, which is rejected.
     */
    private boolean checkAmountValid() {
        if (otherAmtBtn == null) {
            showToast("网络连接超时或网络不畅通");
            return false;
        }
        if (selectedViewId == otherAmtBtn.getId()) {
            Object tag = otherAmtBtn.getTag();
            if (tag == null) {
                rechargeAmount = 0;
            } else {
                rechargeAmount = Double.parseDouble((String) tag);
            }
        }
        if (rechargeAmount == 0) {
            showToast("请选择充值金额或输入金额");
            return false;
        }
        return true;
    }

    /**
     * Shows the "querying" dialog and runs the next order query one second later on the Handler of
     * the thread that calls it. A pending order can be polled up to 20 times, for counter values 0
     * to 19.
     */
    private void scheduleQueryOrder() {
        showProgress();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            queryRechargeList();
        }, 1000);
    }

    /**
     * Maps slot index i to button "rmb"+i in row "rg"+(i/3), three buttons to a row. Indexes 0, 3,
     * 6 and 9 also reveal their row, so index 7 lands on rmb7 in rg2, which was shown at index 6.
     */
    private Button createAmountButton(int index) {
        if (index % 3 == 0) {
            View rowLayout = findViewById(getResources().getIdentifier("rg" + index / 3, "id", getPackageName()));
            rowLayout.setVisibility(View.VISIBLE);
        }
        Button button = (Button) findViewById(getResources().getIdentifier("rmb" + index, "id", getPackageName()));
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Closes the custom-amount panel, brings back the OK button and clears the input. It uses the
     * same size arithmetic as toggleOtherAmt so that the rows hidden there come back here.
     */
    private void hideOtherAmtPanel() {
        findViewById(R.id.okBtn).setVisibility(View.VISIBLE);
        maskLayer.setVisibility(View.GONE);
        otherAmtLayout.setVisibility(View.GONE);
        closeImg.setVisibility(View.GONE);
        findViewById(R.id.other_amt_layout_2).setVisibility(View.GONE);
        csSubmitBtn.setVisibility(View.INVISIBLE);
        otherAmtEdit.setText("");
        // (size − 1) / 3 == 2 covers 7 to 9 presets; for example, 8 presets give 7 / 3 = 2, so
        // only row 0 is restored. Ten or more presets restore rows 0 and 1.
        if ((rechargeModels.size() - 1) / 3 == 2) {
            rowLayout0.setVisibility(View.VISIBLE);
        } else if ((rechargeModels.size() - 1) / 3 >= 3) {
            rowLayout0.setVisibility(View.VISIBLE);
            rowLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a radio button for each payment code in Session's list, in list order ("1" for WeChat,
     * "6" for Alipay; other codes are ignored), and checks the button whose code comes first. Both
     * helpers report only success: in delivery mode it goes through the login check, otherwise to
     * the result screen. A failure does nothing here.
     */
    private void initPayModes() {
        findViewById(R.id.title_01).setVisibility(View.VISIBLE);
        payModeGroup = (RadioGroup) findViewById(R.id.payModeRG);
        RadioButton wxBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_wxpay, null);
        RadioButton zhiFuBaoBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_alipay, null);
        // Zero width with weight 1 makes the added buttons share the row equally.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        wxBtn.setLayoutParams(params);
        zhiFuBaoBtn.setLayoutParams(params);
        for (int i = 0; i < Session.getRechargeRecords().size(); i++) {
            if ("1".equals(Session.getRechargeRecords().get(i))) {
                payModeGroup.addView(wxBtn);
                if (i == 0) {
                    payModeGroup.check(R.id.wxPayBtn);
                }
            } else if ("6".equals(Session.getRechargeRecords().get(i))) {
                payModeGroup.addView(zhiFuBaoBtn);
                if (i == 0) {
                    payModeGroup.check(R.id.alipayBtn);
                }
            }
        }
        wxPayHelper = new WechatPayHelper(this);
        wxPayHelper.setPayListener((result) -> {
            if (result && isDeliver) {
                checkLoginAndRecharge();
            } else if (result) {
                startResultActivity();
            }
        });
        alipayHelper = new AlipayHelper(this);
        alipayHelper.setListener((success) -> {
            if (success && isDeliver) {
                checkLoginAndRecharge();
            } else if (success) {
                startResultActivity();
            }
        });
    }

    /**
     * Looks up the single order by orderNo; each reply arrives in the RECHARGE_QUERY_LIST branch
     * of onRequestSuccess or onRequestFailure.
     */
    private void queryRechargeList() {
        ApiClient.newRequest(HttpUri.RECHARGE_QUERY_LIST)
                .setCacheEnabled(false)
                .addParam("offsetStart", "0")
                .addParam("offsetEnd", "0")
                .addParam("deviceType", "0")
                .addParam("orderNo", orderNo)
                .setCallback(this)
                .send();
    }

    /**
     * The amount goes in fen through Math.round, so 50.5 yuan becomes 5050 and a value such as
     * 0.29 × 100 = 28.999… becomes 29 instead of being cut down. The activity number and host are
     * sent only when the ratio reply gave an activity number.
     */
    private void submitWxOrder() {
        ApiClient.ApiRequestBuilder request = ApiClient.newRequest(HttpUri.RECHARGE_WX_ORDER)
                .setCallback(this)
                .setCacheEnabled(true)
                .addParam("loginId", Session.getUser().loginId)
                .addParam("amt", "" + Math.round(rechargeAmount * 100))//分
                .sign()
                .addParam("payMode", payMode);
        if (!TextUtils.isEmpty(Session.getUser().actNo)) {
            request.addParam("actNo", Session.getUser().actNo);
            request.addParam("hostId", Session.getUser().actHost);
        }
        request.send();
    }

    private void queryRechargeOptions() {
        ApiClient.newRequest(HttpUri.KDY_RECHARGE_OPT_QRY)
                .setCallback(this)
                .send();
    }

    private void bindRowClicks(LinearLayout rowLayout) {
        if (rowLayout.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            rowLayout.getChildAt(i).setOnClickListener(amountClickListener);
        }
    }

    /**
     * With no presets, only rmb0 is shown, as the custom button. Otherwise each preset gets a slot
     * and the slot after the last preset becomes the custom button. For example, 4 presets give
     * rmb0–rmb3 as amounts and rmb4 as custom in rows rg0–rg1. With 12 or more presets, slot 11
     * becomes the custom button and presets past index 10 are not shown.
     */
    private void buildAmountButtons() {
        if (rechargeModels == null || rechargeModels.isEmpty()) {
            otherAmtEdit.setHint("￥" + minRechargeAmount + "元以上");
            otherAmtBtn = createAmountButton(0);
            otherAmtBtn.setText("其它金额");
            return;
        }
        for (int i = 0; i < rechargeModels.size(); i++) {
            if (i > 11) {
                break;
            }
            Button button = createAmountButton(i);
            if (i == rechargeModels.size() - 1 && i < 11) {
                // amountClickListener later parses the amount back from this text, taking what
                // comes before "元".
                button.setText(TextFormatUtil.formatYuan(rechargeModels.get(i).rechargeAmt));//元
                otherAmtBtn = createAmountButton(i + 1);
                otherAmtBtn.setText("其它金额");
            } else if (i == 11) {
                button.setText("其它金额");
                otherAmtBtn = button;
            } else {
                button.setText(TextFormatUtil.formatYuan(rechargeModels.get(i).rechargeAmt));//元
            }
            // Clicking the first button through the shared listener selects it and sets
            // rechargeAmount and the bonus line as a user tap would.
            if (i == 0) {
                button.performClick();
            }
        }
    }

    /**
     * Set from the options reply's payMode; when it is true, payModeGroup and both helpers are
     * never created.
     */
    public boolean useFuPaySdk;

    /**
     * Opens the custom-amount panel over the mask, hides OK and raises the keyboard. With many
     * presets the top rows are hidden so the panel has room. Calling it while the mask is showing
     * closes the panel instead.
     */
    private void toggleOtherAmt() {
        if (maskLayer.getVisibility() == View.VISIBLE) {
            hideOtherAmtPanel();
        } else {
            findViewById(R.id.okBtn).setVisibility(View.INVISIBLE);
            maskLayer.setVisibility(View.VISIBLE);
            otherAmtLayout.setVisibility(View.INVISIBLE);
            closeImg.setVisibility(View.VISIBLE);
            findViewById(R.id.other_amt_layout_2).setVisibility(View.VISIBLE);
            csSubmitBtn.setVisibility(View.VISIBLE);
            showSoftKeyboard(otherAmtEdit);
            if ((rechargeModels.size() - 1) / 3 == 2) {
                rowLayout0.setVisibility(View.GONE);
            } else if ((rechargeModels.size() - 1) / 3 >= 3) {
                rowLayout0.setVisibility(View.GONE);
                rowLayout1.setVisibility(View.GONE);
            }
        }
    }

    public void showSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * Reuses one dialog for all polls, so repeated calls only update its message and never stack
     * dialogs.
     */
    private void showProgress() {
        if (queryDialog == null) {
            queryDialog = new LoadingDialog(this);
        }
        queryDialog.setMessage("查询中...");
        if (!queryDialog.isShowing()) {
            queryDialog.show();
        }
    }

    /**
     * A paid order in delivery mode first makes sure the courier is logged in, using the scan
     * login if needed, before checkDeliver.
     */
    private void checkLoginAndRecharge() {
        if (Session.getDeliver().isLogin()) {
            checkDeliver();
        } else {
            loginByScan();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent reads, such as "_from" in onBackClick, see
        // the new extras.
        setIntent(intent);
        isDeliver = getIntent().getBooleanExtra("isDeliver", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result screen's OK closes this screen; any other result leaves it open.
        if (requestCode == resultRequestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the custom-amount panel first and leaves the screen only when the panel is
        // not showing.
        if (maskLayer.getVisibility() == View.VISIBLE) {
            hideOtherAmtPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
    }

    /**
     * Builds the SDK order from the order reply's date, amount, notify address, time window and
     * token, with orderNo as the order id; orderNo is assigned in the reply handler just before
     * this call.
     */
    private void startFuPaySdk(XmlNodeData data) {
        FUPayParamModel params = new FUPayParamModel();
        params.mchntCd = "YOUR_MERCHANT_CODE";
        params.orderDate = data.getText("orderDate");
        params.orderAmt = data.getInteger("amt");
        params.orderId = orderNo;
        params.backNotifyUrl = data.getText("notifyUrl");
        params.goodsName = "快递员充值";
        params.goodsDetail = "快递员充值";
        params.orderTmStart = data.getText("orderTmStart");
        params.orderTmEnd = data.getText("orderTmEnd");
        params.appScheme = "fuioupay://YOUR_MERCHANT_CODE/01";
        params.order_token = data.getText("token");
        // SDK success only starts polling, and the order state from the server decides the
        // outcome. On failure, the returned message is shown.
        FUPaySDK.startPayType(this, FUPayType.ALL_PAY, params, (success, message, code) -> {
            if (success) {
                scheduleQueryOrder();
            } else {
                showToast(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the polling dialog and unregisters the WeChat receiver so neither outlives the
        // screen; the helper exists only on the WeChat/Alipay path.
        dismissQueryDialog();
        if (wxPayHelper != null) {
            wxPayHelper.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Handles every request sent with this activity as callback, after the base class has seen the
     * reply.
     */
    @Override
    public void onRequestSuccess(HttpUri requestUri, XmlNodeData node) {
        super.onRequestSuccess(requestUri, node);
        switch (requestUri) {
            case GET_RECHARGE_RATIO:
                // Values go into Session so that updateReturnAmount and submitWxOrder can read
                // them later.
                Session.getUser().actNo = node.getText("actNo");
                Session.getUser().actHost = node.getText("hostId");
                Session.getUser().rightsStr = node.getText("prompt");
                Session.getUser().rechargeRatio = node.getInteger("rechargeRatio");
                if (!TextUtils.isEmpty(Session.getUser().rightsStr)) {
                    rightsView.setText(Session.getUser().rightsStr);
                    rightsView.setVisibility(View.VISIBLE);
                } else {
                    rightsView.setVisibility(View.GONE);
                }
                queryRechargeOptions();
                break;
            case KDY_RECHARGE_OPT_QRY:
                // An entry flagged isMinAmt == 1 sets the minimum amount and the hint instead of
                // becoming a button; if several are flagged, the last one wins.
                List<RechargeModel> models = DataUtils.toBeanList(node.get("amtOpts"), RechargeModel.class);
                rechargeModels.clear();
                for (int i = 0; i < models.size(); i++) {
                    RechargeModel model = models.get(i);
                    if (model.isMinAmt == 1) {
                        minRechargeAmount = model.rechargeAmtYuan;
                        otherAmtEdit.setHint("￥" + minRechargeAmount + "元以上");
                    } else {
                        rechargeModels.add(model);
                    }
                }
                // The buttons are built before the payment mode is read, so the first preset is
                // already selected when the payment options appear.
                buildAmountButtons();
                // Server payMode 2 selects the Talvatia SDK. Only otherwise are the WeChat and Alipay
                // buttons and helpers created.
                useFuPaySdk = node.getInteger("payMode") == 2;
                if (!useFuPaySdk) {
                    initPayModes();
                }
                break;
            case RECHARGE_QUERY_LIST:
                Object datasJson = DataUtils.getMapValue(node, "datas", "order");
                List<RechargeOrderModel> orders = DataUtils.toBeanList(datasJson, RechargeOrderModel.class);
                // State "200" leads to the result or delivery path; states "0" and "1" keep
                // polling within the retry limit; any other state shows the server's state
                // description.
                if (orders.isEmpty()) {
                    dismissQueryDialog();
                    showToast(queryFailMsg);
                    return;
                }
                String state = orders.get(0).orderSt;
                if ("200".equals(state) && isDeliver) {
                    dismissQueryDialog();
                    checkLoginAndRecharge();
                } else if ("200".equals(state)) {
                    dismissQueryDialog();
                    startResultActivity();
                } else if ("0".equals(state) || "1".equals(state)) {
                    if (queryRetryCount < 19) {
                        queryRetryCount++;
                        scheduleQueryOrder();
                    } else {
                        dismissQueryDialog();
                        showToast(queryFailMsg);
                    }
                } else {
                    dismissQueryDialog();
                    showToast(orders.get(0).orderStDesc);
                }
                break;
            case RECHARGE_WX_ORDER:
                HashMap<String, String> params = ApiClient.newParams();
                // Logged as a double string, so 50.5 yuan appears as "5050.0".
                params.put("amount", "" + rechargeAmount * 100);
                ActionLogger.logEventWithContent("B0002", params);
                orderNo = node.getText("orderNo");
                if (useFuPaySdk) {
                    startFuPaySdk(node);
                } else if (payMode.equals("1")) {
                    // Without WeChat installed the order exists on the server but no payment
                    // starts, and only a message is shown.
                    if (wxPayHelper.isWechatInstalled()) {
                        wxPayHelper.pay(node);
                    } else {
                        showToast("您没有安装微信，不能使用充值的功能");
                    }
                } else if (payMode.equals("6")) {
                    alipayHelper.pay(node.getText("body"));
                }
                HashMap<String, String> payEvent = ApiClient.newParams();
                payEvent.put("amount", "" + rechargeAmount * 100);
                payEvent.put("channel", payMode);
                ActionLogger.logEventWithContent("B0003", payEvent);
                paidAmount = rechargeAmount;
                // After a custom-amount order, selection goes back to rmb0, which resets the
                // custom button's text and tag. This is skipped when the custom button is rmb0
                // itself, which happens when there are no presets.
                if (selectedViewId == otherAmtBtn.getId()) {//其它金额
                    if (otherAmtBtn.getId() != R.id.rmb0) {
                        findViewById(R.id.rmb0).performClick();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri requestUri, String errorCode, String errorMsg, XmlNodeData node) {
        super.onRequestFailure(requestUri, errorCode, errorMsg, node);
        switch (requestUri) {
            case RECHARGE_QUERY_LIST:
                // A failed query retries only while the shared counter is below 2.
                if (queryRetryCount < 2) {
                    queryRetryCount++;
                    scheduleQueryOrder();
                } else {
                    dismissQueryDialog();
                    showToast(queryFailMsg);
                }
                break;
            case GET_RECHARGE_RATIO:
                // A failure that still carries a reply node keeps the activity values and
                // continues the chain to the options; the host id is not read here.
                if (node != null) {
                    Session.getUser().actNo = node.getText("actNo");
                    Session.getUser().rechargeRatio = node.getInteger("rechargeRatio");
                    Session.getUser().rightsStr = node.getText("prompt");
                    queryRechargeOptions();
                } else {
                    showToast(errorMsg);
                }
                break;
            case RECHARGE_WX_ORDER:
                showToast(errorMsg);
                break;
        }
    }

    private void startResultActivity() {
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("result", true);
        // The amount is passed in fen, so 50.5 yuan becomes 5050.
        intent.putExtra("money", (int) Math.round(paidAmount * 100));
        startActivityForResult(intent, resultRequestCode);
    }

    /**
     * Default minimum in yuan, used until the options reply sends a flagged entry.
     */
    public float minRechargeAmount = 20;
    /**
     * A repeat click on the same preset does nothing, but a repeat click on the custom button
     * toggles its panel again. A new choice deselects the old button and selects the new one.
     * Choosing a preset clears any custom text and tag and reads the amount from the label, so
     * "100元" gives 100.0.
     */
    public final View.OnClickListener amountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == selectedViewId) {//点击的前后按钮相同
                if (v.getId() == otherAmtBtn.getId()) {//其它金额
                    //无论上次选中的是不是哪个按钮，只要该按钮是其它金额按钮就需要弹出金额输入框
                } else {
                    return;
                }
            } else {
                View oldControl = findViewById(selectedViewId);
                if (oldControl != null) {
                    oldControl.setSelected(false);
                }
                selectedViewId = v.getId();
                v.setSelected(true);
            }
            if (v == otherAmtBtn) {
                toggleOtherAmt();
                return;
            }
            if (otherAmtBtn != null) {
                otherAmtBtn.setText("其它金额");
                otherAmtBtn.setTag(null);
            }
            //金额点击事件
            rechargeAmount = Double.parseDouble(((Button) v).getText().toString().split("元")[0]);//元
            updateReturnAmount();
        }
    };

    @Override
    public void checkDeliver() {
        super.checkDeliver();
    }

    @Override
    public Map<String, Object> buildDialogParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "             充值即可打开箱门             \n放弃本次投递吗？");
        params.put("cancelStr", "继续投递");
        params.put("confirmStr", "退出");
        params.put("cancelBold", true);
        return params;
    }

    @Override
    public boolean needsExitConfirm() {
        return isDeliver;
    }

    @Override
    public boolean canBackLogout() {
        return false;
    }
}
