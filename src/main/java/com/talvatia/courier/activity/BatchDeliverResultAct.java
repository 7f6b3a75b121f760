/*
 * Keeps a delivery screen open while a batch locker door is open, polling the server every two
 * seconds until a reply reports a closed box. startPolling and stopPolling own a single Timer
 * whose task calls closeBox, and the queryPending flag keeps only one close-box request in flight
 * at a time. A closed box is recorded in BatchHelper as a state-0 entry and the screen finishes
 * with result 1002; abandoning finishes with 1001. Entries moved to state 1 by submitBatchInput
 * are confirmed with the server, and onResume resends any that are still in state 1 before it
 * restarts polling.
 */
package com.talvatia.courier.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.BatchTempModel;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.DialogHelper;
import app.courier.core.dialog.MessageDialog;
import app.network.ApiClient;
import app.courier.core.listener.AbandonDeliverListener;
import app.courier.core.listener.PhoneEditListener;
import com.talvatia.courier.utils.BatchHelper;
import app.courier.core.util.ParamKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BatchDeliverResultAct extends BaseActivity{
	
	public TextView	settingView;
	public TextView	updateIphoneButton;
	public TextView	iphoneNumberView;
	public TextView	orderNumberView;
	public ImageView	backButton;
	/**
	 * Sent as the request tag on every request made here.
	 */
	public String		tag				= "BatchDeliverResultAct";
	public String		mobileSource	= "";
	public String		matchUniqueMobile	= "";
	public String		partnersCode	= "";
	public DeliverBoxModel			deliverModel;
	public Timer		timer;
	public TimerTask		timerTask;
	/**
	 * True while a closeBox request is outstanding. The timer task skips a tick while it is set,
	 * and both closeBox callbacks clear it.
	 */
	public boolean		queryPending	= false;
	/**
	 * Set once a reply reports the box closed; after that, the back actions no longer offer to
	 * abandon the delivery.
	 */
	public boolean		boxClosed		= false;
	/**
	 * Guards showFailureDialog so that repeated 600 failures from polling show one dialog at a
	 * time; it is cleared when that dialog closes.
	 */
	public boolean		dropFailed		= false;

	/**
	 * Cancels both the timer and its task and then nulls them, because a cancelled java.util.Timer
	 * cannot schedule again; nulling lets startPolling build a fresh one. It also clears
	 * queryPending so the next timer does not start with a stale in-flight flag.
	 */
	private void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
		queryPending = false;
	}

	private void resubmitPending() {
		// Runs off the main thread and walks a copy of BatchHelper's list, so removals made by
		// confirmDeliver's success callback do not change the list being iterated. Only state-1
		// entries, which passed the pre-input step but were not yet confirmed, are sent again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BatchTempModel> datas = new ArrayList<>();
				datas.addAll(BatchHelper.getList());
				for (final BatchTempModel model : datas) {
					if (model.getState() == 1) {
						confirmDeliver(model);
					}
				}
			}
		}).start();
	}

	private void confirmDeliver(final BatchTempModel model) {
		// Reports the delivery for one stored entry. Only a successful reply removes the entry; a
		// failure leaves it in BatchHelper at its current state, so resubmitPending sends it again
		// on the next onResume. inputType is 31 when the deliverer's typeFlag is 1 and 32
		// otherwise.
		ApiClient.newRequest(HttpUri.KDY_APP_CONFIRM_DELIVER)
				.addParam("hostId", Session.getDeliver().hostId)
				.addParam("rcvMobile", model.getPhone())
				.addParam("postNo", model.getWaybill())
				.addParam("boxNo", model.getBoxNo())
				.addParam("boxType", model.getBoxType())
				.addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32")
				.addParam(ParamKeys.REQUEST_TAG, tag).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
					@Override
					public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData data) {
					}

					@Override
					public void onRequestStart(HttpUri url, boolean showProgress) {
					}

					@Override
					public void onRequestSuccess(HttpUri url, XmlNodeData data) {
						BatchHelper.removeModel(model);
					}
				}).send();
	}

	public void showToast(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
	}

	public void showAlert(String msg) {
		DialogHelper.showConfirm(BatchDeliverResultAct.this, msg, DialogHelper.DEFAULT,
				new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
					}
				});
	}

	private void showFailureDialog(String msg) {
		if (!dropFailed) {
			dropFailed = true;
			DialogHelper.showMessage(BatchDeliverResultAct.this, "投递失败",
					msg, MessageDialog.ALERT_STYLE, new MessageDialog.OnCloseListener() {
						@Override
						public void onClose() {
							dropFailed = false;
						}
					});
		}
	}

	/**
	 * Sends the pre-input request for an entry. On success the entry is replaced in BatchHelper by
	 * the same model marked state 1 and then confirmed, so it stays at state 1 if the confirmation
	 * fails.
	 */
	private void submitBatchInput(final BatchTempModel model) {
		ApiClient.newRequest(HttpUri.KDY_APP_BATCH_INPUT_PRE)
				.addParam("postNo", model.getWaybill())
				.addParam("rcvMobile", model.getPhone())
				.addParam("mobileSource", model.getMobileSource())
				.addParam("hostId", Session.getDeliver().hostId)
				.addParam("boxNo", model.getBoxNo())
				.addParam("boxType", model.getBoxType())
				.addParam(ParamKeys.REQUEST_TAG, tag)
				.setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
					@Override
					public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData data) {
						Toast.makeText(BatchDeliverResultAct.this, "投递失败,请取出快递", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onRequestStart(HttpUri url, boolean showProgress) {
					}

					@Override
					public void onRequestSuccess(HttpUri url, XmlNodeData data) {
						BatchHelper.removeModel(model);
						model.setState(1);
						BatchHelper.addModel(model);
						confirmDeliver(model);
					}
				}).send();
	}

	private void startPolling() {
		if (timer == null) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!queryPending) {
						queryPending = true;
						closeBox();
					}
				}
			};
			// The first tick comes after 1000 ms, then one every 2000 ms. The null check makes
			// repeated calls, such as one on each onResume, reuse the running timer instead of
			// adding another.
			timer.schedule(timerTask, 1000, 2000);
		}
	}

	private void closeBox() {
		ApiClient.newRequest(HttpUri.KDY_APP_QRY_BATCH_CLOSE_BOX)
				.addParam("hostId", Session.getDeliver().hostId)
				.addParam("attachedId", BatchHelper.attachedIdSelect)
				.addParam("state", "2")
				.addParam(ParamKeys.REQUEST_TAG, tag)
				.setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
					@Override
					public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData data) {
						queryPending = false;
						// Only result code 600 raises the failure dialog; any other failure just
						// lets the next tick query again.
						if (code.equals("600")) {
							showFailureDialog(msg);
						}
					}

					@Override
					public void onRequestStart(HttpUri url, boolean showProgress) {
					}

					@Override
					public void onRequestSuccess(HttpUri url, XmlNodeData data) {
						// Polling stops only once a reply reports a closed box.

						String boxNo = data.getText("boxNo");
						String boxType = data.getText("boxType");
						String lastBox = data.getText("lastBox");
						String hasBoxNo = data.getText("hasBoxNo");

						// A box counts as closed only when boxNo is non-empty and hasBoxNo is the
						// text true. Polling stops before the entry is built, and the new state-0
						// entry takes its phone and waybill from the two text views, so the values
						// shown at that moment are the ones recorded.
						if (!TextUtils.isEmpty(boxNo) && hasBoxNo.equals("true")) {
							boxClosed = true;
							stopPolling();
							BatchTempModel model = new BatchTempModel();
							String phone = iphoneNumberView.getText().toString();
							String waybill = orderNumberView.getText().toString();
							model.setState(0);
							model.setBoxNo(boxNo);
							model.setPhone(phone);
							model.setWaybill(waybill);
							model.setBoxType(boxType);
							BatchHelper.addModel(model);
							setResult(1002);
							finish();
						}

						// A lastBox of true is stored on BatchHelper.isLastModel and shown as a
						// toast, whether or not the same reply also reports a closed box.
						if (!TextUtils.isEmpty(lastBox) && lastBox.equals("true")) {
							BatchHelper.isLastModel = true;
							Toast.makeText(BatchDeliverResultAct.this, "当前副柜已投满，继续投递将批量开启新一列副柜。", Toast.LENGTH_LONG).show();
						}

						// Cleared last so the next tick may query again; after a closed box,
						// stopPolling has already cleared it and no timer remains.
						queryPending = false;
					}
				}).send();
	}

	@Override
	public void onBackClick() {
		if (!boxClosed) {
			DialogHelper.showConfirm(this, "您还未放入包裹关闭箱门，是否放弃本次投递？", DialogHelper.DEFAULT, new ConfirmDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					stopPolling();
					setResult(1001);
					finish();
				}
			});
		}
	}

	public void hideSoftKeyboard(View focusView) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 888 and a cancelled result show nothing. Any other result code is put into the
		// message as the door number.
		switch (resultCode) {
			case 888:
				break;
			case Activity.RESULT_CANCELED:
				break;
			default:
				// For example, result code 3 puts 3 in front of 号门 in the message.
				DialogHelper.showMessage(BatchDeliverResultAct.this, "", resultCode + "号门已打开并报修，请取出包裹重新投递其他箱格", MessageDialog.ALERT_STYLE, new MessageDialog.OnCloseListener() {
					@Override
					public void onClose() {
					}
				});
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_batch_deliver_result);

		initContent();
		// getStringExtra returns null for an absent extra, so a missing extra replaces the
		// empty-string default with null. The two views show the waybill and mobile held by
		// Session, not values from intent extras.
		try {
			mobileSource = getIntent().getStringExtra("mobileSource");
			matchUniqueMobile = getIntent().getStringExtra("matchUniqueMobile");
			partnersCode = getIntent().getStringExtra("partnersCode");
			deliverModel = (DeliverBoxModel) getIntent().getSerializableExtra("_deliverModel");

			orderNumberView.setText(Session.getDeliver().getWaybill());
			iphoneNumberView.setText(Session.getDeliver().getMobileStr());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// stopPolling cancels the current timer and the finally block always starts a new one,
		// even if opening the dialog throws; the new timer begins with its 1000 ms initial delay.
		updateIphoneButton.setOnClickListener(view -> {
			try {
				stopPolling();
				DialogHelper.showPhoneEdit(BatchDeliverResultAct.this, new PhoneEditListener(BatchDeliverResultAct.this, view));
			} finally {
				startPolling();
			}
		});

		// Same abandon check as onBackClick, but here AbandonDeliverListener handles the confirm
		// action.
		backButton.setOnClickListener(view -> {
			if (!boxClosed) {
				DialogHelper.showConfirm(BatchDeliverResultAct.this, "您还未放入包裹关闭箱门，是否放弃本次投递？", DialogHelper.DEFAULT, new AbandonDeliverListener(BatchDeliverResultAct.this));
			}
		});

		settingView.setOnClickListener(view -> {
			try {
				// Opens the fault screen with the displayed waybill and number under request code
				// 100; onActivityResult handles its result code.
				Intent intent = new Intent(BatchDeliverResultAct.this, FaultActivity.class);

				String number = iphoneNumberView.getText().toString();
				String waybill = orderNumberView.getText().toString();
				intent.putExtra("waybill", waybill);
				intent.putExtra("number", number);
				startActivityForResult(intent, 100);
			} catch (Exception e) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so that no closeBox request is issued after the screen is gone.
		stopPolling();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed, so leaving the screen goes through the on-screen back
		// actions and their abandon dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pending entries are resent before polling restarts, and startPolling does nothing if a
		// timer is already running. An empty hostId triggers restoreHost after both have been
		// started.
		resubmitPending();
		startPolling();
		if (TextUtils.isEmpty(Session.getDeliver().hostId)) {
			CustomApplication.getInstance().restoreHost(this);
		}
	}

	@Override
	public void initContent() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		updateIphoneButton = (TextView) findViewById(R.id.tv_update_iphone);
		iphoneNumberView = (TextView) findViewById(R.id.tv_iphone_number);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		settingView = (TextView) findViewById(R.id.tv_setting);
	}
}
