/*
 * Lets a courier top up a balance. On create it fetches a bonus-ratio setting, then the preset
 * amount options, which it shows in a three-column grid. The courier picks a preset or types an
 * amount. Tapping the button places an order on the server and passes the returned order fields to
 * the payment SDK. On SDK success it polls the order status once a second until the order is paid,
 * fails, or the retry limit is reached. A paid order opens the result page, and an OK result from
 * that page closes this screen.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.RechargeAdapter;
import com.talvatia.courier.model.RechargeModel;
import com.talvatia.courier.model.RechargeOrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.sdk.FUPaySDK;
import com.talvatia.pay.sdk.FUPayType;
import com.talvatia.pay.utils.ClickUtils;

import app.config.Session;
import app.courier.core.dialog.LoadingDialog;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.ActionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRechargeActivity extends BaseActivity implements RechargeAdapter.OnRechargeSelectListener, ApiClient.ResultCallback<XmlNodeData> {
    public TextView rechargeButton;
    public TextView rechargeTipView;
    public EditText amountInput;
    public RecyclerView recyclerView;
    public RechargeAdapter adapter;
    /**
     * Lowest amount in yuan accepted as typed input; replaced by the first option's
     * rechargeAmtYuan when the options arrive.
     */
    public float minAmount = 20;
    public LoadingDialog progressDialog;
    public RechargeModel selectedModel;
    public List<RechargeModel> rechargeList = new ArrayList<>();
    /**
     * Amount in yuan for the next order, 0 while nothing is chosen; a preset's getRechargeAmt() is
     * divided by 100 to get it, so 10000 becomes 100.
     */
    public double selectedAmount;
    /**
     * Copy of selectedAmount taken once the order is passed to payment, so the result page shows
     * that sum even if the selection changes while the status is being polled.
     */
    public double paidAmount;
    /**
     * Order number from the order response; every status poll sends it, so polling relies on the
     * order request having succeeded first.
     */
    public String orderNo;
    public static int rechargeRequestCode = 108;
    public CountDownTimer queryTimer;
    /**
     * Counts status polls for the current order and is reset to 0 on each button press; failed
     * requests retry while it is below 2, pending results while it is below 19.
     */
    public int queryRetryCount;
    public final String queryFailMessage = "查询失败,可在“账单”中查看支付结果";

    @Override
    public void initContent() {
    }

    /**
     * The hint appears only when the session has an actNo and a positive ratio; for example, ratio
     * 5 shows "(返5%体验金)", and anything else hides the view.
     */
    private void updateTrialHint() {
        if (!TextUtils.isEmpty(Session.getUser().actNo) && Session.getUser().rechargeRatio > 0) {
            this.rechargeTipView.setText("(返" + Session.getUser().rechargeRatio + "%体验金)");
            this.rechargeTipView.setVisibility(View.VISIBLE);
        } else {
            this.rechargeTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels only a dialog that is showing, so every end state of polling and onDestroy can call
     * it without checking first.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }

    }

    /**
     * A value of 0 means no preset is selected and the input is empty, because the button handler
     * sets exactly 0 in that case.
     */
    private boolean checkAmountSelected() {
        if (this.selectedAmount == 0) {
            this.showToast("请选择充值金额或输入金额");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each poll goes through here, which gives the one-second gap between status checks; the
     * Handler posts to the looper of the calling thread.
     */
    private void scheduleQuery() {
        this.showProgressDialog();
        (new Handler()).postDelayed(this::queryRechargeList, 1000);
    }

    /**
     * First request of the screen; both its success and its failure-with-data branches call
     * queryRechargeOptions, so the options load only after this reply.
     */
    private void requestRechargeRatio() {
        ApiClient.newRequest(HttpUri.GET_RECHARGE_RATIO).
                showLoading(false).
                setListener(this).
                send();
    }

    /**
     * Taps on grid items come back through onRechargeSelected, because this activity is set as the
     * adapter's listener.
     */
    private void initRecyclerView() {
        this.adapter = new RechargeAdapter(this);
        this.adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);


    }

    @Override
    public void onRequestFailure(HttpUri request, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(request, code, msg, data);
        switch (request) {
            // A failure can still carry ratio data; when it does, the values are stored and the
            // options are still loaded, so the grid is filled anyway.
            case GET_RECHARGE_RATIO:
                if (data != null) {
                    Session.getUser().actNo = data.getText("actNo");
                    Session.getUser().rechargeRatio = data.getInteger("rechargeRatio");
                    Session.getUser().rightsStr = data.getText("prompt");
                    queryRechargeOptions();
                } else {
                    showToast(msg);
                }


                break;
            case RECHARGE_WX_ORDER:
                this.showToast(msg);
                break;
            // A failed status request is retried while the counter is below 2. It shares the
            // counter with pending retries, so earlier pending polls use up these retries.
            case RECHARGE_QUERY_LIST:
                if (this.queryRetryCount < 2) {
                    ++this.queryRetryCount;
                    this.scheduleQuery();
                } else {
                    this.dismissProgressDialog();
                    this.showToast(this.queryFailMessage);
                }
        }

    }

    @Override
    public void onRequestSuccess(HttpUri request, XmlNodeData data) {
        super.onRequestSuccess(request, data);
        List<RechargeOrderModel> orderModels;
        List<RechargeModel> optionModels;
        switch (request) {
            // Builds the grid list from the options. The first option fixes minAmount, and the
            // option whose amount is 10000 is preselected. Options flagged isMinAmt == 1 are
            // dropped unless they are that preselected one.
            case KDY_RECHARGE_OPT_QRY:

                optionModels = DataUtils.toBeanList(data.get("amtOpts"), RechargeModel.class);
                // Cleared first so a repeated options response replaces the list instead of
                // appending to it.
                rechargeList.clear();

                for (int i = 0; i < optionModels.size(); i++) {
                    RechargeModel rechargeModel = optionModels.get(i);
                    // the first option sets the minimum amount for manual input
                    if (i == 0) {
                        this.minAmount = rechargeModel.rechargeAmtYuan;
                    }
                    if (rechargeModel.getRechargeAmt() == 10000) {
                        rechargeModel.isSelect = true;
                        // Worked case: getRechargeAmt() 10000 divided by 100 gives selectedAmount
                        // 100.
                        this.selectedAmount = rechargeModel.getRechargeAmt() / 100;
                        this.rechargeList.add(rechargeModel);
                        this.selectedModel = rechargeModel;
                    } else {
                        if (rechargeModel.isMinAmt != 1) {
                            this.rechargeList.add(rechargeModel);
                        }

                    }


                }

                this.refreshAdapter();


                break;
            case GET_RECHARGE_RATIO:

                // The bonus account and host stored here are sent by submitWxOrder when actNo is
                // not empty.
                Session.getUser().actNo = data.getText("actNo");
                Session.getUser().actHost = data.getText("hostId");
                Session.getUser().rightsStr = data.getText("prompt");
                Session.getUser().rechargeRatio = data.getInteger("rechargeRatio");


                // Only a non-empty prompt replaces the hint text; otherwise the text set by
                // updateTrialHint stays.
                if (!TextUtils.isEmpty(Session.getUser().rightsStr)) {
                    this.rechargeTipView.setText(Session.getUser().rightsStr);
                }

                this.queryRechargeOptions();
                break;
            case RECHARGE_WX_ORDER:

                HashMap<String, String> orderEvent = ApiClient.newParams();
                // Logged in hundredths as a double string; a selectedAmount of 100.0 logs
                // "10000.0".
                orderEvent.put("amount", "" + this.selectedAmount * 100);
                ActionLogger.logEventWithContent("B0002", orderEvent);

                // Stored here because the status poll that follows the SDK callback sends this
                // value.
                this.orderNo = data.getText("orderNo");
                this.startFuPay(data);

                HashMap<String, String> payEvent = ApiClient.newParams();
                payEvent.put("amount", "" + this.selectedAmount * 100);
                payEvent.put("channel", "");
                ActionLogger.logEventWithContent("B0003", payEvent);
                // Copied after payment starts, so paidAmount holds the amount of the order that
                // was just placed.
                this.paidAmount = this.selectedAmount;
                break;
            case RECHARGE_QUERY_LIST:

                // Only the first order in the reply is read. Status "200" opens the result page,
                // and "0" or "1" counts as pending and is polled again while the counter is below
                // 19. Any other status shows its orderStDesc, and an empty list ends with the
                // failure message.
                orderModels = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "order"), RechargeOrderModel.class);
                if (orderModels.isEmpty()) {
                    this.dismissProgressDialog();
                    this.showToast(this.queryFailMessage);
                } else {
                    String orderSt = orderModels.get(0).orderSt;
                    if ("200".equals(orderSt)) {
                        this.dismissProgressDialog();
                        this.openResultPage();
                    } else if (!"0".equals(orderSt) && !"1".equals(orderSt)) {
                        this.dismissProgressDialog();
                        this.showToast(orderModels.get(0).orderStDesc);
                    } else if (this.queryRetryCount < 19) {
                        // order still pending, poll again
                        ++this.queryRetryCount;
                        this.scheduleQuery();
                    } else {
                        this.dismissProgressDialog();
                        this.showToast(this.queryFailMessage);
                    }
                }
        }

    }

    /**
     * Requests order records for the stored orderNo without a loading indicator; the
     * showProgressDialog call in scheduleQuery already covers polling.
     */
    private void queryRechargeList() {
        ApiClient.newRequest(HttpUri.RECHARGE_QUERY_LIST).
                showLoading(false).
                addParam("offsetStart", "0").
                addParam("offsetEnd", "0").
                addParam("deviceType", "0").
                addParam("orderNo", this.orderNo).
                setListener(this).
                send();
    }

    private void refreshAdapter() {
        this.adapter.setItems(this.rechargeList);
    }

    private void submitWxOrder() {
        // The amount is sent in hundredths, rounded to a whole number, so 100.5 becomes "10050". A
        // loading indicator is shown for this request.
        ApiClient.ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.RECHARGE_WX_ORDER).
                setListener(this).
                showLoading(true).
                addParam("loginId", Session.getUser().loginId).
                addParam("amt", String.valueOf(Math.round(this.selectedAmount * 100))).
                addParams(ApiClient.newParams()).
                addParam("payMode", "");
        // actNo and hostId are added only when the ratio response gave the session an actNo.
        if (!TextUtils.isEmpty(Session.getUser().actNo)) {
            builder.addParam("actNo", Session.getUser().actNo);
            builder.addParam("hostId", Session.getUser().actHost);
        }
        builder.send();
    }

    /**
     * Issued only from the ratio response handlers, so the options request always follows the
     * ratio request.
     */
    private void queryRechargeOptions() {
        ApiClient.newRequest(HttpUri.KDY_RECHARGE_OPT_QRY).setListener(this).send();
    }

    /**
     * Keeps one dialog instance and shows it only when it is hidden, so repeated polls do not
     * stack dialogs.
     */
    private void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this);
        }

        this.progressDialog.setMessage("查询中...");
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    /**
     * Every item whose amount equals the tapped one is marked selected, and all others are
     * cleared.
     */
    @Override
    public void onRechargeSelected(RechargeModel model) {
        this.selectedModel = model;
        // The input must be cleared because the button handler prefers non-empty input over the
        // selected preset.
        this.amountInput.setText("");
        this.amountInput.clearFocus();
        this.selectedAmount = model.getRechargeAmt() / 100;
        for (int i = 0; i < rechargeList.size(); i++) {
            rechargeList.get(i).setSelect(rechargeList.get(i).getRechargeAmt() == this.selectedModel.getRechargeAmt());
        }
        this.adapter.setItems(rechargeList);
    }

    private void startClearTimer() {
        if (this.queryTimer == null) {
            this.queryTimer = new CountDownTimer(2000L, 1000L) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    NewRechargeActivity.this.amountInput.setText("");
                    queryTimer.cancel();
                    queryTimer = null;
                }
            };
            this.queryTimer.start();
        }

    }

    /**
     * Copies the order response fields into the SDK parameter model and starts a payment allowing
     * all pay types. On success the SDK callback starts status polling; on failure it shows the
     * SDK's message.
     */
    private void startFuPay(XmlNodeData data) {
        FUPayParamModel model = new FUPayParamModel();
        model.mchntCd = "MERCHANT_CODE_PLACEHOLDER";
        model.orderDate = data.getText("orderDate");
        // The order amount comes from the server's "amt" field, not from selectedAmount.
        model.orderAmt = data.getInteger("amt");
        model.orderId = data.getText("orderNo");
        model.backNotifyUrl = data.getText("notifyUrl");
        model.goodsName = "快递员充值";
        model.goodsDetail = "快递员充值";
        model.orderTmStart = data.getText("orderTmStart");
        model.orderTmEnd = data.getText("orderTmEnd");
        model.appScheme = "fuioupay://MERCHANT_CODE_PLACEHOLDER/01";
        model.order_token = data.getText("token");
        FUPaySDK.startPayType(this, FUPayType.ALL_PAY, model, (isSuccess, msg, resultCode) -> {
            if (isSuccess) {
                this.scheduleQuery();
            } else {
                this.showToast(msg);
            }

        });
    }

    private void openResultPage() {
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("result", true);
        // The amount is passed in hundredths as an int, so a paidAmount of 100.0 becomes 10000.
        intent.putExtra("money", (int) Math.round(this.paidAmount * 100));
        // Started for a result so that an OK reply makes onActivityResult close this screen too.
        this.startActivityForResult(intent, rechargeRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == rechargeRequestCode && resultCode == RESULT_OK) {
            this.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still shown by polling when the activity goes away.
        this.dismissProgressDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentViewWithTitle(R.layout.activity_new_recharge, 0);
        this.findViewById(R.id.cl_back).setOnClickListener((v) -> {
            this.finish();
        });
        this.rechargeTipView = (TextView) findViewById(R.id.tv_recharge_s);
        this.recyclerView = (RecyclerView) findViewById(R.id.rcy);
        this.amountInput = (EditText) findViewById(R.id.ed_money);
        this.rechargeButton = (TextView) findViewById(R.id.btn_recharage);
        this.initRecyclerView();
        // The ratio request starts the load chain: ratio, then options, then the grid.
        this.requestRechargeRatio();
        // Taps within 1000 ms of the last one are ignored. Empty input uses the selected preset (0
        // while none is selected), and typed input must be a number of at least minAmount.
        this.rechargeButton.setOnClickListener((v) -> {
            if (ClickUtils.isFastDoubleClick(1000)) {
                return;
            }
            String inputText = this.amountInput.getText().toString();

            if (TextUtils.isEmpty(inputText)) {
                this.selectedAmount = this.selectedModel == null ? 0 : this.selectedModel.getRechargeAmt() / 100;
            } else {

                try {
                    // parseFloat throws for non-numeric text, which the catch turns into a toast.
                    // With minAmount 20, an input of "15" is refused with the minimum message.
                    if (Float.parseFloat(inputText) < this.minAmount) {
                        showToast("充值金额需不低于" + this.minAmount + "元");
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast("请输入正确的金额");
                    return;
                }
                this.selectedAmount = Double.parseDouble(inputText);

            }


            if (!checkAmountSelected()) {
                return;
            }
            // The counter is reset per order so each new order gets its full number of polls.
            this.queryRetryCount = 0;
            this.submitWxOrder();
        });


        // Focusing the input clears every preset mark in the grid. selectedModel is kept, so
        // leaving the field empty still pays the last tapped preset.
        this.amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    for (int i = 0; i < rechargeList.size(); i++) {
                        rechargeList.get(i).setSelect(false);
                    }
                    adapter.setItems(rechargeList);

                }

            }
        });

        // Uses the session values present at creation; the ratio response may later replace this
        // text with the prompt.
        this.updateTrialHint();
    }
}
