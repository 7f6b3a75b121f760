/*
 * Lets a courier pay the full outstanding balance and then confirms the result. initContent builds
 * the payment buttons from the session's recharge codes and loads the balance, which also becomes
 * the amount to pay. The confirm button validates that amount, maps the checked button to a pay
 * mode and creates an order. Its reply goes to the WeChat or Alipay helper, whose success finishes
 * the screen, or to the Talvatia pay SDK, whose success starts polling the order list once a
 * second. Replies to all requests arrive through this activity's callbacks and are routed by URI
 * in onRequestSuccess and onRequestFailure.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeOrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.sdk.FUPaySDK;
import com.talvatia.pay.sdk.FUPayType;
import com.talvatia.pay.utils.ClickUtils;

import app.config.Session;
import app.courier.core.dialog.LoadingDialog;
import app.network.ApiClient;
import app.pay.AlipayHelper;
import app.pay.WechatPayHelper;
import app.util.TextFormatUtil;
import app.util.DataUtils;

import java.util.List;

/**
 * Pays the outstanding balance through WeChat ("1"), Alipay ("6") or Talvatia pay ("8"), then polls
 * the order status until it is paid, failed or out of retries.
 */
public class BuBanlanceActivity extends BaseActivity {
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply under it finishes the screen.
	 */
	public static int REQUEST_PAY = 108;
	public LoadingDialog progressDialog;
	public final String queryFailedMessage = "查询失败,可在“账单”中查看支付结果";

	public TextView balanceView;
	/**
	 * Set only from the balance reply, so the order is for the whole balance as formatted by
	 * TextFormatUtil.
	 */
	public String	amount;
	/**
	 * One of 1, 6 or 8. It is chosen on each confirm tap and read when the order reply arrives to
	 * pick the payment channel.
	 */
	public String	payMode;
	public String	orderNo;
	public WechatPayHelper wxPayHelper;
	public AlipayHelper alipayHelper;
	/**
	 * Shared by both query paths: reset to 0 on each confirm tap, then counted up both by failed
	 * queries (up to 2 retries) and by pending statuses (up to 19).
	 */
	public int queryRetries;
	public RadioGroup	payModeGroup;

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * For example, a balance formatted as 0.00 parses to 0 and is refused with a toast.
	 */
	private boolean checkAmountValid() {
		// A missing, zero or negative balance blocks the request.
		if (TextUtils.isEmpty(amount) || Float.parseFloat(amount) <= 0) {
			showToast("金额不能为0");
			return false;
		}

		return true;
	}

	private void scheduleQuery() {
		showProgress();
		// new Handler() binds to the calling thread's Looper; the query runs one second later
		// while the loading dialog stays up.
		new Handler().postDelayed(this::queryRechargeList, 1000L);
	}

	private void setupPayModes() {
		findViewById(R.id.title_01).setVisibility(View.VISIBLE);
		payModeGroup = (RadioGroup) findViewById(R.id.payModeRG);
		RadioButton wxPayBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_wxpay, null);
		RadioButton alipayBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_alipay, null);
		RadioButton talvatiaPayBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobutton_fuioupay, null);
		// One params object with zero width and weight 1 makes the added buttons share the row
		// equally.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		wxPayBtn.setLayoutParams(params);
		alipayBtn.setLayoutParams(params);
		talvatiaPayBtn.setLayoutParams(params);
		// Buttons are added in the order of Session.getRechargeRecords(), and only a known first entry is
		// pre-checked. Unknown codes are skipped. A code listed twice would add the same view
		// twice, which Android rejects with an exception.
		for (int i = 0; i < Session.getRechargeRecords().size(); i++) {
			if ("1".equals(Session.getRechargeRecords().get(i))) {
				payModeGroup.addView(wxPayBtn);
				if (i == 0) {
					payModeGroup.check(R.id.wxPayBtn);
				}
			} else if ("6".equals(Session.getRechargeRecords().get(i))) {
				payModeGroup.addView(alipayBtn);
				if (i == 0) {
					payModeGroup.check(R.id.alipayBtn);
				}
			} else if ("8".equals(Session.getRechargeRecords().get(i))) {
				payModeGroup.addView(talvatiaPayBtn);
				if (i == 0) {
					payModeGroup.check(R.id.talvatiaPayBtn);
				}
			}
		}

		wxPayHelper = new WechatPayHelper(this);
		// WeChat and Alipay success finish the screen directly, without the order-status polling
		// used after Talvatia pay; a failed result leaves the screen open.
		wxPayHelper.setPayListener(isSuccess -> {
			if (isSuccess) {
				onPaySuccess();
			}
		});
		alipayHelper = new AlipayHelper(this);
		alipayHelper.setListener(isSuccess -> {
			if (isSuccess) {
				onPaySuccess();
			}
		});
	}

	private void queryBalance() {
		ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY)
				.showLoading(false).callback(this)
				.param("loginId", Session.getUser().loginId)
				.addParams(ApiClient.newParams())
				.send();
	}

	private void queryRechargeList() {
		ApiClient.newRequest(HttpUri.RECHARGE_QUERY_LIST)
				.showLoading(false)
				.param("offsetStart", "0")
				.param("offsetEnd", "0")
				.param("deviceType", "0")
				.param("orderNo", orderNo)
				.callback(this)
				.send();
	}

	private void submitRecharge() {
		// The order request carries the amount and the pay mode; when an account number is
		// present, actNo and its host are added.
		ApiClient.ApiRequestBuilder request = ApiClient.newRequest(HttpUri.RECHARGE_WX_ORDER)
				.callback(this)
				.showLoading(true)
				.param("loginId", Session.getUser().loginId)
				.param("amt", amount)
				.addParams(ApiClient.newParams())
				.param("payMode", payMode);

		if (!TextUtils.isEmpty(Session.getUser().actNo)) {
			request.param("actNo", Session.getUser().actNo);
			request.param("hostId", Session.getUser().actHost);
		}

		request.send();
	}

	private void showProgress() {
		// One dialog is reused across retries, so repeated scheduleQuery calls update its text
		// instead of opening another.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setMessage("查询中...");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void startFuPay(final XmlNodeData rawData) {
		FUPayParamModel paramModel = new FUPayParamModel();
		paramModel.mchntCd = "YOUR_MERCHANT_CODE";
		// The order date, amount, id, notify URL, time window and token all come from the order
		// reply.
		paramModel.orderDate = rawData.getText("orderDate");
		paramModel.orderAmt = rawData.getInteger("amt");
		paramModel.orderId = rawData.getText("orderNo");
		paramModel.backNotifyUrl = rawData.getText("notifyUrl");
		paramModel.goodsName = "快递员补欠缴费";
		paramModel.goodsDetail = "快递员补欠缴费";
		paramModel.orderTmStart = rawData.getText("orderTmStart");
		paramModel.orderTmEnd = rawData.getText("orderTmEnd");
		paramModel.appScheme = "fuioupay://YOUR_MERCHANT_CODE/01";
		paramModel.order_token = rawData.getText("token");

		// SDK success only schedules a status query; the screen finishes once the server reports
		// the order as paid.
		FUPaySDK.startPayType(this, FUPayType.ALL_PAY, paramModel, (isSuc, msg, code) -> {
			if (isSuc) {
				scheduleQuery();
			} else {
				showToast(msg);
			}
		});
	}

	private void onPaySuccess() {
		showToast("缴费成功");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bu_balance);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRequestFailure(HttpUri connectUri, String resultCode, String msg, XmlNodeData rawData) {
		super.onRequestFailure(connectUri, resultCode, msg, rawData);
		// A failed balance or order request only shows the server message.
		switch (connectUri) {
			case ACCOUNT_BALANCE_QRY:
			case RECHARGE_WX_ORDER:
				showToast(msg);
				break;

			case RECHARGE_QUERY_LIST:
				// A failed status query is retried while queryRetries is below 2. Starting from 0,
				// that allows three attempts in total if every query fails; once pending statuses
				// have raised the counter to 2 or more, a single failure ends polling.
				if (queryRetries < 2) {
					queryRetries++;
					scheduleQuery();
				} else {
					dismissProgress();
					showToast(queryFailedMessage);
				}
				break;
		}
	}

	@Override
	public void onRequestSuccess(HttpUri connectUri, XmlNodeData rawData) {
		super.onRequestSuccess(connectUri, rawData);
		switch (connectUri) {
			case ACCOUNT_BALANCE_QRY:
				String rawBalance = rawData.getText("rawBalance");
				balanceView.setText(TextFormatUtil.formatMoney(rawBalance) + "元");
				// The formatted balance is both shown and kept as the amount to pay, so if the
				// balance query fails, amount stays unset and checkAmountValid refuses payment.
				amount = TextFormatUtil.formatMoney(rawBalance);
				break;

			case RECHARGE_WX_ORDER:
				orderNo = rawData.getText("orderNo");
				// Mode 8 hands the whole reply to the SDK. Mode 1 needs WeChat installed, and mode
				// 6 passes the body field to Alipay.
				if (payMode.equals("8")) {
					startFuPay(rawData);
					break;
				}
				if (payMode.equals("1")) {
					if (wxPayHelper.isWechatInstalled()) {
						wxPayHelper.pay(rawData);
					} else {
						showToast("您没有安装微信，不能使用充值的功能");
					}
				} else if (payMode.equals("6")){
					alipayHelper.pay(rawData.getText("body"));
				}
				break;

			case RECHARGE_QUERY_LIST:
				List<RechargeOrderModel> datas =  DataUtils.toBeanList(
						DataUtils.getMapValue(rawData, "datas", "order"), RechargeOrderModel.class);

				// An empty order list is treated as a failed query and stops polling.
				if (datas.isEmpty()) {
					dismissProgress();
					showToast(queryFailedMessage);
					return;
				}

				// Only the first order is checked; the query asks for the orderNo of the order
				// just created.
				String orderSt = datas.get(0).orderSt;

				if ("200".equals(orderSt)) {
					dismissProgress();
					onPaySuccess();
				} else if ("0".equals(orderSt) || "1".equals(orderSt)){
					if (queryRetries < 19) {
						queryRetries++;
						scheduleQuery();
					} else {
						dismissProgress();
						showToast(queryFailedMessage);
					}
				} else {
					dismissProgress();
					showToast(datas.get(0).orderStDesc);
				}
				break;
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does not call super; only a RESULT_OK under REQUEST_PAY is acted on.
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed and the WeChat receiver unregistered before super.onDestroy.
		dismissProgress();
		if (wxPayHelper != null) {
			wxPayHelper.unregisterReceiver();
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
	}

	@Override
	public void initContent() {
		setTitle("补欠缴费");
		setLeftVisible(true);
		findViewById(R.id.main).setBackgroundResource(R.color.transparent);

		balanceView = (TextView) findViewById(R.id.qfAmtTv);
		findViewById(R.id.okBtn).setOnClickListener(view -> {
			// Taps within 1000 ms of the previous one are ignored, so a fast double tap does not
			// submit twice.
			if (ClickUtils.isFastDoubleClick(1000)) {
				return;
			}
			if (!checkAmountValid()) {
				return;
			}
			// A tap with no button checked is refused.
			if (payModeGroup != null && payModeGroup.getCheckedRadioButtonId() == R.id.wxPayBtn) {
				payMode = "1";
			} else if (payModeGroup != null && payModeGroup.getCheckedRadioButtonId() == R.id.alipayBtn) {
				payMode = "6";
			} else if (payModeGroup != null && payModeGroup.getCheckedRadioButtonId() == R.id.talvatiaPayBtn) {
				payMode = "8";
			} else {
				showToast("请先选择支付方式");
				return;
			}
			// Resetting the counter gives each new order the full retry allowance.
			queryRetries = 0;
			submitRecharge();
		});
		setupPayModes();
		queryBalance();
	}
}
