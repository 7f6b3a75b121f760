/*
 * Shows one bill record and its breakdown list. If the intent carries "_refundOrderNo", only that
 * number is queried, and the order is bound later from the reply's "order" map. Otherwise the
 * serialized "model" order is bound at once, and its breakdown is queried only when it is flagged
 * detail or has type "1" or "105". The reply's "datas"/"data" rows go to the adapter, which exists
 * only when the list was shown. Failure code "5348" opens the login screen and marks the session
 * logged out.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeDetailModel;
import com.talvatia.courier.model.RechargeOrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.adapter.RechargeDetailAdapter;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易详情
 */
public class RechargeDetailActivity extends BaseActivity {
    public TextView orderNoTv;
    
    public TextView termIdTv;
    
    public TextView fromTv;
    
    public TextView moneyTv;
    
    public TextView statusTv;
    
    public TextView timeTv;
    
    public TextView payWayNoTv;
    
    public TextView otherPayTitleTv;
    
    public TextView otherPayOrderNoTv;
    
    public TextView timeTitleTv;
    
    public ListView detailListView;
    
    public List<RechargeDetailModel> detailList;
    
    public RechargeDetailAdapter detailAdapter;
    
    public String refundOrderNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechange_detail);
    }

    @Override
    public void initContent() {
        setTitle("记录详情");
        setLeftVisible(true);
        orderNoTv = (TextView) findViewById(R.id.noTv);
        fromTv = (TextView) findViewById(R.id.fromTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        statusTv = (TextView) findViewById(R.id.statusTv);
        termIdTv = (TextView) findViewById(R.id.termIdTv);
        payWayNoTv = (TextView) findViewById(R.id.payWaynoTv);
        otherPayOrderNoTv = (TextView) findViewById(R.id.otherPayOrderNoTv);
        otherPayTitleTv = (TextView) findViewById(R.id.otherPayTitle);
        timeTitleTv = (TextView) findViewById(R.id.timeTitle);
        
        detailListView = (ListView) findViewById(R.id.newPartLv);
        // Without a refund number, order must be non-null, because it is read before bindOrder's
        // null check.
        RechargeOrderModel order = (RechargeOrderModel) getIntent().getSerializableExtra("model");
        refundOrderNo = getIntent().getStringExtra("_refundOrderNo");
        if(!TextUtils.isEmpty(refundOrderNo)){
            // Returns before bindOrder; the screen is filled in when the query reply arrives.
            showDetailList(refundOrderNo);
            return;
        }
        if (order.detail || "1".equals(order.orderTp)||"105".equals(order.orderTp)) {
            showDetailList(order.orderNo);
        }else{
            detailListView.setVisibility(View.GONE);
        }
        bindOrder(order);
    }

    private void bindOrder(RechargeOrderModel order) {
        if(order == null){
            return;
        }
        orderNoTv.setText(order.orderNo);
        fromTv.setText(order.payModeDesc);
        statusTv.setText(order.orderStDesc);
        // The terminal id row is hidden for pay modes 1, 5 and 6 and shown for all others.
        if (!(order.payMode == 1 || order.payMode == 5 || order.payMode == 6)) {
            termIdTv.setText(order.termId);
        }else{
            findViewById(R.id.termIdLayout).setVisibility(View.GONE);
        }
        
        // The external order number is shown only for pay mode 1 or 6 on order types "102" and
        // "0", with "{}" stripped from relOrderNo and the title chosen by mode.
        if((order.payMode == 1 || order.payMode == 6) && ("102".equals(order.orderTp) || "0".equals(order.orderTp))){
            findViewById(R.id.otherPayOrderNoLayout).setVisibility(View.VISIBLE);
            otherPayOrderNoTv.setText(order.relOrderNo.replace("{}", ""));
            if(order.payMode == 1){
                otherPayTitleTv.setText("微信单号:");
            }else{
                otherPayTitleTv.setText("支付宝单号:");
            }
        }
        if("105".equals(order.orderTp)){
            timeTitleTv.setText("预订时间：");
        }
        // The sign set here is a prefix; the formatted amount and "元" are appended after it below.
        if (order.positive) {
            moneyTv.setText("＋");
            moneyTv.setTextColor(getResources().getColor(R.color.green));
        } else {
            moneyTv.setTextColor(getResources().getColor(R.color.red_btn));
            moneyTv.setText("－");
        }
        if (order.success) {
            statusTv.setTextColor(getResources().getColor(R.color.green));
        } else {
            statusTv.setTextColor(getResources().getColor(R.color.red_btn));
        }
        // If formatting fails, only the sign remains in the amount view.
        try {
            moneyTv.append(TextFormatUtil.formatMoney(order.orderAmt + "") + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // crtTs must be at least 19 characters; only the first 19 are shown.
        timeTv.setText(order.crtTs.substring(0, 19));
    }

    private void showDetailList(String orderNo) {
        detailListView.setVisibility(View.VISIBLE);
        detailList = new ArrayList<>();
        detailAdapter = new RechargeDetailAdapter(this);
        detailListView.setAdapter(detailAdapter);
        queryDetail(orderNo);
    }
    
    private void queryDetail(String orderNo){
        ApiClient.newRequest(HttpUri.RECHARGE_QUERY_DETAIL_LIST).setCallback(this)
        .addParam("orderNo", orderNo).addParam("deviceType", "0").send();
    }

    /**
     * Does not call the superclass handler; it only dismisses progress and handles code "5348".
     */
    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData data) {
        dismissProgress();
        if ("5348".equals(code)) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            Session.setLoggedIn(false);
        }
    }
    
    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData data) {
        super.onRequestSuccess(tag, data);
        switch (tag) {
        case RECHARGE_QUERY_DETAIL_LIST:
            // Refund path: the order comes from the reply, and the breakdown adapter is created
            // only if the order qualifies. positive and success are forced true, so the record
            // shows green with a plus sign.
            if(!TextUtils.isEmpty(refundOrderNo)){
                XmlNodeData node = data.getMap("order");
                if(node != null){
                    RechargeOrderModel order = DataUtils.toBean(node, RechargeOrderModel.class);
                    if(order.detail || "1".equals(order.orderTp)||"105".equals(order.orderTp)){
                        detailListView.setVisibility(View.VISIBLE);
                        detailList = new ArrayList<>();
                        detailAdapter = new RechargeDetailAdapter(this);
                        detailListView.setAdapter(detailAdapter);
                    }else{
                        detailListView.setVisibility(View.GONE);
                    }
                    order.positive = true;
                    order.success = true;
                bindOrder(order);
                }
            }
            // When detailAdapter is null (list hidden), the rows are stored in detailList but not
            // displayed.
            Object datas = DataUtils.getMapValue(data, "datas", "data");
            List<RechargeDetailModel> models = DataUtils.toBeanList(datas, RechargeDetailModel.class);
            detailList = models;
            if(detailAdapter != null) detailAdapter.setItems(models);
            break;
        }
    }
    
}
