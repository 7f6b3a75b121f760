/*
 * Lists the notices of one type fetched from QRY_NOTICE and opens MessageDetailActivity for a
 * tapped row. Each request sends the current noticeType through the reused requestParams map. Each
 * reply replaces the whole list before it is handed to the adapter. Opening the screen resets the
 * stored unread count, which the login screen fills, to "0".
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talvatia.courier.R;
import com.talvatia.courier.model.MessageModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.MessageAdapter;
import app.network.ApiClient;
import app.util.DeviceUtil;
import app.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public ListView listView;
	public HashMap<String, String> requestParams;
	public List<MessageModel> messages;
	public MessageAdapter adapter;
	/**
	 * "01" is sent for system messages and "02" for the other tab; onCheckedChanged switches it.
	 */
	public String noticeType = "01";
	public Button actionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.activity_message_list,R.layout.include_title_message_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		PreferenceUtils.putString(MessageManagerActivity.this, "_message_count", "0");
	}

	@Override
	public void onDestroy() {
		titleButtonLayout.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	public void initContent() {
		setLeftVisible(true);
		setTitle("消息推送");
		requestParams = ApiClient.newParams();
		messages = new ArrayList<MessageModel>();
		adapter = new MessageAdapter(MessageManagerActivity.this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setDividerHeight(DeviceUtil.dpToPx(this, 1));
		listView.setOnItemClickListener(this);
		requestNotices();
	}

	@Override
	public void onRequestFailure(HttpUri httpUri, String errCode, String errMsg,
			XmlNodeData rspData) {
		super.onRequestFailure(httpUri, errCode, errMsg, rspData);
	}
	
	

	@Override
	public void onRequestSuccess(HttpUri httpUri, XmlNodeData rspData) {
		super.onRequestSuccess(httpUri, rspData);
		// Clearing first makes each reply, such as one after a tab switch, replace the list rather
		// than add to it. noticeList may come back as an XmlNodeArray or as a single XmlNodeData
		// node, and both are parsed. When noticeList is absent the list stays empty.
		messages.clear();
		Object object = rspData.get("noticeList");
		if(object != null){
			if(object instanceof XmlNodeArray){
				XmlNodeArray arr = (XmlNodeArray)object;
				for(int i = 0; i < arr.size(); i++){
					messages.add(MessageModel.parseWithMap(arr.getNode(i)));
				}
			}else{
				XmlNodeData data = (XmlNodeData) object;
				messages.add(MessageModel.parseWithMap(data));
			}

		}

		adapter.setMessages(messages);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the system tab maps to "02", and each change triggers a new
		// request.
		if(checkedId == R.id.system_message_title){
			noticeType = "01";
		}else{
			noticeType = "02";
		}
		requestNotices();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.setClass(MessageManagerActivity.this, MessageDetailActivity.class);
		intent.putExtra("_model", messages.get(position));
		startActivity(intent);
		//将消息状态设置为已读
		if(!messages.get(position).noticeReadStat){
			messages.get(position).noticeReadStat = true;
			adapter.notifyDataSetChanged();
		}
	}

	public void requestNotices() {
		// The same map is reused for every call, so only noticeType changes between requests.
		requestParams.put("noticeType", noticeType);
		ApiClient.postXml(HttpUri.QRY_NOTICE, requestParams, this);
	}

}
