/*
 * Lets a courier pick a contract box from a stock list loaded for the incoming box's host, choose
 * a number of months within that contract's limits, pick a payment mode and place the order.
 * initContent builds the views and the payment buttons, then loadStockList asks for the list.
 * onRequestSuccess fills the adapter and selects the first entry, which through
 * setSelectedContract, refreshContractInfo and updateTotalAmount resets the months and the total.
 * Tapping next posts an order, and its response starts WeChat, Alipay or the result page depending
 * on the checked button. A successful WeChat or Alipay callback reports the payment to the server,
 * and that reply opens the result page; selectedContract, monthCount, totalAmount and orderNo are
 * the state these steps share.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.pay.PayResultActivity;
import com.talvatia.courier.view.MyListView;

import app.config.Session;
import app.courier.adapter.ContractBoxAdapter;
import app.network.ApiClient;
import app.pay.AlipayHelper;
import app.pay.WechatPayHelper;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.DeviceUtil;
import app.util.NavigationHelper;
import app.util.TextFormatUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 合同选择（新旧合同）
 */
public class ChooseContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container whose handler reloads the stock list without the cache.
     */
    public PtrFrameLayout ptrFrame;
    public ScrollView scrollView;

    //合同box列表
    public List<ContractBoxModel> contractBoxes;
    public MyListView contractListView;
    public ContractBoxAdapter contractAdapter;

    /**
     * Box passed in under "_model": its hostId keys every stock request, its area and short
     * address go to the result page, and its bookContent is overwritten with the returned contract
     * description.
     */
    public BoxModel box;

    /**
     * Built once and reused by every load, so contractSsn and hostId are written into the same map
     * each time and a value put earlier stays in it.
     */
    public HashMap<String, String> requestParams;
    //增加月份
    public ImageButton cycleAddButton;
    //减少月份
    public ImageButton cycleRemoveButton;
    //月数
    public TextView cycleNumText;
    //合同价格
    public TextView contractAmountText;
    //总价格
    public TextView totalAmountText;
    //合同时间
    public TextView contractCycleText;
    //支付总金额
    public int totalAmount;

    public RadioGroup payModeGroup;
    public RadioButton wxPayRadio;
    public RadioButton alipayRadio;
    public RadioButton yuePayRadio;

    public ContractBoxModel selectedContract;
    //传入的合同流水号，为空时为新合同
    public String contractSsn;
    //来源页面标识
    public String fromType;
    //支付的订单号
    public String orderNo;


    public AlipayHelper alipayHelper;
    public WechatPayHelper wxPayHelper;

    //最少承包月数
    public int minMonth;

    //最多承包月数
    public int maxMonth;

    /**
     * Months to order, copied from the month text in updateTotalAmount; it stays 1 until a
     * contract has been selected.
     */
    public int monthCount = 1;

    /**
     * Pull-to-refresh is allowed only while this is true, together with the library's own check.
     */
    public boolean refreshEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contract);

        // "_from" picks the tracking event ids: "1" and "0" each log their own pair of events, and
        // any other value logs nothing.
        fromType = getIntent().getStringExtra("_from");

        wxPayHelper = new WechatPayHelper(this);
        // Only a successful result is passed on, so a failed or cancelled WeChat payment leaves
        // the screen unchanged and sends nothing to the server.
        wxPayHelper.setPayListener(new WechatPayHelper.PayCallback() {
            @Override
            public void onPayResult(boolean isSuccess) {
                if (isSuccess)
                    notifyPaySuccess();
            }
        });

        alipayHelper = new AlipayHelper(this);
        // Same rule for Alipay: only success calls notifyPaySuccess.
        alipayHelper.setListener(new AlipayHelper.PayResultListener() {
            @Override
            public void onPayResult(boolean payStatus) {
                if (payStatus)
                    notifyPaySuccess();
            }
        });
    }

    /**
     * 生成埋点-合同箱格下单
     *
     * @param eventid
     * @param contractName
     * @param month
     * @param payMode
     * @param amount
     */
    private void trackContractOrder(String eventid, String contractName, String month, String payMode, String amount) {
        // All values arrive as strings; callers pass the month count and totalAmount already
        // turned into text.
        HashMap<String, String> params = ApiClient.newParams();
        params.put("boxId", contractName);
        params.put("duration", month);
        params.put("payMode", payMode);
        params.put("price", amount);
        ActionLogger.logEventWithContent(eventid, params);
    }

    /**
     * 生成埋点 合同箱格支付与订单支付
     *
     * @param eventid
     * @param orderNo
     */
    private void trackOrderEvent(String eventid, String orderNo) {
        // Logs only the order number under the given event id.
        HashMap<String, String> params = ApiClient.newParams();
        params.put("orderNo", orderNo);
        ActionLogger.logEventWithContent(eventid, params);
    }


    @Override
    public void initContent() {
        setTitle("选择承包箱格");
        setLeftVisible(true);

        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr);
        //header
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        //refresh listener
        ptrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ChooseContractActivity.this.loadStockList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                // Both the default check from PtrDefaultHandler and refreshEnabled must pass
                // before a refresh can start.
                return super.checkCanDoRefresh(frame, content, header) && ChooseContractActivity.this.refreshEnabled;
            }
        });

        // Per the field comment, a null serial means a new contract; a non-null one is sent with
        // every stock request and makes the order carry contractType 2 with orderNo.
        contractSsn = getIntent().getStringExtra("_contract_ssn");
        orderNo = getIntent().getStringExtra("_order_no");

        box = (BoxModel) getIntent().getSerializableExtra("_model");

        findViewById(R.id.next).setOnClickListener(this);

        requestParams = ApiClient.newVersionParams();

        contractBoxes = new ArrayList<>();

        contractListView = (MyListView) findViewById(R.id.contract_lv);
        scrollView = (ScrollView) findViewById(R.id.scroollView);
        contractAdapter = new ContractBoxAdapter(this, false);
        contractListView.setAdapter(contractAdapter);
        // Asks the parents, such as the surrounding scroll view, not to intercept touch events
        // from the list.
        contractListView.requestDisallowInterceptTouchEvent(true);
        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row that is already selected does nothing, so the months the user
                // set are not reset to the minimum.
                if (ChooseContractActivity.this.contractAdapter.selectedPosition != position) {
                    ChooseContractActivity.this.contractAdapter.selectedPosition = position;
                    ChooseContractActivity.this.contractAdapter.notifyDataSetChanged();
                    setSelectedContract(position);
                }
            }
        });

        totalAmountText = (TextView) findViewById(R.id.total_amount);
        cycleNumText = (TextView) findViewById(R.id.cycle_num);
        contractAmountText = (TextView) findViewById(R.id.contract_amount);
        contractCycleText = (TextView) findViewById(R.id.contract_cycle);

        findViewById(R.id.agreement).setOnClickListener(this);
        cycleAddButton = (ImageButton) findViewById(R.id.cycle_add);
        cycleAddButton.setOnClickListener(this);
        cycleRemoveButton = (ImageButton) findViewById(R.id.cycle_remove);
        cycleRemoveButton.setOnClickListener(this);

        payModeGroup = (RadioGroup) findViewById(R.id.payModeRG);
        wxPayRadio = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_wxpay, null);
        alipayRadio = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_alipay, null);
        yuePayRadio = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_yuepay, null);

        // Buttons are added in record order: "1" adds the WeChat button, "6" the Alipay button and
        // "0" the yuePay button, and other values add nothing. Only a button from the first record
        // is checked by default; buttons from later records get a 25 dp top margin instead.
        for (int i = 0; i < Session.getContractRecords().size(); i++) {
            if ("1".equals(Session.getContractRecords().get(i))) {
                payModeGroup.addView(wxPayRadio);

                if (i == 0) {
                    payModeGroup.check(R.id.wxPayBtn);
                } else {
                    // The button had no parent when inflated, so addView has just given it
                    // RadioGroup layout params, which this cast relies on.
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) wxPayRadio.getLayoutParams();
                    params.topMargin = DeviceUtil.dpToPx(this, 25);
                    wxPayRadio.setLayoutParams(params);
                }
            } else if ("6".equals(Session.getContractRecords().get(i))) {
                payModeGroup.addView(alipayRadio);
                if (i == 0) {
                    payModeGroup.check(R.id.alipayBtn);
                } else {
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) alipayRadio.getLayoutParams();
                    params.topMargin = DeviceUtil.dpToPx(this, 25);
                    alipayRadio.setLayoutParams(params);
                }
            } else if ("0".equals(Session.getContractRecords().get(i))) {
                payModeGroup.addView(yuePayRadio);
                if (i == 0) {
                    payModeGroup.check(R.id.yuePayBtn);
                } else {
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) yuePayRadio.getLayoutParams();
                    params.topMargin = DeviceUtil.dpToPx(this, 25);
                    yuePayRadio.setLayoutParams(params);
                }
            }
        }

        loadStockList(true);
    }

    /**
     * 请求合同剩余箱格列表
     */
    private void loadStockList(boolean cache) {
        // The serial is added only when one was passed in; hostId always comes from the incoming
        // box.
        if (contractSsn != null)
            requestParams.put("contractSsn", contractSsn);

        requestParams.put("hostId", box.hostId);

        // The reply arrives in onRequestSuccess or onRequestFailure under CONTRACT_STOCK_LIST.
        ApiClient.postXmlCached(HttpUri.CONTRACT_STOCK_LIST, requestParams, this, cache);
    }

    @Override
    public void onRequestFailure(HttpUri action, String errorCode,
                               String errorMessage, XmlNodeData data) {
        super.onRequestFailure(action, errorCode, errorMessage, data);
        switch (action) {
            case CONTRACT_STOCK_LIST:
                // A failed load only ends the refresh animation; the list and the selection stay
                // as they were.
                if (ptrFrame.isRefreshing()) ptrFrame.refreshComplete();
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri action, XmlNodeData data) {
        super.onRequestSuccess(action, data);

        switch (action) {
            case CONTRACT_STOCK_LIST:
                box.bookContent = data.getText("contractDesc");

                contractBoxes.clear();
                // The new list replaces the field instead of being copied into it, so
                // setSelectedContract indexes the same list the adapter shows.
                contractBoxes = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "data"), ContractBoxModel.class);
                contractAdapter.setContractBoxes(contractBoxes);

                // A non-empty result always selects the first contract, which resets the months
                // and the total. An empty result clears the current selection.
                if (contractBoxes.size() > 0) {
                    contractAdapter.selectedPosition = 0;
                    setSelectedContract(contractAdapter.selectedPosition);
                } else {
                    contractAdapter.selectedPosition = -1;
                    selectedContract = null;
                }

                if (ptrFrame.isRefreshing()) ptrFrame.refreshComplete();
                contractAdapter.notifyDataSetChanged();
                break;
            case CONTRACT_ORDER_CRT:
                // The new order number is kept for notifyPaySuccess and for the tracking in
                // startPayResult.
                orderNo = data.getText("orderNo");

                // The checked button at reply time decides the path: for example, with yuePayBtn
                // checked no outside payment runs and the result page opens at once.
                switch (payModeGroup.getCheckedRadioButtonId()) {
                    case R.id.wxPayBtn:
                        // The WeChat helper gets the whole response, while Alipay gets only the
                        // "body" text.
                        wxPayHelper.pay(data);
                        break;
                    case R.id.alipayBtn:
                        alipayHelper.pay(data.getText("body"));
                        break;
                    case R.id.yuePayBtn:
                        startPayResult();
                        break;
                }
                break;
            case CONTRACT_ORDER_PAY_SUCCESS:
                // The result page opens only after the server has answered the payment notice.
                startPayResult();
                break;
        }
    }

    /**
     * 选择某一个承包箱格
     *
     * @param position
     */
    private void setSelectedContract(int position) {
        // -1 is the adapter's value for no selection, so nothing changes then.
        if (position == -1) {
            return;
        }

        selectedContract = contractBoxes.get(position);
        refreshContractInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Without a selected contract, or when checkNetwork(true) fails, the tap does
                // nothing further.
                if (selectedContract == null) return;
                if (!checkNetwork(true)) return;

                HashMap<String, String> params = ApiClient.newVersionParams();
                switch (payModeGroup.getCheckedRadioButtonId()) {
                    case R.id.wxPayBtn:

                        // WeChat must be installed before a WeChat order is created; otherwise a
                        // toast is shown and no request is sent.
                        if (!wxPayHelper.isWechatInstalled()) {
                            showToast("您没有安装微信，请先安装微信");
                            return;
                        }

                        params.put("payMode", "1");
                        break;
                    case R.id.alipayBtn:
                        params.put("payMode", "6");
                        break;
                    case R.id.yuePayBtn:
                        params.put("payMode", "0");
                        break;
                }
                //合同类型 无合同流水号时为1，有合同流水号时为2并带上订单号
                if (contractSsn == null) {
                    params.put("contractType", "1");
                } else {
                    params.put("contractType", "2");
                    params.put("orderNo", orderNo);
                }
                // Host and serial come from the chosen list entry, not from the incoming box or
                // the serial passed in.
                params.put("hostId", selectedContract.getHostId());
                params.put("contractSsn", selectedContract.getContractSsn());
                // monthCount and totalAmount hold the values from the last updateTotalAmount, so
                // they match the months on screen.
                params.put("orderMonths", String.valueOf(monthCount));

                params.put("contractStartDt", selectedContract.getContractStartDt());

                if ("1".equals(fromType)) {
                    // The order event carries the contract name, months, pay mode and the total at
                    // the moment of the tap.
                    trackContractOrder("B0031", selectedContract.getContractName(), monthCount + "", params.get("payMode"), totalAmount + "");
                } else if ("0".equals(fromType)) {
                    trackContractOrder("B0034", selectedContract.getContractName(), monthCount + "", params.get("payMode"), totalAmount + "");
                }

                // Handled in onRequestSuccess under CONTRACT_ORDER_CRT.
                ApiClient.postXml(HttpUri.CONTRACT_ORDER_CRT, params, this);
                break;
            case R.id.cycle_add: {
                if (selectedContract == null) {
                    return;
                }

                // Both buttons do nothing until a contract is selected, because the limits come
                // from refreshContractInfo.
                changeCycleCount(true);
            }
            break;
            case R.id.cycle_remove: {
                if (selectedContract == null) {
                    return;
                }

                changeCycleCount(false);
            }

            break;
            case R.id.agreement:
                Intent intent = new Intent(ChooseContractActivity.this, WebViewActivity.class);
                intent.putExtra("_title", "柜子承包协议");
                intent.putExtra("_url", "http://courier-portal.example/agreement.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 更改月份 添加或者减少
     */
    private void changeCycleCount(boolean isAdd) {
        //最小和最大的值都不等于0,且最小的不大于最大的值时才能使用加减的调节按钮
        if (minMonth == 0 || maxMonth == 0 ||
                minMonth > maxMonth) {
            // Both buttons are disabled for the rest of this screen. For example, a contract with
            // a minimum of 5 and a maximum of 3 reaches this branch.
            cycleAddButton.setEnabled(false);
            cycleRemoveButton.setEnabled(false);
            return;
        }

        // The current count is read from the text, which refreshContractInfo sets to minMonth.
        int months = Integer.parseInt(cycleNumText.getText().toString());

        if (isAdd) {
            // Example with maxMonth 3: showing 2 becomes 3, and showing 3 shows the toast and
            // stays at 3.
            if (months >= maxMonth) {

                showToast("抱歉，快递员承包周期不能超过" + maxMonth + "个月");

                months = maxMonth;
            } else {
                months += 1;
            }
        } else {
            // Removing mirrors adding: at or below minMonth the toast shows and the count is
            // clamped to minMonth.
            if (months <= minMonth) {
                showToast("抱歉，快递员承包周期不能少于" + minMonth + "个月");

                months = minMonth;
            } else {
                months -= 1;
            }
        }

        cycleNumText.setText(months + "");

        // Recomputed after every tap, even when the count did not change.
        updateTotalAmount();
    }

    /**
     * 更新总价
     */
    private void updateTotalAmount() {
        if (selectedContract == null) {
            return;
        }
        // monthCount is taken from the text here, so the text and the ordered months cannot drift
        // apart.
        monthCount = Integer.parseInt(cycleNumText.getText().toString());
        // Example: a contract amount of 500 over 3 months gives totalAmount 1500, which formatYuan
        // turns into display text.
        totalAmount = selectedContract.getContractAmt() * monthCount;
        totalAmountText.setText(TextFormatUtil.formatYuan(totalAmount));
    }

    /**
     * 刷新合同信息
     */
    private void refreshContractInfo() {
        //合同金额
        if (selectedContract == null) {
            return;
        }
        // Shows the price for one month.
        contractAmountText.setText(TextFormatUtil.formatYuan(selectedContract.getContractAmt()));

        // A zero limit falls back to a minimum of 1 and a maximum of 3. For example, limits of 0
        // and 6 give the range 1-6 and start at 1 month.
        if (selectedContract.getContractMonthMin() == 0) {
            minMonth = 1;
        } else {
            minMonth = selectedContract.getContractMonthMin();
        }
        if (selectedContract.getContractMonthMax() == 0) {
            maxMonth = 3;
        } else {
            maxMonth = selectedContract.getContractMonthMax();
        }

        //合同有效期
        contractCycleText.setText(minMonth + "-" + TextFormatUtil.formatMonths(maxMonth));

        //默认最少月数
        cycleNumText.setText(minMonth + "");

        // Resets the total for the minimum months, because the month text was just set to
        // minMonth.
        updateTotalAmount();

    }

    /**
     * 跳转支付结果页
     */
    private void startPayResult() {
        // A null or empty order number is logged as "".
        if ("1".equals(fromType)) {
            trackOrderEvent("B0032", TextUtils.isEmpty(orderNo) ? "" : orderNo);
        } else if ("0".equals(fromType)) {
            trackOrderEvent("B0035", TextUtils.isEmpty(orderNo) ? "" : orderNo);
        }
        // Passes the formatted total, the chosen contract's host id, and the incoming box's area
        // and short address.
        NavigationHelper.intentFor(this, PayResultActivity.class)
                .putExtra("amt", TextFormatUtil.formatMoney(String.valueOf(totalAmount))).putExtra("hostId", selectedContract.getHostId())
                .putExtra("vallage", box.areaNm)
                .putExtra("address", box.hostAddrShort).start();
    }

    /**
     * 通知后台支付成功
     */
    private void notifyPaySuccess() {

        // Uses the orderNo saved from the order-creation reply; the answer comes back as
        // CONTRACT_ORDER_PAY_SUCCESS and opens the result page.
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("orderNo", orderNo);
        ApiClient.postXmlCached(HttpUri.CONTRACT_ORDER_PAY_SUCCESS, params, this, false);
    }

    @Override
    public void onDestroy() {
        //释放承包箱格列表
        if (contractBoxes != null) {
            contractBoxes.clear();
            contractBoxes = null;
        }

        // The WeChat helper is created in onCreate, so it is never null here.
        wxPayHelper.unregisterReceiver();
        super.onDestroy();
    }
}
