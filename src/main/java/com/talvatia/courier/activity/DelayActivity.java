/*
 * Lets the user apply for a delay and shows how many delays have been applied and the expiry date.
 * initContent requests SHOW_DELAY to get the current state. The button sends UPD_DELAY, and a
 * successful reply logs an event, requests SHOW_DELAY again to refresh the display, and shows a
 * toast.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.ActionLogger;

import java.util.HashMap;

public class DelayActivity extends BaseActivity implements View.OnClickListener
{

	public Button delayButton;

	public TextView delayTimesView;

	public TextView delayDateView;

	public TextView infoView;

	public String delayTimes;

	public String expireDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_delay);

	}

	@Override
	public void initContent()
	{
		HashMap<String, String> params = ApiClient.createBaseParams();
		ApiClient.request(HttpUri.SHOW_DELAY, params, this);

		setTitle("申请延期");
		setLeftVisible(true);

		delayButton = (Button) findViewById(R.id.btn_delay);
		delayButton.setOnClickListener(this);

		delayTimesView = (TextView) findViewById(R.id.tv_delay_times);

		delayDateView = (TextView) findViewById(R.id.tv_delay_date);

		infoView = (TextView) findViewById(R.id.tv_info);
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data)
	{
		super.onRequestSuccess(uri, data);
		switch (uri)
		{
			case SHOW_DELAY:
				// The delay count arrives in the reserved2 field. It is shown on its own and also
				// inside the notice text.
				delayTimes = data.getText("reserved2");
				expireDate = data.getText("expireDt");

				delayDateView.setText(expireDate);

				delayTimesView.setText(delayTimes);

				infoView.setText("注意：当前为第" + delayTimes + "次申请延期，最多可申请三次");
				break;
			case UPD_DELAY:
				ActionLogger.logEvent("B0038", null);
				
				HashMap<String, String> params = ApiClient.createBaseParams();
				// Reading the state again after a successful delay updates the count and expiry
				// date on screen.
				ApiClient.request(HttpUri.SHOW_DELAY, params, this);

				showToast("延期成功，本次延期有效时间为24小时，请尽快处理收件宝中的包裹后进行实名认证或者重新注册，否则将无法使用收件宝投递/回收包裹，谢谢配合！");
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Each tap sends a new UPD_DELAY request.
			case R.id.btn_delay:
				HashMap<String, String> params = ApiClient.createBaseParams();
				ApiClient.request(HttpUri.UPD_DELAY, params,
						DelayActivity.this);
				break;
		}
	}

}
