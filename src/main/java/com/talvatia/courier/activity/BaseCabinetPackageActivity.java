package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import lib.courier.core.AppData;
import lib.courier.core.adapter.CabinetPackageAdapter;
import lib.courier.core.dialog.ConfirmDialog;
import lib.courier.core.dialog.DialogUtil;
import lib.courier.core.dialog.ModifyPhoneDialog;
import lib.courier.core.dialog.PhoneStatusDialog;
import lib.courier.core.dialog.PromptDialog;
import lib.courier.core.dialog.SignDialog;
import lib.courier.core.dialog.SmsPayDialog;
import lib.courier.core.http.HttpRequest2;
import lib.courier.core.http.callback.JsonCallback;
import lib.courier.core.util.AccountUtil;
import lib.courier.core.util.LoginStore;
import lib.courier.core.util.MoneyUtil;
import lib.courier.core.util.ParamKeys;
import lib.courier.core.util.StatAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 柜子信息列表
 *
 * */
public abstract class BaseCabinetPackageActivity extends PullDownListViewActivity
		implements CabinetPackageAdapter.OnPackageActionListener {

	public TextView exitCountView;
	/**
	 * selectedPost and selectedIndex are set together by each package action and read back when
	 * its response arrives, so the post is written back to postList at the same index.
	 */
	public PostModel selectedPost;
	public int selectedIndex;
	public PhoneStatusDialog phoneStatusDialog;
	public ModifyPhoneDialog phoneChangeDialog;
	public String newPhone;
	public String originalPrice;
	public String payAmount;
	public PromptDialog noticeDialog;
	public PromptDialog openBoxDialog;
	/**
	 * Set by the balance query and read by the phone-change and SMS-pay dialogs to choose between
	 * paying and recharging.
	 */
	public boolean balanceInsufficient = false;
	public SmsPayDialog smsPayDialog;
	public Dialog callDialog;
	/**
	 * Decides which dialog the balance response opens: true for an SMS resend, false for a phone
	 * change. It has to be set before queryBalance is called.
	 */
	public boolean resendPending = false;
	public List<PostModel> postList;
	public String callNumber;
	public String openBoxTip;
	public CountDownTimer countdownTimer;
	public SignDialog signDialog;
	public boolean signedState;
	public CabinetPackageAdapter adapter;
	public int pageNo = 1;
	public int tickCount = 0;
	public final String[] callLabels = {"拨号", "电话"};

	/**
	 * Fee formatting falls back to "0" on any exception. With a positive fee, paying is allowed
	 * only when the balance is sufficient. A zero fee always allows it and hides the fee row.
	 */
	private void showPhoneChangeDialog() {
		if (phoneChangeDialog == null) {
			phoneChangeDialog = new ModifyPhoneDialog(this, 3);
			phoneChangeDialog.setOnResultListener(new ModifyPhoneDialog.OnResultListener() {
				@Override
				public void onResult(boolean flagNext, String smsCode) {
					if (flagNext) {
						// smsCode carries the new number entered in the dialog and becomes
						// newPhone.
						if (smsCode.equals(selectedPost.phone)) {
							showToast("不能和原手机号相同");
						} else {
							newPhone = smsCode;
							// The request is sent first and the post is marked 2 (processing) at
							// once. The response later moves it to 1 on success or 3 on failure.
							updateMobileRequest();
							applyModifyPhone(2);
							phoneChangeDialog.dismiss();
						}
					} else {
						recordAction(getString(R.string.chongzhi));
						Intent intent = new Intent(BaseCabinetPackageActivity.this, NewRechargeActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		String payText;
		try {
			payText = MoneyUtil.format(String.valueOf(AppData.getModifyPhoneFee()));
		} catch (Exception e) {
			e.printStackTrace();
			payText = "0";
		}

		phoneChangeDialog.setPayAmount(payText);
		if (AppData.getModifyPhoneFee() > 0) {
			phoneChangeDialog.setCanPay(!balanceInsufficient);
		} else {
			phoneChangeDialog.setCanPay(true);
			phoneChangeDialog.hideFee();
		}
		phoneChangeDialog.show();
		restartCountdown();
	}

	/**
	 * Every remote-open response, success or failure, counts as one attempt. onOpenBox refuses
	 * once currCount reaches maxCount.
	 */
	private void updateCurrentPost() {
		selectedPost.currCount++;
		postList.remove(selectedIndex);
		postList.add(selectedIndex, selectedPost);
	}

	private void updateMobileRequest() {
		Map<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", selectedPost.pkgId);
		params.put("ccyNm", AppData.getUser().ccyNm);
		params.put("newMobile", newPhone);
		params.put("hostId", selectedPost.hostId);
		params.put("boxNo", selectedPost.boxNo);
		params.put("rcvMobile", selectedPost.phone);
		HttpRequest2.create(HttpUri.KDY_UPD_MOBILE).params(params).callback(this).send();
		restartCountdown();
	}

	private void openBoxRequest() {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", selectedPost.pkgId);
		params.put("boxNo", selectedPost.boxNo);
		params.put("hostId", selectedPost.hostId);
		params.put("postNo", selectedPost.postNo);
		HttpRequest2.create(HttpUri.REMOTE_OPEN_BOX_NO).params(params).callback(this).send();
		restartCountdown();
	}

	private void queryBalance() {
		HttpRequest2.create(HttpUri.ACCOUNT_BALANCE_QRY)
				.showProgress(false)
				.callback(this)
				.param("loginId", AppData.getUser().loginId)
				.prepare()
				.send();
		restartCountdown();
	}

	private void resendSms() {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", selectedPost.pkgId);
		HttpRequest2.request(HttpUri.KDY_PKG_RE_SMS, params, this);
		restartCountdown();
	}

	private void batchResendSms() {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgIds", selectedPost.pkgId);
		HttpRequest2.requestJson(HttpUri.KDY_PKG_BATCH_RE_SMS, params, new JsonCallback(new WeakReference<>(this)) {
			@Override
			public void onJsonSuccess(HttpUri uri, JSONObject options) {
				super.onJsonSuccess(uri, options);
				selectedPost.account = AccountUtil.resolveAccount(selectedPost.postNo);
				// Removal happens only while the index is still in range. Adding at an index equal
				// to the size appends.
				if (selectedIndex < postList.size()) {
					postList.remove(selectedIndex);
				}
				postList.add(selectedIndex, selectedPost);
				BaseCabinetPackageActivity.this.showToast("短信发送成功");
				adapter.notifyDataSetChanged();
			}
		});
		restartCountdown();
	}

	private void showOpenBoxResult(String message, boolean success) {
		if (noticeDialog == null) {
			noticeDialog = new PromptDialog(this);
			noticeDialog.setTitle("提示").singleButton().setConfirmText("关闭").setOnConfirmListener(new PromptDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					noticeDialog.cancel();
				}
			});
		}
		// Only the text up to and including the first full-width "！" is coloured. 34 is
		// Spanned.SPAN_EXCLUSIVE_INCLUSIVE. For "开箱成功！请取件" the first five characters turn green on
		// success and red on failure.
		int markIndex = message.indexOf("！");
		if (markIndex != -1) {
			SpannableString span = new SpannableString(message);
			ForegroundColorSpan color = new ForegroundColorSpan(
					getResources().getColor(success ? R.color.green : R.color.red));
			span.setSpan(color, 0, markIndex + 1, 34);
			noticeDialog.setMessage(span).show();
		} else {
			noticeDialog.setMessage(message).show();
		}
	}

	private void showSmsPayDialog() {
		if (smsPayDialog == null) {
			smsPayDialog = new SmsPayDialog(this, 3);
			smsPayDialog.setOnActionListener(new SmsPayDialog.OnActionListener() {
				@Override
				public void onBuyPackage() {
					startActivity(new Intent(BaseCabinetPackageActivity.this, BuySMSPacketAct.class));
					smsPayDialog.dismiss();
				}

				@Override
				public void onConfirm() {
					if (balanceInsufficient) {
						recordAction(getString(R.string.chongzhi));
						Intent intent = new Intent(BaseCabinetPackageActivity.this, NewRechargeActivity.class);
						startActivity(intent);
						smsPayDialog.dismiss();
					} else {
						resendSms();
					}
				}
			});
		}

		smsPayDialog.setContent("支付金额：" + payAmount + "元").setSubContent("    原价：" + originalPrice + "元    ").setSubContentVisibility(0).refreshPrice();
		if (balanceInsufficient) {
			smsPayDialog.setConfirmText("账户充值").setTitleText("短信重发（余额不足）");
		} else {
			smsPayDialog.setConfirmText("确认支付").setTitleText("短信重发（余额支付）");
		}
		smsPayDialog.show();
		restartCountdown();
	}

	private void showResendDialog(int remaining) {
		SmsPayDialog dialog = new SmsPayDialog(this, 3);
		// 4 is View.INVISIBLE. A new dialog is built on every call and is shown only when the
		// package quota is above zero.
		dialog.setTitleText("短信重发").setContent("剩余可发短信：" + remaining + "条").setSubContent("").setConfirmText("确认发送").setSubContentVisibility(4)
				.setOnActionListener(new SmsPayDialog.OnActionListener() {
					public void onBuyPackage() {
					}

					public void onConfirm() {
						dialog.cancel();
						batchResendSms();
					}
				}).show();
		restartCountdown();
	}

	/**
	 * Idle timer of 180 s with 1 s ticks. After 1 tick the label reads "179秒 退出". Math.abs keeps
	 * the label non-negative. When it finishes, the host is logged out unless the activity is
	 * already finishing.
	 */
	private void startCountdown() {
		if (countdownTimer == null) {
			// Each new timer counts again from 0, so a restart gives a full 180 s.
			tickCount = 0;
			countdownTimer = new CountDownTimer(180000L, 1000L) {
				public void onFinish() {
					if (!BaseCabinetPackageActivity.this.isFinishing()) {
						logoutHost(true);
					}
				}

				public void onTick(long millisUntilFinished) {
					int tick = ++tickCount;
					if (exitCountView != null) {
						exitCountView.setText(String.format("%s秒 退出", Math.abs(180 - tick)));
					}
				}
			};
			countdownTimer.start();
		}
	}

	@Override
	public void onRequestFailure(HttpUri r, String resultCode, String resultMsg,
				   XmlNodeData xmlData) {
		super.onRequestFailure(r, resultCode, resultMsg, xmlData);
		switch (r) {
			case REMOTE_OPEN_BOX_NO:
				updateCurrentPost();
				showOpenBoxResult(resultMsg, false);
				break;
			case REPUTPRE:
			case REPUTCONFIRM:
				showToast(resultMsg);
				break;
			case KDY_UPD_MOBILE:
				applyModifyPhone(3);
				break;
			case KDY_PKG_RE_SMS:
				// smsPayDialog exists here because resendSms is reached only from that dialog's
				// confirm.
				if (smsPayDialog.isShowing()) {
					smsPayDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestSuccess(HttpUri r, XmlNodeData xmlData) {
		super.onRequestSuccess(r, xmlData);
		switch (r) {
			case REPUTPRE:
				DialogUtil.showConfirmDialog(this, xmlData.getText("kdyReputStr"), "", new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						HashMap<String, String> params = HttpRequest2.newParams();
						params.put("pkgId", selectedPost.pkgId);
						params.put("boxNo", selectedPost.boxNo);
						params.put("hostId", selectedPost.hostId);
						params.put("rcvMobile", selectedPost.phone);
						HttpRequest2.create(HttpUri.REPUTCONFIRM).params(params).callback(BaseCabinetPackageActivity.this).send();
					}
				});
				break;
			case REPUTCONFIRM:
				for (int i = 0; i < postList.size(); i++) {
					// Posts are matched by inputTm, and only the first match is marked as re-put.
					if (postList.get(i).inputTm.equals(selectedPost.inputTm)) {
						postList.get(i).setReInput(1);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case REMOTE_OPEN_BOX_NO:
				updateCurrentPost();
				showOpenBoxResult(xmlData.getText("rDesc"), true);
				break;
			case ACCOUNT_BALANCE_QRY:
				String availableBalance = xmlData.getText("availableBalance");
				String marketingBalance = xmlData.getText("marketingBalance");
				int remainingMessages = xmlData.getInteger("msgPkgRemainQty");

				// Empty balances read as "0" so that parseFloat does not throw.
				if (TextUtils.isEmpty(availableBalance)) {
					availableBalance = "0";
				}
				if (TextUtils.isEmpty(marketingBalance)) {
					marketingBalance = "0";
				}
				// Insufficient means the available balance is not above the marketing balance.
				balanceInsufficient = Float.parseFloat(availableBalance) <= Float.parseFloat(marketingBalance);

				// A resend with package quota left uses the free resend dialog. A resend without
				// quota uses the paid dialog. Otherwise the balance was queried for a phone
				// change.
				if (resendPending && remainingMessages > 0) {
					showResendDialog(remainingMessages);
				} else if (resendPending) {
					showSmsPayDialog();
				} else {
					showPhoneChangeDialog();
				}
				break;
			case KDY_SIGN_USER:
				// signedState holds the state from before the request. The dialog opens only when
				// signing, and a toast confirms a cancel.
				if (!signedState) {
					if (signDialog == null) {
						signDialog = new SignDialog(this, 3);
					}
					signDialog.show();
					updateSignState();
				} else {
					updateSignState();
					showToast("已取消");
				}
				break;
			case KDY_PKG_RE_SMS:
				selectedPost.account = AccountUtil.resolveAccount(selectedPost.postNo);
				if (selectedIndex < postList.size()) {
					postList.remove(selectedIndex);
				}
				postList.add(selectedIndex, selectedPost);
				showToast("短信发送成功");
				if (smsPayDialog.isShowing()) {
					smsPayDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case SEND_MESSAGE:
				int maxSend = xmlData.getInteger("msgMaxTimes");
				adapter.setMaxSendTimes(maxSend);
				adapter.notifyDataSetChanged();
				break;
			case KDY_UPD_MOBILE:
				applyModifyPhone(1);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void onPermissionRationale(String[] deniedPermissions) {
		String message = "";
		
		// The call-specific text is used only when CALL_PHONE is among the denied permissions. Any
		// other set gets the generic message.
		for (String perm : deniedPermissions) {
			if ("android.permission.CALL_PHONE".equals(perm)) {
				message = getString(R.string.permission_show_message,
						callLabels[0], getString(R.string.app_name), callLabels[1]);
				break;
			}
		}
		
		if (TextUtils.isEmpty(message)) {
			message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		}
		
		permissionHelper.showRationaleDialog(message, deniedPermissions);
	}

	@Override
	public void onPermissionNeverAsk(String[] deniedPermissions) {
		String message = "";
		
		for (String perm : deniedPermissions) {
			if ("android.permission.CALL_PHONE".equals(perm)) {
				message = getString(R.string.permission_neverask_message,
						callLabels[0], getString(R.string.app_name), callLabels[1]);
				break;
			}
		}
		
		if (TextUtils.isEmpty(message)) {
			message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		}
		
		permissionHelper.showNeverAskDialog(message, deniedPermissions);
	}

	@Override
	public void onPermissionGranted(String[] _deniedPermissions) {

		for (String deniedPermission : _deniedPermissions) {
			if ("android.permission.CALL_PHONE".equals(deniedPermission)) {
				// The call dialog is built once. Its message is reset on every grant so that it
				// shows the current callNumber.
				if (callDialog == null) {
					callDialog = new Dialog(this, R.style.Theme_CustomDialog);
					callDialog.setContentView(R.layout.dialog_default_layout);
					TextView titleView = (TextView) callDialog.findViewById(R.id.title);
					titleView.setText("即将进行通话");
					titleView.setVisibility(View.VISIBLE);
					callDialog.findViewById(R.id.cancel)
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									callDialog.dismiss();
								}
							});
					callDialog.findViewById(R.id.confirm)
							.setOnClickListener(new View.OnClickListener() {
								@SuppressLint({"MissingPermission"})
								public void onClick(View v) {
									Intent intent = new Intent("android.intent.action.CALL",
											Uri.parse("tel:" + callNumber));
									startActivity(intent);
									callDialog.dismiss();
								}
							});
					callDialog.findViewById(R.id.content_view)
							.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_animation));
				}
				TextView messageView = (TextView) callDialog.findViewById(R.id.message);
				messageView.setText("确认是否与收件人" + callNumber + "进行通话");
				callDialog.show();
				break;
			}
		}
	}

	@Override
	public void onModifyPhone(PostModel post, int position) {
		StatAgent.onEvent("B0013", null);

		// States 0 and 3 allow a new change request. State 1 shows the old number and state 2
		// reports processing. Any other state only resets the timer.
		if (post.modifyPhoneState == 0
				|| post.modifyPhoneState == 3) {
			selectedPost = post;
			selectedIndex = position;
			// With a fee, the balance has to be known before the dialog can decide whether paying
			// is allowed.
			if (AppData.getModifyPhoneFee() > 0) {
				resendPending = false;
				queryBalance();
			} else {
				showPhoneChangeDialog();
			}
			restartCountdown();
		} else if (post.modifyPhoneState == 1
				|| post.modifyPhoneState == 2) {
			if (phoneStatusDialog == null) {
				phoneStatusDialog = new PhoneStatusDialog(this, 3);
			}
			if (post.modifyPhoneState == 1) {
				phoneStatusDialog.setMessage("原号码：" + post.oldMobile);
				phoneStatusDialog.setButtonText("确定");
			} else {
				phoneStatusDialog.setMessage("“系统处理中，请稍后查看处理结果”");
				phoneStatusDialog.setButtonText("关闭");
			}
			phoneStatusDialog.show();
			restartCountdown();
		} else {
			restartCountdown();
		}
	}

	/**
	 * 1 = changed, 2 = processing, 3 = failed. Only status 1 swaps the numbers and keeps the
	 * previous one in oldMobile.
	 */
	public void applyModifyPhone(int status) {
		if (status == 1) {
			selectedPost.oldMobile = selectedPost.phone;
			selectedPost.phone = newPhone;
		}
		selectedPost.modifyPhoneState = status;
		postList.remove(selectedIndex);
		postList.add(selectedIndex, selectedPost);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResendSms(PostModel post, int position) {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", post.pkgId);
		StatAgent.onEvent("B0008", params);

		resendPending = true;
		selectedPost = post;
		selectedIndex = position;
		queryBalance();
	}

	@Override
	public void onCall(PostModel post) {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", post.pkgId);
		StatAgent.onEvent("B0009", params);

		callNumber = post.phone;
		permissionHelper.requestPermission("android.permission.CALL_PHONE");
		restartCountdown();
	}

	@Override
	public void onReput(PostModel post, int position) {
		selectedPost = post;
		selectedIndex = position;
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("pkgId", post.pkgId);
		params.put("boxNo", post.boxNo);
		params.put("hostId", post.hostId);
		HttpRequest2.create(HttpUri.REPUTPRE).params(params).callback(this).send();
		restartCountdown();
	}

	@Override
	public void onOpenBox(PostModel post, int position) {
		restartCountdown();
		// The limit is checked before anything else, and the timer is still reset when it blocks.
		if (post.currCount >= post.maxCount) {
			showToast("开箱次数已达上限");
			return;
		}
		String originAreaName = null;
		String originHostAddr = null;
		openBoxTip = null;
		selectedPost = post;
		selectedIndex = position;
		
		// A post without an area name borrows the area and address of the first post in the same
		// group.
		if (TextUtils.isEmpty(post.areaNm)) {
			for (int i = 0; i < postList.size(); i++) {
				if (post.groupId == postList.get(i).groupId) {
					originAreaName = postList.get(i).areaNm;
					originHostAddr = postList.get(i).hostAddr;
					break;
				}
			}
		} else {
			originAreaName = post.areaNm;
			originHostAddr = post.hostAddr;
		}
		openBoxTip = "此操作会远程打开" + originAreaName + "（" + originHostAddr + "）" + post.boxNo
				+ "号箱门，为了避免包裹丢失，请确认用户此时在柜子前";
		
		if (openBoxDialog == null) {
			openBoxDialog = new PromptDialog(this);
			openBoxDialog.setTitle("提示").setOnConfirmListener(new PromptDialog.OnConfirmListener() {
				public void onConfirm() {
					openBoxRequest();
					openBoxDialog.cancel();
				}
			});
		}
		openBoxDialog.setMessage(openBoxTip).show();
	}

	@Override
	public void onSign(PostModel post, int position) {
		selectedPost = post;
		selectedIndex = position;
		// flag is the opposite of the current sign: "0" cancels an existing sign and "1" signs.
		signedState = "1".equals(post.sign);
		String flag = signedState ? "0" : "1";
		
		HashMap<String, String> statParams = HttpRequest2.newParams();
		statParams.put("pkgId", post.pkgId);
		
		JSONObject actionObj = new JSONObject();
		try {
			actionObj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		statParams.put("actionContent", actionObj.toString());
		StatAgent.onEvent("B0010", statParams);

		Map<String, String> params = HttpRequest2.newParams();
		params.put("newMobile", post.phone);
		params.put("cxType", flag);
		params.put("pkgId", post.pkgId);
		HttpRequest2.create(HttpUri.KDY_SIGN_USER).params(params).callback(this).send();
		restartCountdown();
	}

	/**
	 * cancelCountdown clears the field, so startCountdown's null check passes and a fresh timer
	 * starts.
	 */
	public void restartCountdown() {
		if (countdownTimer == null) {
			startCountdown();
		} else {
			cancelCountdown();
			startCountdown();
		}
	}

	@Override
	public void onRecycle(PostModel post, final int position) {
		HashMap<String, String> params = HttpRequest2.newParams();
		params.put("hostId", AppData.getHost().hostId);
		params.put("boxNo", post.boxNo);
		params.put("pkgId", post.pkgId + "");
		params.put("rcvMobile", post.phone);
		HttpRequest2.request(HttpUri.KDY_APP_GENERAL_RECYCLE, params,
				new HttpRequest2.ResponseListener<XmlNodeData>() {
					@Override
					public void onRequestSuccess(HttpUri r, XmlNodeData xmlData) {
						String successMsg = "回收包裹成功";
						if (postList.size() == 1) {
							successMsg += ",且无其他包裹";
						}
						if (position < postList.size()) {
							postList.remove(position);
						}
						adapter.notifyDataSetChanged();
						showToast(successMsg);
					}

					@Override
					public void onRequestFinish(HttpUri r, boolean cancel) {
					}

					@Override
					public void onRequestFailure(HttpUri r, String resultCode,
								String resultMsg, XmlNodeData xmlData) {
						showToast(resultMsg);
					}
				});
		restartCountdown();
	}

	public void logout() {
		LoginStore.clear();
		// The stored login is cleared, the host is marked logged out, the other activities are
		// closed, and then this one finishes.
		if (AppData.getHost() != null) {
			AppData.getHost().setLogin(false);
		}
		CustomApplication.getInstance().clearActivities(this);
		finish();
	}

	public void logoutHost(boolean checkLogin) {
		// Without a host there is nothing to log out on the server, so only the local logout runs.
		if (AppData.getHost() == null) {
			logout();
			return;
		}
		HttpRequest2.create(HttpUri.KDY_APP_LOGIN_OUT_HOST)
				.param("hostId", AppData.getHost().hostId)
				.showProgress(false)
				.param(ParamKeys.FROM_PAGE, "CabinetPackageActivity")
				.callback(this)
				.send();
	}

	public void requestSendMessageLimit() {
		HttpRequest2.request(HttpUri.SEND_MESSAGE, HttpRequest2.defaultParams(), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void refreshGroupCounts(boolean more) {
		// Each post's count is written in place before the adapter refreshes.
		finishRefresh();
		int i = 0;
		for (int j = 0; i < postList.size(); i++) {
			PostModel item = postList.get(i);
			// the scan for the next item resumes after the matches found for this one
			int nextStart = j;
			int count = 0;
			for (; j < postList.size(); j++) {
				if (item.hostId.equals(postList.get(j).hostId)) {
					++count;
					++nextStart;
				}
			}
			postList.get(i).count = count;
			j = nextStart;
		}
		pullDownView.setMore(more);
		adapter.notifyDataSetChanged();
	}

	public void refreshAccounts() {
		for (PostModel post : postList) {
			post.account = AccountUtil.lookupAccount(post.postNo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		// adapter must already be non-null when this runs, because this class never assigns it.
		// postList is created here and handed to the adapter, so later edits to the list appear
		// after notifyDataSetChanged.
		super.initViews();
		exitCountView = (TextView) findViewById(R.id.tv_out);
		postList = new ArrayList<PostModel>();
		adapter.setOnPackageActionListener(this);
		adapter.setData(postList);
		listView.setAdapter(adapter);
		requestSendMessageLimit();
	}

	public void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	public void updateSignState() {
		for (int i = 0; i < postList.size(); i++) {
			// Every post with the selected phone gets the new sign value, which equals the flag
			// sent in onSign.
			if (postList.get(i).phone.equals(selectedPost.phone)) {
				postList.get(i).sign = signedState ? "0" : "1";
			}
		}
		adapter.notifyDataSetChanged();
	}
}
