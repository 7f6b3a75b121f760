/*
 * Base screen for a cabinet's package list: it turns each row action reported by PostListAdapter
 * into a server request and applies the reply to the shared list. Click handlers first store the
 * target item in selectedPost and selectedIndex, and the response handlers later read them to
 * replace that item in postList and refresh the adapter. Most requests use this activity as their
 * callback, so their results meet in onRequestSuccess and onRequestFailure, keyed by HttpUri. Both
 * the phone-change path and the SMS-resend path start with a balance query, and resendPending
 * decides which dialog its reply opens. Most actions restart a 180-second timer that logs out of
 * the host when it runs out.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.config.Session;
import app.courier.adapter.PostListAdapter;
import app.common.core.dialog.TipDialog;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.DialogHelper;
import app.common.core.dialog.ChangePhoneDialog;
import app.common.core.dialog.ModifyStateDialog;
import app.common.core.dialog.SignDialog;
import ui.dialog.SendMessageDialog;
import app.network.ApiClient;
import app.network.callback.AuthCallback;
import app.util.ReadStateStore;
import app.util.TextFormatUtil;
import app.courier.core.util.ParamKeys;
import app.util.ActionLogger;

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
		implements PostListAdapter.OnPostActionListener {

	/**
	 * Optional label for the remaining seconds; the countdown checks for null before writing to
	 * it.
	 */
	public TextView exitCountView;
	/**
	 * The item the pending request acts on, with its list position. Both are overwritten by the
	 * next row action, so a late reply applies to whatever was last selected.
	 */
	public PostModel selectedPost;
	public int selectedIndex;
	public ModifyStateDialog phoneStatusDialog;
	public ChangePhoneDialog phoneChangeDialog;
	public String newPhone;
	public String originalPrice;
	public String payAmount;
	public TipDialog noticeDialog;
	public TipDialog openBoxDialog;
	/**
	 * Set from the ACCOUNT_BALANCE_QRY reply; it switches the paid SMS dialog and the fee option
	 * of the phone dialog.
	 */
	public boolean balanceInsufficient = false;
	public SendMessageDialog smsPayDialog;
	public Dialog callDialog;
	/**
	 * True after a resend click and false after a modify click, so the balance reply knows which
	 * dialog to open.
	 */
	public boolean resendPending = false;
	public List<PostModel> postList;
	public String callNumber;
	public String openBoxTip;
	public CountDownTimer countdownTimer;
	public SignDialog signDialog;
	public boolean signedState;
	public PostListAdapter adapter;
	public int pageNo = 1;
	/**
	 * Ticks counted since the timer was last created; the label shows 180 minus this value.
	 */
	public int tickCount = 0;
	/**
	 * Format arguments for the CALL_PHONE permission messages.
	 */
	public final String[] callLabels = {"拨号", "电话"};

	/**
	 * Builds the dialog and its listener once, then refreshes the balance text and fee state each
	 * time it is shown.
	 */
	private void showPhoneChangeDialog() {
		if (phoneChangeDialog == null) {
			phoneChangeDialog = new ChangePhoneDialog(this, 3);
			phoneChangeDialog.setListener(new ChangePhoneDialog.Listener() {
				@Override
				public void onResult(boolean success, String inputPhone) {
					if (success) {
						// inputPhone carries the new number entered in the dialog and becomes
						// newPhone.
						if (inputPhone.equals(selectedPost.phone)) {
							showToast("不能和原手机号相同");
						} else {
							newPhone = inputPhone;
							updateMobileRequest();
							// Marks the item as pending (2) at once; the KDY_UPD_MOBILE reply
							// later sets it to 1 on success or 3 on failure.
							applyModifyPhone(2);
							phoneChangeDialog.dismiss();
						}
					} else {
						// A negative result leads to the recharge screen instead of changing the
						// number.
						recordEvent(getString(R.string.chongzhi));
						Intent intent = new Intent(BaseCabinetPackageActivity.this, NewRechargeActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		String payText;
		try {
			payText = TextFormatUtil.formatMoney(String.valueOf(Session.getUserLevel()));
		} catch (Exception e) {
			e.printStackTrace();
			// If formatting throws, the dialog shows a balance of "0" instead of failing.
			payText = "0";
		}

		phoneChangeDialog.setBalance(payText);
		// For a level above zero the fee option is enabled only when the last balance query found
		// enough balance. Otherwise it is enabled and the dialog is reset.
		if (Session.getUserLevel() > 0) {
			phoneChangeDialog.setFeeEnabled(!balanceInsufficient);
		} else {
			phoneChangeDialog.setFeeEnabled(true);
			phoneChangeDialog.reset();
		}
		phoneChangeDialog.show();
		restartCountdown();
	}

	/**
	 * Counts one more open attempt and puts the item back at the same index. remove then add at
	 * one index keeps its position but needs selectedIndex below the list size.
	 */
	private void updateCurrentPost() {
		selectedPost.currCount++;
		postList.remove(selectedIndex);
		postList.add(selectedIndex, selectedPost);
	}

	/**
	 * Sends the old and new receiver number together with the box identifiers. The reply is
	 * handled under KDY_UPD_MOBILE.
	 */
	private void updateMobileRequest() {
		Map<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", selectedPost.pkgId);
		params.put("ccyNm", Session.getUser().ccyNm);
		params.put("newMobile", newPhone);
		params.put("hostId", selectedPost.hostId);
		params.put("boxNo", selectedPost.boxNo);
		params.put("rcvMobile", selectedPost.phone);
		ApiClient.newRequest(HttpUri.KDY_UPD_MOBILE).params(params).callback(this).execute();
		restartCountdown();
	}

	/**
	 * The reply arrives under REMOTE_OPEN_BOX_NO, and success and failure both count an attempt.
	 */
	private void openBoxRequest() {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", selectedPost.pkgId);
		params.put("boxNo", selectedPost.boxNo);
		params.put("hostId", selectedPost.hostId);
		params.put("postNo", selectedPost.postNo);
		ApiClient.newRequest(HttpUri.REMOTE_OPEN_BOX_NO).params(params).callback(this).execute();
		restartCountdown();
	}

	/**
	 * Runs without a progress indicator. The ACCOUNT_BALANCE_QRY reply opens the next dialog.
	 */
	private void queryBalance() {
		ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY)
				.showProgress(false)
				.callback(this)
				.param("loginId", Session.getUser().loginId)
				.prepare()
				.send();
		restartCountdown();
	}

	/**
	 * The paid resend, reached only from the pay dialog's OK button, so smsPayDialog already
	 * exists when its reply comes back.
	 */
	private void resendSms() {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", selectedPost.pkgId);
		ApiClient.postXml(HttpUri.KDY_PKG_RE_SMS, params, this);
		restartCountdown();
	}

	/**
	 * The free resend from the package quota. It has its own JSON callback, held through a
	 * WeakReference to the activity, so its reply does not pass through onRequestSuccess.
	 */
	private void batchResendSms() {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgIds", selectedPost.pkgId);
		ApiClient.postJson(HttpUri.KDY_PKG_BATCH_RE_SMS, params, new AuthCallback(new WeakReference<>(this)) {
			@Override
			public void onResponseReceived(HttpUri uri, JSONObject options) {
				super.onResponseReceived(uri, options);
				// The read-state store keeps the resend count per postNo, and refreshAccounts
				// reads it back later.
				selectedPost.account = ReadStateStore.incrementCount(selectedPost.postNo);
				// The guard lets an index equal to the list size fall through to add, which then
				// appends the item.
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
			noticeDialog = new TipDialog(this);
			noticeDialog.setTitle("提示").build().setButtonText("关闭").setListener(new TipDialog.Listener() {
				@Override
				public void onConfirm() {
					noticeDialog.cancel();
				}
			});
		}
		// Only the text up to and including the first full-width "！" is coloured. For "开箱成功！请取件"
		// the first five characters turn green on success and red on failure.
		int markIndex = message.indexOf("！");
		// With no mark the message is shown as plain text.
		if (markIndex != -1) {
			SpannableString span = new SpannableString(message);
			ForegroundColorSpan color = new ForegroundColorSpan(
					getResources().getColor(success ? R.color.green : R.color.red));
			span.setSpan(color, 0, markIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			noticeDialog.setMessage(span).show();
		} else {
			noticeDialog.setMessage(message).show();
		}
	}

	/**
	 * Shows the pay amount with the original price struck through. The OK button either recharges
	 * or pays, depending on the last balance result.
	 */
	private void showSmsPayDialog() {
		if (smsPayDialog == null) {
			smsPayDialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			smsPayDialog.setListener(new SendMessageDialog.ActionListener() {
				@Override
				public void onBuySmsPacketClick() {
					startActivity(new Intent(BaseCabinetPackageActivity.this, BuySMSPacketAct.class));
					smsPayDialog.dismiss();
				}

				@Override
				public void onOkClick() {
					if (balanceInsufficient) {
						recordEvent(getString(R.string.chongzhi));
						Intent intent = new Intent(BaseCabinetPackageActivity.this, NewRechargeActivity.class);
						startActivity(intent);
						smsPayDialog.dismiss();
					} else {
						resendSms();
					}
				}
			});
		}

		smsPayDialog.setFirstText("支付金额：" + payAmount + "元").setSecondText("    原价：" + originalPrice + "元    ").setBuySmsPacketVisibility(View.VISIBLE).strikeThroughSecond();
		if (balanceInsufficient) {
			smsPayDialog.setOkBtnText("账户充值").setTitleText("短信重发（余额不足）");
		} else {
			smsPayDialog.setOkBtnText("确认支付").setTitleText("短信重发（余额支付）");
		}
		smsPayDialog.show();
		restartCountdown();
	}

	/**
	 * Lets the courier use the remaining free quota; OK closes this dialog and starts the batch
	 * resend.
	 */
	private void showResendDialog(int remaining) {
		SendMessageDialog dialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		// A new dialog is built on every call and is shown only when the package quota is above
		// zero.
		dialog.setTitleText("短信重发").setFirstText("剩余可发短信：" + remaining + "条").setSecondText("").setOkBtnText("确认发送").setBuySmsPacketVisibility(View.INVISIBLE)
				.setListener(new SendMessageDialog.ActionListener() {
					public void onBuySmsPacketClick() {
					}

					public void onOkClick() {
						dialog.cancel();
						batchResendSms();
					}
				}).show();
		restartCountdown();
	}

	/**
	 * Does nothing while a timer exists, so callers that need a fresh 180 seconds go through
	 * restartCountdown.
	 */
	private void startCountdown() {
		if (countdownTimer == null) {
			tickCount = 0;
			countdownTimer = new CountDownTimer(180000L, 1000L) {
				public void onFinish() {
					if (!BaseCabinetPackageActivity.this.isFinishing()) {
						// Skipped when the activity is already finishing, so closing the screen
						// does not also log out of the host.
						logoutHost(true);
					}
				}

				public void onTick(long millisUntilFinished) {
					int tick = ++tickCount;
					if (exitCountView != null) {
						// After 5 ticks this reads "175秒 退出"; Math.abs keeps the number
						// non-negative if ticks pass 180.
						exitCountView.setText(String.format("%s秒 退出", Math.abs(180 - tick)));
					}
				}
			};
			countdownTimer.start();
		}
	}

	@Override
	public void onRequestFailure(HttpUri action, String resultCode, String resultMsg,
				   XmlNodeData xmlData) {
		// The parent handling runs first, then the per-request reaction below.
		super.onRequestFailure(action, resultCode, resultMsg, xmlData);
		switch (action) {
			case REMOTE_OPEN_BOX_NO:
				// A failed remote open still uses up one attempt of the item's maxCount.
				updateCurrentPost();
				showOpenBoxResult(resultMsg, false);
				break;
			case REPUTPRE:
			case REPUTCONFIRM:
				showToast(resultMsg);
				break;
			case KDY_UPD_MOBILE:
				// State 3 lets onModifyClick offer the change again.
				applyModifyPhone(3);
				break;
			case KDY_PKG_RE_SMS:
				// This dialog exists here because KDY_PKG_RE_SMS is sent only from its OK button.
				if (smsPayDialog.isShowing()) {
					smsPayDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestSuccess(HttpUri action, XmlNodeData xmlData) {
		super.onRequestSuccess(action, xmlData);
		switch (action) {
			case REPUTPRE:
				// The server text kdyReputStr becomes the confirm prompt, and only confirming
				// sends REPUTCONFIRM for the selected item.
				DialogHelper.showConfirm(this, xmlData.getText("kdyReputStr"), DialogHelper.DEFAULT, new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						HashMap<String, String> params = ApiClient.newVersionParams();
						params.put("pkgId", selectedPost.pkgId);
						params.put("boxNo", selectedPost.boxNo);
						params.put("hostId", selectedPost.hostId);
						params.put("rcvMobile", selectedPost.phone);
						ApiClient.newRequest(HttpUri.REPUTCONFIRM).params(params).callback(BaseCabinetPackageActivity.this).execute();
					}
				});
				break;
			case REPUTCONFIRM:
				// Matches the item by inputTm rather than by index and flags only the first match.
				for (int i = 0; i < postList.size(); i++) {
					if (postList.get(i).inputTm.equals(selectedPost.inputTm)) {
						postList.get(i).reInputState = 1;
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

				// Empty balances count as zero before parsing. For available "5" and marketing "5"
				// the balance is insufficient, since the test uses <=.
				if (TextUtils.isEmpty(availableBalance)) {
					availableBalance = "0";
				}
				if (TextUtils.isEmpty(marketingBalance)) {
					marketingBalance = "0";
				}
				balanceInsufficient = Float.parseFloat(availableBalance) <= Float.parseFloat(marketingBalance);

				// Resend with quota left goes to the free dialog, resend with no quota goes to the
				// paid dialog, and any other case is a phone change.
				if (resendPending && remainingMessages > 0) {
					showResendDialog(remainingMessages);
				} else if (resendPending) {
					showSmsPayDialog();
				} else {
					showPhoneChangeDialog();
				}
				break;
			case KDY_SIGN_USER:
				// signedState holds the state before the toggle. An unsigned item shows the sign
				// dialog, and a signed one is shown as cancelled.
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
				// Handled the same way as the batch reply: bump the stored count, put the item
				// back in place and refresh.
				selectedPost.account = ReadStateStore.incrementCount(selectedPost.postNo);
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
				// The server's msgMaxTimes becomes the per-item resend limit used by the adapter.
				int maxSend = xmlData.getInteger("msgMaxTimes");
				adapter.setResendLimit(maxSend);
				adapter.notifyDataSetChanged();
				break;
			case KDY_UPD_MOBILE:
				// Success stores the new number and keeps the old one in oldMobile.
				applyModifyPhone(1);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean needsPermissionHelper() {
		return true;
	}

	@Override
	public void onRationaleRequired(String[] deniedPermissions) {
		// If CALL_PHONE is among the denied permissions the explanation names dialing and the app;
		// otherwise a general text is used.
		String message = "";
		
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
		
		permissionHelper.requestPermissionsWithRationale(message, deniedPermissions);
	}

	@Override
	public void onPermissionNeverAskAgain(String[] deniedPermissions) {
		// Same message choice as the rationale case, but the helper sends the user to the system
		// settings.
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
		
		permissionHelper.requestPermissionsWithSettings(message, deniedPermissions);
	}

	@Override
	public void onPermissionGranted(String[] grantedPermissions) {

		for (String permission : grantedPermissions) {
			if ("android.permission.CALL_PHONE".equals(permission)) {
				// Built once; the message below is reset on every grant so it shows the current
				// callNumber.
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
									// ACTION_CALL dials at once, which is why CALL_PHONE must be
									// granted before this dialog is reachable.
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
	public void onModifyClick(PostModel post, int position) {
		ActionLogger.logEvent("B0013", null);

		// States 0 and 3 allow a new change. Users with a level above zero get a balance query
		// first, and its reply opens the phone dialog because resendPending is false.
		if (post.modifyPhoneState == 0
				|| post.modifyPhoneState == 3) {
			selectedPost = post;
			selectedIndex = position;
			if (Session.getUserLevel() > 0) {
				resendPending = false;
				queryBalance();
			} else {
				showPhoneChangeDialog();
			}
			restartCountdown();
		} else if (post.modifyPhoneState == 1
				|| post.modifyPhoneState == 2) {
			if (phoneStatusDialog == null) {
				phoneStatusDialog = new ModifyStateDialog(this, 3);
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
	 * Status 1 means changed, 2 pending and 3 failed, and only 1 swaps the numbers. The item is
	 * put back at selectedIndex and the list redrawn.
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
	public void onRepeatSmsClick(PostModel post, int position) {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", post.pkgId);
		ActionLogger.logEvent("B0008", params);

		// Must be set before queryBalance, because the balance reply reads it to choose between
		// the free and the paid resend dialog.
		resendPending = true;
		selectedPost = post;
		selectedIndex = position;
		queryBalance();
	}

	@Override
	public void onCallPhoneClick(PostModel post) {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", post.pkgId);
		ActionLogger.logEvent("B0009", params);

		// Stored before the permission request because onPermissionGranted reads it, possibly
		// later.
		callNumber = post.phone;
		permissionHelper.requestPermission("android.permission.CALL_PHONE");
		restartCountdown();
	}

	/**
	 * The first step of a reput; the REPUTPRE reply asks for confirmation before REPUTCONFIRM is
	 * sent.
	 */
	public void onReput(PostModel post, int position) {
		selectedPost = post;
		selectedIndex = position;
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", post.pkgId);
		params.put("boxNo", post.boxNo);
		params.put("hostId", post.hostId);
		ApiClient.newRequest(HttpUri.REPUTPRE).params(params).callback(this).execute();
		restartCountdown();
	}

	@Override
	public void onOpenBoxRangeClick(PostModel post, int position) {
		restartCountdown();
		// The limit is checked before the selection changes, so a blocked item leaves the current
		// selection as it was.
		if (post.currCount >= post.maxCount) {
			showToast("开箱次数已达上限");
			return;
		}
		String originAreaName = null;
		String originHostAddr = null;
		openBoxTip = null;
		selectedPost = post;
		selectedIndex = position;
		
		// An item without an area name borrows the area and address of the first list item in the
		// same groupId.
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
		
		// The dialog is created once, but openBoxRequest reads selectedPost when OK is pressed, so
		// it acts on the latest selection.
		if (openBoxDialog == null) {
			openBoxDialog = new TipDialog(this);
			openBoxDialog.setTitle("提示").setListener(new TipDialog.Listener() {
				public void onConfirm() {
					openBoxRequest();
					openBoxDialog.cancel();
				}
			});
		}
		openBoxDialog.setMessage(openBoxTip).show();
	}

	@Override
	public void onMarkClick(PostModel post, int position) {
		selectedPost = post;
		selectedIndex = position;
		// The flag asks for the opposite state: a signed item ("1") sends "0" and any other value
		// sends "1".
		signedState = "1".equals(post.sign);
		String flag = signedState ? "0" : "1";
		
		HashMap<String, String> statParams = ApiClient.newVersionParams();
		statParams.put("pkgId", post.pkgId);
		
		JSONObject actionObj = new JSONObject();
		try {
			actionObj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The flag is logged as JSON, for example {"flag":"1"}.
		statParams.put("actionContent", actionObj.toString());
		ActionLogger.logEvent("B0010", statParams);

		Map<String, String> params = ApiClient.newVersionParams();
		params.put("newMobile", post.phone);
		params.put("cxType", flag);
		params.put("pkgId", post.pkgId);
		ApiClient.newRequest(HttpUri.KDY_SIGN_USER).params(params).callback(this).execute();
		restartCountdown();
	}

	/**
	 * Cancelling sets the timer to null, so startCountdown builds a new one that starts again from
	 * 180 seconds.
	 */
	public void restartCountdown() {
		if (countdownTimer == null) {
			startCountdown();
		} else {
			cancelCountdown();
			startCountdown();
		}
	}

	/**
	 * Uses the logged-in deliver's hostId rather than the item's, has its own callback, and leaves
	 * selectedPost untouched.
	 */
	public void onRecycle(PostModel post, final int position) {
		HashMap<String, String> params = ApiClient.newVersionParams();
		params.put("hostId", Session.getDeliver().hostId);
		params.put("boxNo", post.boxNo);
		params.put("pkgId", post.pkgId + "");
		params.put("rcvMobile", post.phone);
		ApiClient.postXml(HttpUri.KDY_APP_GENERAL_RECYCLE, params,
				new ApiClient.ResultCallback<XmlNodeData>() {
					@Override
					public void onRequestSuccess(HttpUri action, XmlNodeData xmlData) {
						String successMsg = "回收包裹成功";
						// The size is checked before the removal, so a list of one gets the "no
						// other packages" suffix.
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
					public void onRequestStart(HttpUri action, boolean showProgress) {
					}

					@Override
					public void onRequestFailure(HttpUri action, String resultCode,
								String resultMsg, XmlNodeData xmlData) {
						showToast(resultMsg);
					}
				});
		restartCountdown();
	}

	/**
	 * Clears the session login flags and closes every activity, not just this one.
	 */
	public void logout() {
		Session.setLoggedIn(false);
		if (Session.getDeliver() != null) {
			Session.getDeliver().setLogin(false);
		}
		CustomApplication.getInstance().finishAllActivities();
		finish();
	}

	/**
	 * Without a deliver there is no host to leave, so only the local logout runs.
	 */
	public void logoutHost(boolean checkLogin) {
		if (Session.getDeliver() == null) {
			logout();
			return;
		}
		ApiClient.newRequest(HttpUri.KDY_APP_LOGIN_OUT_HOST)
				.param("hostId", Session.getDeliver().hostId)
				.showProgress(false)
				.param(ParamKeys.REQUEST_TAG, "CabinetPackageActivity")
				.callback(this)
				.send();
	}

	public void requestSendMessageLimit() {
		ApiClient.postXml(HttpUri.SEND_MESSAGE, ApiClient.newVersionParams(), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Expects items grouped by hostId in a row. For hosts [A, A, B] the counts become [2, 0, 1]:
	 * the first item of each group gets the group size and the rest get 0.
	 */
	public void refreshGroupCounts(boolean more) {
		finishLoad();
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
			// Advances j past the items just matched, so the next item's scan starts after them.
			j = nextStart;
		}
		pullListView.setMore(more);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads each item's stored resend count by postNo, the same counts that successful resends
	 * increase.
	 */
	public void refreshAccounts() {
		for (PostModel post : postList) {
			post.account = ReadStateStore.getCount(post.postNo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initContent() {
		super.initContent();
		exitCountView = (TextView) findViewById(R.id.tv_out);
		postList = new ArrayList<PostModel>();
		// adapter is used here without a null check, so it must be set before this runs.
		adapter.setActionListener(this);
		adapter.setPosts(postList);
		listView.setAdapter(adapter);
		// Loads the resend limit so the list can use it once the reply arrives.
		requestSendMessageLimit();
	}

	public void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Updates every item with the selected receiver's phone number, not just the clicked one,
	 * using the inverted pre-toggle state.
	 */
	public void updateSignState() {
		for (int i = 0; i < postList.size(); i++) {
			if (postList.get(i).phone.equals(selectedPost.phone)) {
				postList.get(i).sign = signedState ? "0" : "1";
			}
		}
		adapter.notifyDataSetChanged();
	}
}
