/*
 * Pages through recharge trade records in a pull-down list and opens a detail screen for a tapped
 * row. initContent sets up the adapter and an empty trades list, then calls loadData.
 * onRequestComplete either replaces the list on a refresh or appends to it while loading more, and
 * then hands the whole list to the adapter.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeTradeModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.RechargeTradeAdapter;
import app.network.ApiClient;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值明细
 */
public class RechargeListActivity_backup1 extends PullDownListViewActivity {

	public List<RechargeTradeModel> trades;
	public RechargeTradeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pulldownview);
	}

	@Override
	public void loadData() {
		// Page size is pinned to 50 before the offsets are built, whatever value the base class
		// left in it.
		if (pageSize != 50)
			pageSize = 50;
		// The two offsets form an inclusive row range. For example, pageIndex 2 gives offsetStart
		// 100 and offsetEnd 149.
		ApiClient.ApiRequestBuilder builder = ApiClient
				.newRequest(HttpUri.RECHARGE_QRY_TRADE_LIST)
				.setCallback(this)
				.addParam("offsetStart", "" + (pageIndex * pageSize));
		builder.addParam("offsetEnd", "" + (pageIndex * pageSize + pageSize - 1));
		builder.addParam("deviceType", "0")
				.send();
	}

	@Override
	public void initContent() {
		super.initContent();

		setTitle("账户明细");
		setLeftVisible(true);
		adapter = new RechargeTradeAdapter(this);
		listView.setAdapter(adapter);
		pullListView.setMore(true);

		// trades must exist before the first response arrives, because onRequestComplete clears it
		// and adds to it.
		trades = new ArrayList<RechargeTradeModel>();
		loadData();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
	}

	@Override
	public void onRequestFailed(HttpUri uri, String code, String msg,
			XmlNodeData res) {
		super.onRequestFailed(uri, code, msg, res);
		// A failed request ends loading in the no-more state.
		finishLoadNoMore();
	}

	@Override
	public void onDestroy() {
		// Empties and drops the list so the adapter's copy of the rows is not kept alive by this
		// field.
		if (trades != null) {
			trades.clear();
			trades = null;
		}
		super.onDestroy();
	}

	/**
	 * http请求完成处理
	 */
	@Override
	public void onRequestComplete(HttpUri uri, XmlNodeData res) {
		super.onRequestComplete(uri, res);
		switch (uri) {
		case RECHARGE_QRY_TRADE_LIST:

			List<RechargeTradeModel> trades1 = DataUtils.toBeanList(
					DataUtils.getMapValue(res, "datas", "trade"),
					RechargeTradeModel.class);

			// A refresh drops earlier rows so the new page replaces them. A load-more keeps them
			// and appends.
			if (!isLoadingMore) {
				trades.clear();
			}
			// itemCount holds only this page's row count, not the running total.
			itemCount = trades1.size();
			trades.addAll(trades1);
			adapter.setItems(trades);

			finishLoadWithMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, RechargeDetailActivity_backup1.class);
		// Position is shifted by one, so list position 1 opens trades[0].
		intent.putExtra("model", trades.get(position - 1));
		startActivity(intent);
	}

}
