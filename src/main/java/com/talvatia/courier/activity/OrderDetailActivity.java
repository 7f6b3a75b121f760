/*
 * Shows one booking order in detail and lists its boxes, letting the user cancel a box or open its
 * notes. The order arrives as the "_model" intent extra; refreshOrderInfo fills the header from it
 * at once and picks a colour and hidden views from its bookSt. loadData then posts
 * QRY_BOOK_ORDER_INF with the order number, and the reply fills the counts, amounts, times and box
 * list. Box-row callbacks from BoxStatusAdapter open dialogs; a confirmed cancel posts
 * CANCEL_BOOK_BOX, and its success calls loadData again. Pull-to-refresh and paging are turned
 * off, so this reply chain is the only way the list is refreshed.
 */
package com.talvatia.courier.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxStatusModel;
import com.talvatia.courier.model.OrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BoxStatusAdapter;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends PullDownListViewActivity implements
		BoxStatusAdapter.BoxStatusListener {

	/**
	 * Comes from the intent; its boxList is replaced on each detail reply and is the list that the
	 * positions in onCancelClicked refer to.
	 */
	public OrderModel orderModel;

	/**
	 * Holds only "orderNo" and is reused for every detail query; cancelBox builds its own map
	 * instead.
	 */
	public HashMap<String, String> params;

	public TextView areaTv;
	public TextView statusTv;
	public TextView hostAddressTv;
	public TextView boxNumTv;
	public TextView boxNumSucTv;
	public TextView totalAmountTv;
	public TextView breaksAmountTv;
	public TextView orderTimeTv;
	public TextView orderTimeStartTv;
	public TextView orderTimeEndTv;
	public TextView remindMsgTv;
	public TextView titleTv;

	public BoxStatusAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initContent() {
		super.initContent();
		setLeftVisible(true);
		setTitle("我的预订");

		orderModel = (OrderModel) getIntent().getSerializableExtra("_model");

		params = ApiClient.newParams();
		params.put("orderNo", orderModel.orderNo);

		areaTv = (TextView) findViewById(R.id.vallage);
		statusTv = (TextView) findViewById(R.id.status);
		hostAddressTv = (TextView) findViewById(R.id.host_address);
		boxNumTv = (TextView) findViewById(R.id.box_num);
		boxNumSucTv = (TextView) findViewById(R.id.box_num_suc);
		totalAmountTv = (TextView) findViewById(R.id.total_amount);
		breaksAmountTv = (TextView) findViewById(R.id.breaks_amount);
		orderTimeTv = (TextView) findViewById(R.id.order_time);
		orderTimeStartTv = (TextView) findViewById(R.id.order_time_start);
		orderTimeEndTv = (TextView) findViewById(R.id.order_time_end);
		remindMsgTv = (TextView) findViewById(R.id.remindMsgTv);
		titleTv = (TextView) findViewById(R.id.titleTv);

		adapter = new BoxStatusAdapter(this);
		adapter.setListener(this);
		listView.setAdapter(adapter);

		// The list shows the whole box set from one reply, so pull refresh and load-more are
		// disabled.
		pullListView.setAbleRefresh(false);
		pullListView.setMore(false);
		refreshOrderInfo();
		loadData();
	}

	@Override
	public void onRequestSuccess(HttpUri requestUri, XmlNodeData response) {
		super.onRequestSuccess(requestUri, response);
		switch (requestUri) {
		// A successful cancel only triggers a new detail query; the list changes once that reply
		// arrives.
		case CANCEL_BOOK_BOX:
			loadData();
			break;
		case QRY_BOOK_ORDER_INF:
			XmlNodeData bookOrderInf = response.getMap("bookOrderInf");
			// If "bookOrderInf" is missing, the header keeps its earlier texts, but the usage line
			// and box list below are still updated.
			if (bookOrderInf != null) {
				orderModel.areaNm = bookOrderInf.getText("areaNm");
				boxNumTv.setText(String.format("预订箱格数：%s", getString(
						R.string.box_num, bookOrderInf.getText("boxBigNum"),
						bookOrderInf.getText("boxMiddleNum"),
						bookOrderInf.getText("boxSmallNum"))));
				boxNumSucTv.setText(String.format("预订成功箱格数：%s", getString(
						R.string.box_num, bookOrderInf.getText("bigNumSucc"),
						bookOrderInf.getText("middleNumSucc"),
						bookOrderInf.getText("smallNumSucc"))));
				totalAmountTv.setText(String.format("金额：%s", TextFormatUtil
						.formatYuanSymbol(bookOrderInf.getInteger("orderAmt"))));
				orderTimeStartTv.setText(String.format("预订开始时间：%s",
						bookOrderInf.getText("bookStartTs")));
				orderTimeEndTv.setText(String.format("预订失效时间：%s",
						bookOrderInf.getText("bookEndTs")));
			}

			String useNums = response.getText("useNums");
			// A null, empty or "0" count blanks the line; "2" shows "使用2次预订权益".
			if (TextUtils.isEmpty(useNums) || "0".equals(useNums)) {
				breaksAmountTv.setText("");
			} else {
				breaksAmountTv.setText("使用" + useNums + "次预订权益");
			}

			if (orderModel.boxList == null) {
				orderModel.boxList = new ArrayList<BoxStatusModel>();
			}
			orderModel.boxList.clear();

			// The old list is emptied, then the field is pointed at the newly parsed list from
			// "boxInfList"/"data", which is what the adapter is given.
			orderModel.boxList = DataUtils.toBeanList(
					DataUtils.getMapValue(response, "boxInfList", "data"),
					BoxStatusModel.class);

			// pageSize follows the number of boxes in this reply, for example 4 boxes gives 4.
			pageSize = orderModel.boxList.size();
			adapter.setBoxList(orderModel.boxList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(HttpUri requestUri, String code,
			String message, XmlNodeData response) {
		super.onRequestFailure(requestUri, code, message, response);
	}

	@Override
	public void loadData() {
		ApiClient.postXml(HttpUri.QRY_BOOK_ORDER_INF, params, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void refreshOrderInfo() {
		areaTv.setText(orderModel.areaNm);
		hostAddressTv.setText(String.format("地址：%s", orderModel.hostAddrShort));
		orderTimeTv.setText(String.format("下单时间：%s", orderModel.rowCrtTs));
		statusTv.setText(orderModel.bookStDesc);

		// Any bookSt other than "0"–"3" leaves state at -1: no colour change and every view
		// stays visible.
		int state = -1;
		// bookSt must not be null, since a switch on a null String throws NullPointerException.
		switch (orderModel.bookSt) {
		case "0":
			state = 0;
			break;
		case "1":
			state = 1;
			break;
		case "2":
			state = 2;
			break;
		case "3":
			state = 3;
			break;
		}
		switch (state) {
		// For "0", grey text, and the success count, both times, the reminder, the title and the
		// box list are all hidden.
		case 0:
			statusTv.setTextColor(Color.parseColor("#797979"));
			boxNumSucTv.setVisibility(View.GONE);
			orderTimeStartTv.setVisibility(View.GONE);
			orderTimeEndTv.setVisibility(View.GONE);
			remindMsgTv.setVisibility(View.GONE);
			titleTv.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			break;
		case 1:
			statusTv.setTextColor(Color.parseColor("#63AE5C"));
			break;
		// For "2" and "3", orange text and the same views hidden as for "0", except that the
		// reminder message stays visible.
		case 2:
			statusTv.setTextColor(Color.parseColor("#FF6731"));
			boxNumSucTv.setVisibility(View.GONE);
			orderTimeStartTv.setVisibility(View.GONE);
			orderTimeEndTv.setVisibility(View.GONE);
			titleTv.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			break;
		case 3:
			statusTv.setTextColor(Color.parseColor("#FF6731"));
			boxNumSucTv.setVisibility(View.GONE);
			orderTimeStartTv.setVisibility(View.GONE);
			orderTimeEndTv.setVisibility(View.GONE);
			titleTv.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			break;
		}
	}

	public DefaultDialog tipDialog;
	public DefaultDialog packageDialog;

	@Override
	public void onBoxClicked(BoxStatusModel model) {
		// Built once and reused, with only the message reset on each tap; confirm just closes it.
		if (tipDialog == null) {
			tipDialog = new DefaultDialog(this).setTitleText("提示")
					.hideCancelButton()
					.setConfirmButton(null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.cancel();
						}
					});
		}
		if ("5".equals(model.boxSt)) {
			SpannableString spanStr = new SpannableString(
					"箱格因故障被取消，费用已原路退回\n订单编号：" + model.refundOrderNo);
			// The prefix before the order number is 22 characters (8 + comma + 7 + newline + 5),
			// so the span from 22 to the end underlines exactly the refund order number, and
			// tapping it opens RechargeDetailActivity with that number.
			spanStr.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(OrderDetailActivity.this,
							RechargeDetailActivity.class);
					intent.putExtra("_refundOrderNo", model.refundOrderNo);
					startActivity(intent);
					tipDialog.cancel();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(true);// 下划线
					ds.setColor(Color.parseColor("#ff0000"));
				}
			}, 22, spanStr.length(),
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipDialog.setMessageText(spanStr).enableMessageLinks(); // 可点击的都在这里
		} else {
			tipDialog.setMessageText("箱格因故障被取消，费用稍后会原路退回"); // 不可点击
		}
		tipDialog.show();
	}

	@Override
	public void onBoxNotifyClicked(BoxStatusModel model) {
		if (packageDialog == null) {
			packageDialog = new DefaultDialog(this).setTitleText("包裹信息")
					.hideCancelButton()
					.setConfirmButton(null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							packageDialog.cancel();
						}
					});
		}
		// Built once and reused; each tap rewrites the message with this box's postNo and mobile,
		// using 2.0 line spacing.
		packageDialog
				.setMessageWithSpacing(
						"运单号：" + model.postNo + "\n用户手机号：" + model.mobile, 2.0F)
				.show();
	}

	@Override
	public void onCancelClicked(int position) {
		// The position indexes orderModel.boxList directly, which matches the rows because the
		// adapter was given that same list.
		final BoxStatusModel boxStatusModel = orderModel.boxList.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定要取消预订" + orderModel.areaNm + "的"
				+ boxStatusModel.boxNo + "号箱子吗？");
		builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelBox(boxStatusModel);
			}
		});
		builder.show();
	}

	private void cancelBox(BoxStatusModel boxStatusModel) {
		// A new local map shadows the field, so only hostId and boxNo are sent, without "orderNo".
		HashMap<String, String> params = ApiClient.newParams();
		params.put("hostId", orderModel.hostId);
		params.put("boxNo", boxStatusModel.boxNo);
		ApiClient.postXml(HttpUri.CANCEL_BOOK_BOX, params, this);
	}

}
