/*
 * Paged bill list with this month's consumption and recharge totals, filterable by order type and
 * date through two wheel pop-ups. Picking an option stores its label and value and refreshes the
 * list. loadData sends any non-empty filters plus an inclusive row offset range, and
 * onRequestSuccess replaces or extends orderList and sets itemCount so finishLoadWithMore can
 * decide on paging. Tapping a row opens RechargeDetailActivity with that order.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.choosewheelview.model.KeyValueModel;
import com.talvatia.choosewheelview.view.SingleWheelPopView;
import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeOrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.RechargeOrderAdapter;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.OrderFilterOptions;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单
 */
public class RechargeListActivity extends PullDownListViewActivity implements View.OnClickListener,
        SingleWheelPopView.OnSingleWheelViewClickListener {
    public TextView orderTypeTv;
    
    public TextView orderDateTv;
    
    public TextView consumeTv;
    
    public TextView rechargeTv;
    
    public SingleWheelPopView orderTypePop;
    
    public SingleWheelPopView orderDatePop;
    
    public RechargeOrderAdapter listAdapter;
    
    public List<RechargeOrderModel> orderList;
    
    /**
     * An empty value means the filter parameter is left out of the request.
     */
    public String orderType = "";
    
    public String orderDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge_list);
    }

    @Override
    public void initContent() {
        // Called first so pullListView and listView exist before the adapter is attached.
        super.initContent();
        setTitle("账单");
        setLeftVisible(true);
        orderTypeTv = (TextView) findViewById(R.id.orderTypeTv);
        orderDateTv = (TextView) findViewById(R.id.orderDateTv);
        consumeTv = (TextView) findViewById(R.id.consumeTv);
        rechargeTv = (TextView) findViewById(R.id.rechargeTv);
        
        orderTypePop = new SingleWheelPopView(this);
        orderDatePop = new SingleWheelPopView(this);
        orderTypePop.setModels(OrderFilterOptions.orderTypeOptions());
        orderDatePop.setModels(OrderFilterOptions.orderDateOptions());

        listAdapter = new RechargeOrderAdapter(this);
        listView.setAdapter(listAdapter);
        pullListView.setMore(true);
        orderList = new ArrayList<RechargeOrderModel>();
        
        findViewById(R.id.searchBtn).setOnClickListener(this);
        findViewById(R.id.percentImg).setOnClickListener(this);
        orderTypeTv.setOnClickListener(this);
        orderDateTv.setOnClickListener(this);
        orderTypePop.setOnSingleWheelViewClickListener(this);
        orderDatePop.setOnSingleWheelViewClickListener(this);
        orderTypePop.setSelectedIndex(0, true);
        orderDatePop.setSelectedIndex(0, true);
        // Explicit first load.
        loadData();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
    }

    @Override
    public void loadData() {
        // Forces 50 rows per page on every request.
        if (pageSize != 50) {
            pageSize = 50;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(orderType)){
        	params.put("orderTp", orderType);
        }
        if(!TextUtils.isEmpty(orderDate)){
        	params.put("orderTm", orderDate);
        }
        // Offsets are inclusive row indexes: pageIndex 2 with size 50 asks for rows 100 to 149.
        ApiClient.newRequest(HttpUri.RECHARGE_QUERY_LIST).setCallback(this)
        .addParams(params).addParam("offsetStart", (pageIndex * pageSize) + "")
        .addParam("offsetEnd", (pageIndex * pageSize + pageSize - 1) + "")
        .addParam("deviceType", "0")
        .send();
    }

    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData data) {
        super.onRequestSuccess(tag, data);
        switch (tag) {
        	case RECHARGE_QUERY_LIST:
        		consumeTv.setText(TextFormatUtil.formatMoney(data.getText("chargeAmtMonth")) + "元");
        		rechargeTv.setText(TextFormatUtil.formatMoney(data.getText("rechargeAmtMonth")) + "元");
        		List<RechargeOrderModel> items = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "order"), RechargeOrderModel.class);
        		// A refresh replaces the list; a load-more appends to it.
        		if(!isLoadingMore) orderList.clear();
        		// The row count decides in finishLoadWithMore whether another page is offered.
        		itemCount = items.size();
        		orderList.addAll(items);
        		listAdapter.setItems(orderList);
        		finishLoadWithMore();
        		if(items == null || items.size() == 0) {
        			showToast("没有符合条件的记录");
        		}
        		break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(tag, code, msg, data);
        // Any failure closes the indicator and turns off load-more.
        finishLoadNoMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.searchBtn:
            onRefresh();
            break;
        case R.id.percentImg:
            startActivity(new Intent(this, BillByMonthActivity.class));
            break;
        case R.id.orderTypeTv:
        	orderTypePop.show();
        	break;
        case R.id.orderDateTv:
        	orderDatePop.show();
        	break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        // List positions are one ahead of orderList, so position 1 opens orderList[0].
        intent.putExtra("model", orderList.get(position - 1));
        startActivity(intent);
    }

	@Override
	public void onSingleWheelViewClick(KeyValueModel selectModel, SingleWheelPopView dropView) {
		// Any pop-up other than orderTypePop is treated as the date filter.
		if(dropView == orderTypePop){
			orderTypeTv.setText(selectModel.key);
			this.orderType = selectModel.value;
		}else{
			orderDateTv.setText(selectModel.key);
			this.orderDate = selectModel.value;
		}
		onRefresh();
	}
	
}
