/*
 * Lists cabinets a courier can contract, in two modes switched by a radio group: listType "01"
 * loads the commonly used list through BOX_EMPTY_LIST, and "02" loads empty cabinets in a city
 * through HOST_EMPT_QRY. The city comes from the last located city, resolved to a code by
 * CITY_QRY, from the session user's saved city, or from CitySelectActivity. Its code is kept as
 * the tag of locationTv, which loadData reads. Every reply arrives in onRequestSuccess or
 * onRequestFailure, which fill the adapter and end the pull-down with finishLoad. Picking a
 * cabinet checks its stock first and opens ChooseContractActivity only when stock remains.
 */
package com.talvatia.courier.activity.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ChooseContractActivity;
import com.talvatia.courier.activity.CitySelectActivity;
import com.talvatia.courier.activity.PullDownListViewActivity;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.model.EmptyCabinetModel;
import com.talvatia.courier.model.LocationModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.adapter.EmptyCabinetAdapter;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractBoxListAct extends PullDownListViewActivity implements
		EmptyCabinetAdapter.OnCabinetActionListener, RadioGroup.OnCheckedChangeListener {

	public EmptyCabinetAdapter					boxAdapter;
	public EditText								areaEdit;
	public TextView								locationTv, remindTv;

	/**
	 * "01" (the default) makes loadData send BOX_EMPTY_LIST; any other value sends the city-based
	 * HOST_EMPT_QRY. onCheckedChanged sets "01" or "02".
	 */
	public String listType = "01";

	/**
	 * Kept so that the later CONTRACT_STOCK_LIST reply can copy this cabinet's fields; each new
	 * pick replaces it.
	 */
	public BoxModel selectedBox;

	public RadioGroup reserveStatusGroup;
	public RadioButton commonlyUsedButton, nearbyButton;

	private void reportOrderTab(String tabStatus){
		HashMap<String, String> eventMap = ApiClient.newParams();
		eventMap.put("orderTab", tabStatus);
		ActionLogger.logEventWithContent("E0005", eventMap);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_box_contract);
	}

	@Override
	public void initContent() {
		super.initContent();
		setTitle("承包箱格");
		setLeftVisible(true);
		locationTv = (TextView) findViewById(R.id.location_tv);
		remindTv = (TextView) findViewById(R.id.remindTv);
		areaEdit = (EditText) findViewById(R.id.area_et);
		reserveStatusGroup = (RadioGroup) findViewById(R.id.reserveStatusRg);
		reserveStatusGroup.setOnCheckedChangeListener(this);
		commonlyUsedButton = (RadioButton) findViewById(R.id.commonlyUsedRb);
		nearbyButton = (RadioButton) findViewById(R.id.nearbyRb);
		boxAdapter = new EmptyCabinetAdapter(this);
		boxAdapter.setListener(this);
		listView.setAdapter(boxAdapter);
		pullListView.setMore(false);
		findViewById(R.id.locationLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContractBoxListAct.this, CitySelectActivity.class);
				startActivityForResult(intent, cityRequestCode);
			}
		});
		findViewById(R.id.searchTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input is rejected before the list is cleared.
				if(TextUtils.isEmpty(areaEdit.getText().toString().trim())){
					showToast("请输入小区名或地址");
					return;
				}
				boxAdapter.clear();
				// Once hidden after a search, the radio group is not shown again anywhere in this
				// class.
				if(reserveStatusGroup.getVisibility() == View.VISIBLE){
					reserveStatusGroup.setVisibility(View.GONE);
				}
				// In mode "01", checking nearbyButton fires onCheckedChanged, which switches to
				// "02" and calls locateCity(true); in "02" the list reloads directly with the
				// typed area name.
				if("01".equals(listType)){
					nearbyButton.setChecked(true);
				}else{
					reload();
				}
			}
		});
		// Not forced, so a missing city still reloads instead of showing the dialog; mode "01"
		// needs no city.
		locateCity(false);
	}

	/** 请求库存充足后以短信方式通知 */
	@Override
	public void onHostClicked(String hostId) {
		// The success toast and the reload happen in the CONTRACT_NOTIFY branch of
		// onRequestSuccess.
		HashMap<String,String> params = ApiClient.newVersionParams();
		params.put("hostId", hostId);
		ApiClient.postXml(HttpUri.CONTRACT_NOTIFY, params, this);
	}

	@Override
	public void onCabinetSelected(BoxModel box) {
		selectedBox = box;
		HashMap<String,String> params = ApiClient.newVersionParams();
		params.put("hostId", box.hostId);
		ApiClient.postXml(HttpUri.CONTRACT_STOCK_LIST, params, this);
	}

	public DefaultDialog locationDialog;
	/**
	 * Matched in onActivityResult to pick up the city chosen in CitySelectActivity.
	 */
	public final int cityRequestCode = 555;
	private void showLocationFailDialog(){
		// Built once and reused; the confirm button clears the field, so the next failure builds a
		// fresh dialog.
		if (locationDialog == null) {
			locationDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
			locationDialog.setTitleText("提示")
					.setMessageText("定位失败，请手动选择所在城市")
					.setCanceledOnTouchOutsideOption(false)
					.hideCancelButton()
					.setConfirmButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ContractBoxListAct.this, CitySelectActivity.class);
							startActivityForResult(intent, cityRequestCode);
							locationDialog.cancel();
							locationDialog = null;
						}
					});
		}
		locationDialog.show();
	}

	public void locateCity(boolean forceShowFailDialog){
		// 已经定位使用当前位置查询
		if(forceShowFailDialog && locationTv.getTag() != null){
			reload();
			return;
		}
		BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
		if(location != null && !TextUtils.isEmpty(location.getCity())){
			locationTv.setText(location.getCity());
			// The tag keeps its old value until the CITY_QRY reply sets or clears it.
			requestCity();
		}else if(!TextUtils.isEmpty(Session.getUser().cityCd)){
			locationTv.setText(Session.getUser().cityNm);
			locationTv.setTag(Session.getUser().cityCd);
			reload();
		}else if(forceShowFailDialog){
			locationTv.setText("定位失败");
			showLocationFailDialog();
		}else{
			locationTv.setText("定位失败");
			reload();
		}
	}

	@Override
	public void loadData() {
		if("01".equals(listType)){
			HashMap<String, String> params = ApiClient.newVersionParams();
			ApiClient.postXml(HttpUri.BOX_EMPTY_LIST, params, this);
		}else{
			// City mode needs a code in the tag and a label other than the failure text; otherwise
			// it shows the dialog and calls finishLoad 200 ms later to end the pull-down state.
			if(locationTv.getTag() == null || TextUtils.equals("定位失败", locationTv.getText())){
				showLocationFailDialog();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finishLoad();
					}
				}, 200);
				return;
			}
			BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
			String lat = "", lng = "";
			if(location != null){
				// The code treats Double.MIN_VALUE as a missing coordinate, and in that case both
				// coordinates are sent as empty strings.
				if(location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE){
					lat = String.valueOf(location.getLatitude());
					lng = String.valueOf(location.getLongitude());
				}
			}
			Map<String, String> params = ApiClient.newVersionParams();
			params.put("cityCd", locationTv.getTag().toString());
			params.put("areaName", areaEdit.getText().toString().trim());
			params.put("bmapLat", lat);
			params.put("bmapLng", lng);
			ApiClient.postXml(HttpUri.HOST_EMPT_QRY, params, this);
		}
	}

	@Override
	public void onRequestFailure(HttpUri uri, String responseCode,
			String responseMsg, XmlNodeData data) {
		super.onRequestFailure(uri, responseCode, responseMsg, data);
		switch (uri) {
			// A failed city lookup still reloads with the tag unchanged, so the list uses whatever
			// city code was set before.
			case CITY_QRY:
				reload();
				break;
		}
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
		super.onRequestSuccess(uri, data);
		switch (uri) {
			case CITY_QRY:
				// An empty code clears the tag and the session user's city, so later loads in mode
				// "02" show the fail dialog; otherwise the label's city name and the returned code
				// are saved to the session user.
				if(TextUtils.isEmpty(data.getText("cityCd"))){
					locationTv.setText("定位失败");
					locationTv.setTag(null);
					Session.getUser().cityNm = "";
					Session.getUser().cityCd = null;
				}else{
					locationTv.setTag(data.getText("cityCd"));
					Session.getUser().cityNm = locationTv.getText().toString();
					Session.getUser().cityCd = data.getText("cityCd");
				}
				reload();
				break;
			case BOX_EMPTY_LIST:
				List<BoxModel> boxes = new ArrayList<BoxModel>();
				// A missing node gives an empty list. An XmlNodeArray adds one entry per child,
				// and any other value is taken as a single XmlNodeData entry.
				Object boxList = data.get("boxList");
				if(boxList != null){
					if(boxList instanceof XmlNodeArray){
						XmlNodeArray childEls = (XmlNodeArray) boxList;
						for(int i = 0; i < childEls.size(); i++){
							XmlNodeData node = childEls.getNode(i);
							boxes.add(BoxModel.parseWithMap(node));
						}
					}else{
						XmlNodeData childEl = (XmlNodeData) boxList;
						boxes.add(BoxModel.parseWithMap(childEl));
					}
				}
				boxAdapter.setBoxMode(true);
				boxAdapter.setCabinets(boxes);
				// remindTv is shown only when the list is empty, and this holds for both modes.
				if(boxAdapter.getCount() == 0){
					remindTv.setVisibility(View.VISIBLE);
				}else{
					remindTv.setVisibility(View.GONE);
				}
				finishLoad();
				break;
			case HOST_EMPT_QRY:
				List<EmptyCabinetModel> cabinets = EmptyCabinetModel.parseWithXml(data);
				boxAdapter.setBoxMode(false);
				boxAdapter.setCabinets(cabinets);
				if(cabinets.size() == 0){
					remindTv.setVisibility(View.VISIBLE);
				}else{
					remindTv.setVisibility(View.GONE);
				}
				finishLoad();
				break;
			case CONTRACT_NOTIFY:
				showToast("提醒设置成功，库存充足后会以短信方式通知您！");
				reload();
				break;
			case CONTRACT_STOCK_LIST:
				List<Map<String, String>> maps = DataUtils.getMapValue(data, "datas", "data");
				List<ContractBoxModel> boxStockModels = DataUtils.toBeanList(maps, ContractBoxModel.class);
				// A non-empty stock list opens ChooseContractActivity with a new BoxModel that
				// carries only hostId, areaNm, hostAddrShort and an empty bookContent, with
				// "_from" set to "0"; an empty list only shows a toast.
				if(boxStockModels.size() > 0){
					BoxModel model = new BoxModel();
					model.hostId = selectedBox.hostId;
					model.bookContent = "";
					model.areaNm = selectedBox.areaNm;
					model.hostAddrShort = selectedBox.hostAddrShort;
					Intent intent = new Intent(this, ChooseContractActivity.class);
					intent.putExtra("_model", model);
					intent.putExtra("_from", "0");
					startActivity(intent);
				}else{
					showToast("不好意思，您下手慢了，已经被承包完了！");
				}
				break;
		}
	}

	private void requestCity() {
		Map<String, String> params = ApiClient.newVersionParams();
		// Sends the city name currently shown on the label; the reply supplies its code.
		params.put("content", locationTv.getText().toString());
		ApiClient.postXmlCached(HttpUri.CITY_QRY, params, this, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a LocationModel extra updates the label, the tag and the session
		// user and then reloads; a cancelled pick changes nothing.
		if (requestCode == cityRequestCode && resultCode == Activity.RESULT_OK) {
			LocationModel model = (LocationModel) data.getSerializableExtra("_model");
			if (model != null) {
				locationTv.setText(model.cityNm);
				locationTv.setTag(model.cityCd);
				Session.getUser().cityNm = model.cityNm;
				Session.getUser().cityCd = model.cityCd;
				reload();
			}
		}else if (requestCode == 101 &&
				resultCode == Activity.RESULT_OK) {
			// A RESULT_OK for request code 101 closes this list as well.
			finish();
		}
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		// Cleared before either mode loads, so rows from the other mode are not left on screen
		// while the new request runs.
		boxAdapter.clear();
		if(checkedId == R.id.commonlyUsedRb){
			listType = "01";
			reload();
		}else if(checkedId == R.id.nearbyRb){
			listType = "02";
			locateCity(true);
		}
	}

	/**
	 * Row taps do nothing here; picks arrive through the adapter's listener callbacks instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
