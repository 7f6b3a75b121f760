/*
 * Shows a box-booking order passed in the "_model" intent extra and submits it as a BOOK_BOX
 * request. initContent binds the views, creates the shared request map and fills the screen from
 * the model. The submit button copies the host id and the three box counts into that map and posts
 * it with this activity as the callback. On success the reply's booked counts and amount are
 * written back into the same model, which is handed to ResultOrderActivity before this screen
 * returns RESULT_OK and finishes. On failure the server message is shown as a toast and the screen
 * stays open.
 */
package com.talvatia.courier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.OrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.Md5Utils;
import app.util.TextFormatUtil;

import java.util.HashMap;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent in initContent, so it is null until then; it feeds both the display and
	 * the request, and is updated in place with the booking reply before being passed on.
	 */
	public OrderModel orderModel;

	/**
	 * One map for the life of the screen; each submit overwrites the same keys, so a repeated tap
	 * resends the current counts instead of adding entries.
	 */
	public HashMap<String, String> params;

	public TextView areaTv;
	public TextView addressTv;
	public TextView totalAmountTv;
	public TextView bigNumTv;
	public TextView midNumTv;
	public TextView smallNumTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
	}

	@Override
	public void initContent() {
		setLeftVisible(true);
		setTitle("确认订单");

		orderModel = (OrderModel) getIntent().getSerializableExtra("_model");

		params = ApiClient.newParams();

		areaTv = (TextView) findViewById(R.id.vallage);
		addressTv = (TextView) findViewById(R.id.address);
		totalAmountTv = (TextView) findViewById(R.id.total_amount);

		bigNumTv = (TextView) findViewById(R.id.big_num);
		midNumTv = (TextView) findViewById(R.id.mid_num);
		smallNumTv = (TextView) findViewById(R.id.small_num);

		findViewById(R.id.submit).setOnClickListener(this);

		showOrderInfo();
	}

	@Override
	public void onRequestSuccess(HttpUri requestUri, XmlNodeData response) {
		super.onRequestSuccess(requestUri, response);
		orderModel.succBigBoxes = response.getText("succBigBoxes");
		orderModel.succMiddleBoxes = response.getText("succMiddleBoxes");
		orderModel.succSmallBoxes = response.getText("succSmallBoxes");
		orderModel.totalAmount = response.getInteger("bookAmt");
		Intent intent = new Intent(this, ResultOrderActivity.class);
		intent.putExtra("_model", orderModel);
		startActivity(intent);
		// RESULT_OK is set before finish so a caller that started this screen for a result can
		// tell the booking went through.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onRequestFailure(HttpUri requestUri, String code,
			String message, XmlNodeData response) {
		super.onRequestFailure(requestUri, code, message, response);
		// The screen stays open after a toast, so the user can tap submit again with the same
		// parameters.
		showToast(message);
	}

	/**
	 * Each count is placed into the box_num_tag format string, and the total is formatted by
	 * formatYuanSymbol from the model's integer amount.
	 */
	private void showOrderInfo() {
		areaTv.setText(orderModel.areaNm);
		addressTv.setText(orderModel.hostAddrShort);
		bigNumTv.setText(getString(R.string.box_num_tag, orderModel.succBigNum));
		midNumTv.setText(getString(R.string.box_num_tag, orderModel.succMidNum));
		smallNumTv.setText(getString(R.string.box_num_tag,
				orderModel.succSmallNum));
		totalAmountTv.setText(TextFormatUtil
				.formatYuanSymbol(orderModel.totalAmount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only the host id and the three requested counts are sent here, with no password
			// field.
			params.put("hostId", orderModel.hostId);
			params.put("boxNumBig", orderModel.succBigNum);
			params.put("boxNumMiddle", orderModel.succMidNum);
			params.put("boxNumSmall", orderModel.succSmallNum);
			ApiClient.postXml(HttpUri.BOOK_BOX, params, this);
			break;
		}
	}

	/**
	 * The confirm button accepts only input of six or more characters, checked by length alone;
	 * for example "12345" shows an error and keeps the dialog open, while "123456" closes it and
	 * starts bookBox.
	 */
	private void showPwdDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.dialog_input_pwd);
		final EditText pwdView = ((EditText) dialog.findViewById(R.id.pass));

		View view = dialog.findViewById(R.id.content_view);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.my_animation);
		view.startAnimation(anim);

		dialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pwdView.getText() == null
								|| pwdView.getText().length() < 6) {
							pwdView.setError("请输入正确的密码");
						} else {
							dialog.dismiss();
							bookBox(pwdView.getText().toString());
						}
					}
				});

		dialog.show();
	}

	private void bookBox(String pwd) {
		// Sends the value returned by Md5Utils.md5 for the typed text, not the text itself, along
		// with the same host and count fields the submit button uses.
		params.put("bookPwd", Md5Utils.md5(pwd));
		params.put("hostId", orderModel.hostId);
		params.put("boxNumBig", orderModel.succBigNum);
		params.put("boxNumMiddle", orderModel.succMidNum);
		params.put("boxNumSmall", orderModel.succSmallNum);
		ApiClient.postXml(HttpUri.BOOK_BOX, params, this);
	}
}
