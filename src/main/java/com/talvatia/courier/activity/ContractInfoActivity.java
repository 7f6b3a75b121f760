/*
 * Shows one terminal's contract records and lets the courier extend a contract, pay an open order,
 * or open the terminal's box list. The terminal is identified by the hostId extra. Village and
 * address come from extras when they are present, and otherwise from a QRY_USER_CONTRACT_HOST
 * lookup. loadData fetches the contracts for hostId, and onResume reloads them whenever hostId is
 * set, so returning from payment or extension refreshes the list. The normorIntent extra decides
 * whether leaving this screen also opens the tab menu.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ContractModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.pay.PayModeChooseActivity;

import app.courier.adapter.ContractAdapter;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContractInfoActivity extends PullDownListViewActivity implements
		View.OnClickListener, ContractAdapter.ContractActionListener
{

	public String hostId;
	public String village;
	public String address;
	public List<ContractModel> contracts;

	public ContractAdapter contractAdapter;

	public TextView villageView;
	public TextView addressView;
	public Button boxInfoButton;
	/**
	 * Description text taken from the contract list response. It is passed on as bookContent when
	 * a contract is extended.
	 */
	public String contractDesc;

	/**
	 * Read from the "normorIntent" extra, with a default of true. When it is false, both back
	 * paths open the tab menu before the screen closes.
	 */
	public boolean normalIntent;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contract_info);

	}

	@Override
	public void initContent()
	{
		super.initContent();
		setTitle("承包详情");
		setLeftVisible(true);
		hostId = getIntent().getStringExtra("hostId");
		village = getIntent().getStringExtra("vallage");
		address = getIntent().getStringExtra("address");
		normalIntent = getIntent().getBooleanExtra("normorIntent", true);
		contracts = new ArrayList<ContractModel>();
		contractAdapter = new ContractAdapter(this);
		contractAdapter.setListener(this);
		listView.setAdapter(contractAdapter);
		villageView = (TextView) findViewById(R.id.vallage);
		addressView = (TextView) findViewById(R.id.address);
		boxInfoButton = (Button) findViewById(R.id.box_info);

		// With no village extra, the header is filled by a host lookup. Otherwise the extras are
		// shown directly and no lookup is sent.
		if (TextUtils.isEmpty(village))
		{
			queryHostContracts();
		} else
		{
			villageView.setText(village);
			addressView.setText(address);
		}
		boxInfoButton.setOnClickListener(this);
	}

	private void queryHostContracts()
	{
		// Without a hostId there is nothing to query, so no request is made. loadData and onClick
		// use the same guard.
		if (TextUtils.isEmpty(hostId))
			return;
		HashMap<String, String> params = ApiClient.createParams();
		params.put("hostId", hostId);
		ApiClient.requestWithLoading(HttpUri.QRY_USER_CONTRACT_HOST,
				params, this, false);
	}

	@Override
	public void loadData()
	{
		if (TextUtils.isEmpty(hostId))
		{
			return;
		}
		HashMap<String, String> params = ApiClient.createParams();
		params.put("hostId", hostId);
		ApiClient.request(HttpUri.CONTRACT_ORDER_LIST, params,
				this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!TextUtils.isEmpty(hostId))
		{
			reload();
		}
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data)
	{
		super.onRequestSuccess(uri, data);
		switch (uri)
		{
			case QRY_USER_CONTRACT_HOST:
				List<BoxModel> boxs = DataUtils.toBeanList(
						DataUtils.getMapValue(data, "datas", "data"),
						BoxModel.class);
				// Only the first box is used for the header. A null or empty result leaves the
				// header views unchanged.
				if (boxs != null && boxs.size() > 0)
				{
					village = boxs.get(0).areaNm;
					address = boxs.get(0).hostAddrShort;
					villageView.setText(village);
					addressView.setText(address);
				}
				break;

			case CONTRACT_ORDER_LIST:
				contracts.clear();
				contractDesc = data.getText("contractDesc");
				contracts = DataUtils.toBeanList(
						DataUtils.getMapValue(data, "datas", "data"),
						ContractModel.class);
				// Strips hyphens from both dates, so a yyyy-MM-dd value reaches the adapter as
				// yyyyMMdd.
				for (int i = 0; i < contracts.size(); i++)
				{
					contracts.get(i).contractEndDt = contracts.get(i).contractEndDt
							.replace("-", "");
					contracts.get(i).contractStartDt = contracts.get(i).contractStartDt
							.replace("-", "");
				}
				contractAdapter.setContracts(contracts);
				// The load state is finished before the empty-list toast, so the list stops
				// loading whether or not records came back.
				finishLoadWithMore();
				if (contracts.size() == 0)
				{
					showToast("此终端暂无承包记录");
				}
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		if (contracts != null)
		{
			contracts.clear();
			contracts = null;
		}
		super.onDestroy();
	}

	@Override
	public void onExtendContract(ContractModel contract)
	{
		// Builds a BoxModel from the contract's host, this screen's header and the description. It
		// passes that model, with the contract's serial and order numbers, to
		// ChooseContractActivity.
		BoxModel model = new BoxModel();
		model.hostId = contract.getHostId();
		model.areaNm = village;
		model.hostAddrShort = address;
		model.bookContent = contractDesc;
		
		recordEvent(getString(R.string.xubao));
		
		NavigationHelper.intentFor(this, ChooseContractActivity.class)
		.putObject("_model", model)
		.putString("_contract_ssn", contract.getContractSsn())
		.putString("_order_no", contract.getOrderNo())
		.start();
	}

	@Override
	public void onContinuePay(ContractModel contract)
	{
		// The payment screen receives the order number, and the order amount as its money extra.
		NavigationHelper.intentFor(this, PayModeChooseActivity.class)
			.putString("orderNo", contract.getOrderNo())
			.putString("money", contract.getOrderAmt())
			.start();
	}

	@Override
	public void onClick(View v)
	{
		if (TextUtils.isEmpty(hostId))
			return;
		Intent intent = new Intent();
		intent.setClass(this, BoxListActivity.class);
		intent.putExtra("hostId", hostId);
		startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		if (!normalIntent)
		{
			CustomApplication.getInstance().openTabMenu(this);
		}
		super.onBackPressed();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent and re-reading its extras lets the onResume that follows
		// reload the contracts for the new hostId.
		this.setIntent(intent);

		hostId = getIntent().getStringExtra("hostId");
		village = getIntent().getStringExtra("vallage");
		address = getIntent().getStringExtra("address");
		normalIntent = getIntent().getBooleanExtra("normorIntent", true);
	}

	@Override
	public void onBackClick()
	{
		// Applies the same tab-menu rule as onBackPressed to the back action handled by
		// onBackClick.
		if (!normalIntent)
		{
			CustomApplication.getInstance().openTabMenu(this);
		}
		super.onBackClick();
	}

}
