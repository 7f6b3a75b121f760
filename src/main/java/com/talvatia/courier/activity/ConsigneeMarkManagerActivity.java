/*
 * Lists the consignees this courier has marked and lets the courier remove a mark after confirming
 * it. initContent sets up the adapter and one reusable confirmation dialog, then loadData fetches
 * the list. The adapter reports a cancel tap through onMarkCancelled, which stores the mobile
 * number in selectedMobile and shows the dialog. The dialog's confirm button sends that number to
 * the cancel endpoint, and a successful reply dismisses the dialog and reloads the list.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ConsigneeMarkModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.ConsigneeMarkAdapter;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsigneeMarkManagerActivity extends PullDownListViewActivity implements
		ConsigneeMarkAdapter.OnMarkActionListener
{
	public List<ConsigneeMarkModel> marks;
	public ConsigneeMarkAdapter markAdapter;

	/**
	 * Built once in initContent and reused for every cancel. Its confirm handler reads
	 * selectedMobile when it is clicked, so that field must be set before show() is called.
	 */
	public DefaultDialog confirmDialog;

	public String selectedMobile;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_consignee_mark_manager);
	}

	@Override
	public void initContent()
	{
		super.initContent();
		setLeftVisible(true);
		setTitle("取件人标记管理");

		marks = new ArrayList<ConsigneeMarkModel>();
		markAdapter = new ConsigneeMarkAdapter(this);
		markAdapter.setListener(this);
		listView.setAdapter(markAdapter);
		
		SpannableString titles = new SpannableString("确定要取消该用户投递至家的标记吗？");
		// Bolds the characters at indices 8 through 11 of the message, because the end index 12 is
		// exclusive.
		titles.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		confirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
		confirmDialog.setTitleText("提示")
				.setMessageText(titles)
				.setCancelButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmDialog.dismiss();
					}
				})
				.setConfirmButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						HashMap<String, String> params = ApiClient.createParams();
						params.put("newMobile", selectedMobile);
						ApiClient.request(
								HttpUri.CANCEL_SIGN_USER, params,
								ConsigneeMarkManagerActivity.this);
					}
				});
		loadData();
	}

	@Override
	public void loadData()
	{
		HashMap<String, String> params = ApiClient.createParams();
		ApiClient.request(HttpUri.KDY_SIGN_USER_LIST, params,
				this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data)
	{
		super.onRequestSuccess(uri, data);
		switch (uri)
		{
			case KDY_SIGN_USER_LIST:
				marks.clear();
				// The parsed list replaces marks and is handed to the adapter, so the adapter and
				// this field hold the same list.
				marks = DataUtils.toBeanList(
						DataUtils.getMapValue(data, "users", "user"),
						ConsigneeMarkModel.class);
				markAdapter.setMarks(marks);
				// An empty result shows the no_data_show view instead of a blank list. Any other
				// size hides it again.
				if(marks.size() == 0)
				{
					findViewById(R.id.no_data_show).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.no_data_show).setVisibility(View.GONE);
				}
				finishLoad();
				break;
			case CANCEL_SIGN_USER:
				confirmDialog.dismiss();
				// Reloads the list so the removed mark drops out of it.
				reload();
				break;
		}
	}

	@Override
	public void onMarkCancelled(String mobile)
	{
		selectedMobile = mobile;
		confirmDialog.show();
	}
}
