/*
 * Lists the courier's contracted terminals and opens a terminal's contract details when a row is
 * tapped. loadData sends QRY_USER_CONTRACT_HOST using one parameter map built in initContent. Each
 * successful reply replaces the list and clears the highlighted row. A tap highlights the row and
 * starts ContractInfoActivity for a result. When that screen returns, the highlight is cleared
 * after a short delay.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BoxListAdapter;
import app.network.ApiClient;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContractListActivity extends PullDownListViewActivity
{
	/**
	 * Request code that onActivityResult matches to tell that the details screen has closed.
	 */
	public static int requestContractInfo = 0x3021;

	public List<BoxModel> boxes;
	public BoxListAdapter contractListAdapter;
	/**
	 * Created once and reused unchanged for every load and reload.
	 */
	public HashMap<String,String> queryParams;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pulldownview);
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public void initContent()
	{
		super.initContent();
		setTitle("承包记录");
		setLeftVisible(true);
		this.queryParams=ApiClient.createParams();
		this.boxes=new ArrayList<BoxModel>();
		contractListAdapter=new BoxListAdapter(this);
		listView.setAdapter(contractListAdapter);
		listView.setOnItemClickListener(this);
		loadData();
	}
	
	@Override
	public void loadData()
	{
		ApiClient.requestWithLoading(HttpUri.QRY_USER_CONTRACT_HOST, this.queryParams, this, false);
	}
	
	@Override
	public void onRequestFailure(HttpUri uri, String retCode, String retMsg,
			XmlNodeData data)
	{
		super.onRequestFailure(uri, retCode, retMsg, data);
		// A failed request also finishes the list's load state, so the pull-down does not stay in
		// its loading state.
		finishLoadWithMore();
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data)
	{
		super.onRequestSuccess(uri, data);
		boxes.clear();
		boxes= DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "data"), BoxModel.class);
		if (boxes.size() <= 0) {
			showToast("暂无承包记录");
		}
		
		// -1 is the value used for no selected row, so every fresh load starts with nothing
		// highlighted.
		contractListAdapter.selectedPosition = -1;
		contractListAdapter.setBoxes(boxes);
		finishLoadWithMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id)
	{
		// The click position is one ahead of the list index, so position 1 maps to boxes.get(0).
		final int index=position-1;
		final BoxModel model=boxes.get(index);
		Intent intent=new Intent();
		intent.setClass(this, ContractInfoActivity.class);
		intent.putExtra("hostId", model.hostId);
		intent.putExtra("vallage", model.areaNm);
		intent.putExtra("address", model.hostAddrShort);
		// Passing true keeps ContractInfoActivity from opening the tab menu when the user goes
		// back.
		intent.putExtra("normorIntent", true);
		startActivityForResult(intent, requestContractInfo);
		updateSelection(index);						
	}
	
	private void updateSelection(int pos)
	{
		contractListAdapter.selectedPosition=pos;
		contractListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == requestContractInfo){
			(new Handler()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					updateSelection(-1);								
				}
			}, 300);
		}
	}

}
