/*
 * Shows the details of one cabinet box booking order. The order arrives as a serialized OrderModel
 * in the "_model" intent extra, and its address, creation time and booked count are shown at once.
 * loadOrderInfo then posts the order number to QRY_BOOK_ORDER_INF. On success it fills the box
 * counts, the amount and the booking window, and gives the parsed box list to
 * MyCabinetOrderDetailAdapter. The booking-window views and the bottom area are hidden when the
 * big, middle and small success counts are all zero or any of them is empty.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.MyCabinetOrderDetailAdapter;
import com.talvatia.courier.model.BoxStatusModel;
import com.talvatia.courier.model.OrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import app.util.TextFormatUtil;
import app.util.DataUtils;

import app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCabinetBoxOrderActivity extends BaseActivity {


    /**
     * 1、快递地址
     */
    private TextView addressView;//快递柜地
    /**
     * 1、快递地址
     */
    private TextView addressDetailView;//快递柜地
    /**
     * 下单时间
     */
    private TextView orderTimeView;
    /**
     * 订单包裹件数
     */
    private TextView orderBoxView;//订单包裹件数
    /**
     * 预订成功数量
     */
    private TextView sizeView;
    /**
     * 支付
     */
    private TextView moneyView;//订单支付
    /**
     * 成功次数
     */
    private TextView orderSuccessView;//成功次数

    /**
     * 开始时间
     */
    private TextView startTimeView;
    /**
     * 结束时间
     */
    private TextView endTimeView;

    /**
     * Shown only while the order has at least one successful box; hidden together with the start
     * and end labels, the time views and bottomLayout.
     */
    private TextView effectiveTimeView;

    private TextView startView;
    private TextView endView;
    private ConstraintLayout bottomLayout;

    private RecyclerView boxListView;
    private MyCabinetOrderDetailAdapter orderDetailAdapter;
    /**
     * Comes from the intent in onCreate and is changed by the response callback, which overwrites
     * areaNm and boxList.
     */
    private OrderModel orderModel;
    private ConstraintLayout backLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_cabinet_box_order, 0);
        addressView = findViewById(R.id.tvAddress);
                addressDetailView = findViewById(R.id.tvAddressDetail);
        orderTimeView = findViewById(R.id.tvOrderTimeValue);
        orderBoxView = findViewById(R.id.tvOrderBoxValue);
        sizeView = findViewById(R.id.tvSize);
        moneyView = findViewById(R.id.tvMoneyValue);
        orderSuccessView = findViewById(R.id.tvOrderSuccerValue);

        startTimeView = findViewById(R.id.tvStartTime);
        endTimeView = findViewById(R.id.tvEndTime);
        boxListView = findViewById(R.id.rcy);
        backLayout = findViewById(R.id.cl_back);
        effectiveTimeView = findViewById(R.id.tvEffectiveTime);
        startView = findViewById(R.id.tvStart);
        endView = findViewById(R.id.tvEnd);
        bottomLayout = findViewById(R.id.clBottom);
        orderDetailAdapter = new MyCabinetOrderDetailAdapter(this);
        boxListView.setLayoutManager(new LinearLayoutManager(this));
        boxListView.setAdapter(orderDetailAdapter);
        // The caller must put an OrderModel under "_model"; without it the cast yields null and
        // the next line throws a NullPointerException.
        orderModel = (OrderModel) getIntent().getSerializableExtra("_model");
        addressView.setText(orderModel.areaNm);
        addressDetailView.setText(orderModel.hostAddrShort);
        orderTimeView.setText(orderModel.rowCrtTs);
        // The request is asynchronous, so the line after this runs before any response arrives.
        // sizeView keeps the intent's bookSuccNum because the callback never updates it.
        loadOrderInfo();
        sizeView.setText(orderModel.bookSuccNum);

        backLayout.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Replaced with a fresh parameter map on each loadOrderInfo call.
     */
    private HashMap<String, String> requestParams;

    private void loadOrderInfo() {
        requestParams = ApiClient.newParams();
        requestParams.put("orderNo", orderModel.orderNo);
        ApiClient.postXml(HttpUri.QRY_BOOK_ORDER_INF,
                requestParams, new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri action, boolean enableFullLoading) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri action, XmlNodeData nodeData) {
                        // Header fields are filled only when "bookOrderInf" is present. The box
                        // list below is rebuilt either way.
                        XmlNodeData xmlNodeData = nodeData.getMap("bookOrderInf");
                        if (xmlNodeData != null) {
                            // Only the model changes here; addressView keeps the text set from the
                            // intent.
                            orderModel.areaNm = xmlNodeData.getText("areaNm");

                            // The box_num resource takes three arguments in big, middle, small
                            // order. The outer "%s" format passes the string through unchanged.
                            orderBoxView.setText(String.format("%s", getString(R.string.box_num,
                                    xmlNodeData.getText("boxBigNum"), xmlNodeData.getText("boxMiddleNum"),
                                    xmlNodeData.getText("boxSmallNum"))));
                            orderSuccessView.setText(String.format("%s", getString(R.string.box_num,
                                    xmlNodeData.getText("bigNumSucc"), xmlNodeData.getText("middleNumSucc"),
                                    xmlNodeData.getText("smallNumSucc"))));

                            // getInteger's result is turned into a decimal string before
                            // formatMoney formats it.
                            moneyView.setText(String.format("%s", TextFormatUtil.formatMoney("" + xmlNodeData.getInteger("orderAmt"))));
                            startTimeView.setText(String.format("%s", xmlNodeData.getText("bookStartTs")));
                            endTimeView.setText(String.format("%s", xmlNodeData.getText("bookEndTs")));
                            // Integer.parseInt throws NumberFormatException on non-numeric text.
                            // That is caught and ignored, so the window views stay visible.
                            try {
                                String bigNumSucc = xmlNodeData.getText("bigNumSucc");//大箱成功量
                                String middleNumSucc = xmlNodeData.getText("middleNumSucc");//中箱成功量
                                String smallNumSucc = xmlNodeData.getText("smallNumSucc");//小箱成功量
                                // Example: "0","0","0" hides the window views and shows zeros.
                                // "2","0","0" leaves everything visible. Any empty value takes the
                                // else branch.
                                if (!TextUtils.isEmpty(bigNumSucc) && !TextUtils.isEmpty(middleNumSucc) && !TextUtils.isEmpty(smallNumSucc)) {
                                    int bigNum = Integer.parseInt(bigNumSucc);
                                    int middleNum = Integer.parseInt(middleNumSucc);
                                    int smallNum = Integer.parseInt(smallNumSucc);
                                    if (bigNum == 0 && middleNum == 0 && smallNum == 0) {
                                        effectiveTimeView.setVisibility(View.GONE);
                                        endView.setVisibility(View.GONE);
                                        startView.setVisibility(View.GONE);
                                        startTimeView.setVisibility(View.GONE);
                                        endTimeView.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.GONE);
                                        orderSuccessView.setText(String.format("%s", getString(R.string.box_num,
                                                "0", "0",
                                                "0")));
                                    }
                                } else {
                                    effectiveTimeView.setVisibility(View.GONE);
                                    endView.setVisibility(View.GONE);
                                    startView.setVisibility(View.GONE);
                                    startTimeView.setVisibility(View.GONE);
                                    endTimeView.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);
                                    // Replaces the text set earlier from possibly empty values
                                    // with explicit zeros.
                                    orderSuccessView.setText(String.format("%s", getString(R.string.box_num,
                                            "0", "0",
                                            "0")));
                                }
                            } catch (Exception e) {

                            }
                        }


                        if (orderModel.boxList == null) {
                            orderModel.boxList = new ArrayList<>();
                        }
                        orderModel.boxList.clear();
                        // Builds BoxStatusModel beans from the "data" entry under "boxInfList",
                        // replacing the model's list with a new one.
                        orderModel.boxList = DataUtils.toBeanList(DataUtils.getMapValue(nodeData, "boxInfList", "data"), BoxStatusModel.class);
                        orderDetailAdapter.replaceData(orderModel.boxList);
                    }

                    // Failures are ignored; the screen keeps the intent values and an empty box
                    // list.
                    @Override
                    public void onRequestFailure(HttpUri action, String failCode, String failMsg, XmlNodeData nodeData) {

                    }
                });
    }

    @Override
    public void initContent() {

    }
}
