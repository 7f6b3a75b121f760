/*
 * Drives a pull-down list of packages and handles each action its adapter reports: resending the
 * pickup SMS, changing the receiver's phone number, reputting, remotely opening a box, toggling
 * the sign flag and calling the receiver. Every action first stores the tapped model and its index
 * in selectedModel and selectedPosition. It then sends a request, and the reply comes back to
 * onRequestSuccess or onRequestFail, where a switch on the endpoint updates that model and redraws
 * the adapter. The SMS resend flow and the phone change flow share one balance query, and
 * resendPending decides which dialog follows its reply.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.base.AppData;
import app.courier.base.adapter.PackageAdapter;
import app.courier.base.dialog.DialogHelper;
import app.courier.base.dialog.PhoneInputDialog;
import app.courier.base.dialog.PhoneStateDialog;
import app.courier.base.dialog.SignDialog;
import app.courier.base.dialog.SmsResendDialog;
import app.courier.base.dialog.TipDialog;
import app.courier.base.http.HttpRequest2;
import app.courier.base.http.callback.JsonCallback;
import app.courier.base.util.AccountUtil;
import app.courier.base.util.MoneyUtil;
import app.courier.base.util.StatAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract list screen that is also the adapter's action listener, so the row callbacks below
 * arrive here once initViews has registered it.
 */
public abstract class Base2PackageActivity extends PullDownListViewActivity
        implements PackageAdapter.OnItemActionListener {

    /**
     * Rows backing the adapter. initViews replaces this with an empty list, and the handlers edit
     * entries in place at selectedPosition.
     */
    public List<PostModel> postModels;
    public PackageAdapter adapter;
    /**
     * Target of the most recent action. Replies read this field and selectedPosition when they
     * arrive, so starting a second action before a reply comes back moves that reply onto the
     * newer row.
     */
    public PostModel selectedModel;
    public final String[] callOptions = {"拨号", "电话"};
    public boolean isSigned;
    /**
     * The balance reply sets this to true when availableBalance is not greater than
     * marketingBalance. While it is true, the pay dialog's confirm button opens recharge instead
     * of paying.
     */
    public boolean balanceEnough = false;
    public PhoneInputDialog phoneInputDialog;
    public String callPhone;
    public TipDialog tipDialog;
    public String payAmount, originalPrice;
    public SmsResendDialog smsResendDialog;
    public int selectedPosition;
    /**
     * Set to true by onResendSms and to false by onModifyPhone. The balance query reply reads it
     * to choose between the SMS dialogs and the phone input dialog.
     */
    public boolean resendPending = false;
    public Dialog callDialog;
    public SignDialog signDialog;
    public int currentPage = 1;
    public PhoneStateDialog modifyPhoneDialog;
    public TipDialog openBoxDialog;
    public String boxOpenTip;
    /**
     * Number typed into the phone input dialog. requestUpdateMobile sends it, and
     * applyModifyPhoneState(1) copies it into the model.
     */
    public String newMobile;

    /**
     * Builds the dialog and its listener once and reuses them afterwards. The balance text and
     * recharge state are refreshed on every call, so a reused dialog shows the latest AppData
     * balance.
     */
    private void showPhoneInputDialog() {
        if (phoneInputDialog == null) {
            phoneInputDialog = new PhoneInputDialog(this, 3);
            phoneInputDialog.setOnResultListener(new PhoneInputDialog.OnResultListener() {

                @Override
                public void onResult(boolean done, String mobile) {
                    if (done) {
                        // A number equal to the receiver's current phone is rejected, and the
                        // dialog stays open so the user can type another.
                        if (mobile.equals(selectedModel.phone)) {
                            showToast("不能和原手机号相同");
                            return;
                        }
                        newMobile = mobile;
                        // The row is marked as state 2 (processing) right after the request is
                        // sent. The reply later overwrites it with 1 or 3 through
                        // applyModifyPhoneState.
                        doUpdateMobile(Base2PackageActivity.this);
                        applyModifyPhoneState(2);
                        phoneInputDialog.dismiss();
                    } else {
                        // A result that is not done means the user chose to recharge, so this
                        // opens the recharge screen.
                        trackEvent(getString(R.string.chongzhi));
                        startActivity(new Intent(Base2PackageActivity.this,
                                NewRechargeActivity.class));
                    }
                }
            });
        }
        // If formatting throws, the dialog shows "0" rather than failing to open.
        String balanceStr = "0";
        try {
            balanceStr = MoneyUtil.formatAmount(AppData.getBalance() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneInputDialog.setBalance(balanceStr);
        // When the balance is zero or below, recharge is always required and the no-balance view
        // is shown. Otherwise the flag from the last balance query decides.
        if (AppData.getBalance() > 0) {
            phoneInputDialog.setNeedRecharge(balanceEnough);
        } else {
            phoneInputDialog.setNeedRecharge(true);
            phoneInputDialog.showNoBalance();
        }
        phoneInputDialog.show();
    }

    /**
     * These static forwarders let the anonymous dialog listeners start the private requests on the
     * enclosing activity.
     */
    public static void doResendSms(Base2PackageActivity base) {
        base.requestResendSms();
    }

    public static void doBatchResendSms(Base2PackageActivity base) {
        base.requestBatchResendSms();
    }

    public static void doUpdateMobile(Base2PackageActivity base) {
        base.requestUpdateMobile();
    }

    public static void doRemoteOpenBox(Base2PackageActivity base) {
        base.requestOpenBox();
    }

    /**
     * Counts one more remote open for the selected row, the count that onOpenBox checks against
     * maxCount. The same object is removed and reinserted at its index, so the list size does not
     * change. selectedPosition must be below the list size, or remove throws.
     */
    private void updateSelectedItem() {
        selectedModel.currCount++;
        postModels.remove(selectedPosition);
        postModels.add(selectedPosition, selectedModel);
    }

    /**
     * The reply is handled in the KDY_UPD_MOBILE cases: success applies state 1 and failure
     * applies state 3.
     */
    private void requestUpdateMobile() {
        Map<String, String> params = HttpRequest2.newParams();
        params.put("pkgId", selectedModel.pkgId);
        params.put("ccyNm", AppData.getUser().ccyNm);
        params.put("newMobile", newMobile);
        params.put("hostId", selectedModel.hostId);
        params.put("boxNo", selectedModel.boxNo);
        params.put("rcvMobile", selectedModel.phone);
        HttpRequest2.create(HttpUri.KDY_UPD_MOBILE).params(params).listener(this).send();
    }

    /**
     * The reply goes to REMOTE_OPEN_BOX_NO, which counts the attempt and shows the server text
     * whether the open succeeded or failed.
     */
    private void requestOpenBox() {
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("pkgId", selectedModel.pkgId);
        params.put("boxNo", selectedModel.boxNo);
        params.put("hostId", selectedModel.hostId);
        params.put("postNo", selectedModel.postNo);
        HttpRequest2.create(HttpUri.REMOTE_OPEN_BOX_NO).params(params).listener(this).send();
    }

    /**
     * Runs without a loading indicator. Its reply in the ACCOUNT_BALANCE_QRY case opens the next
     * dialog, depending on resendPending.
     */
    private void queryAccountBalance() {
        HttpRequest2.create(HttpUri.ACCOUNT_BALANCE_QRY).showLoading(false).listener(this).param("loginId", AppData.getUser().loginId).prepare().send();
    }

    /**
     * Paid resend. The reply goes to the KDY_PKG_RE_SMS cases of this activity's listener methods.
     */
    private void requestResendSms() {
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("pkgId", selectedModel.pkgId);
        HttpRequest2.request(HttpUri.KDY_PKG_RE_SMS, params, this);
    }

    /**
     * Resend drawn from the SMS package. The reply goes to this JsonCallback, which holds the
     * activity through a WeakReference, instead of to onRequestSuccess. The single selected id is
     * sent under the key pkgIds.
     */
    private void requestBatchResendSms() {
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("pkgIds", selectedModel.pkgId);
        HttpRequest2.requestJson(HttpUri.KDY_PKG_BATCH_RE_SMS, params,
                new JsonCallback(
                        new WeakReference<>(this)) {
                    @Override
                    public void onSuccess(HttpUri uri, JSONObject result) {

                        super.onSuccess(uri, result);
                        selectedModel.account = AccountUtil.formatAccount(selectedModel.postNo);
                        // The row is removed only when the index is inside the list. When the
                        // index equals the size, add appends instead. The account string is
                        // refreshed before the row goes back in.
                        if (selectedPosition < postModels.size()) {
                            postModels.remove(selectedPosition);
                        }
                        postModels.add(selectedPosition, selectedModel);
                        Base2PackageActivity.this.showToast("短信发送成功");
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * One close-only tip dialog is reused. If the text contains a full-width "！", the text up to
     * and including it is colored: green on success, red on failure.
     */
    private void showTip(String tipMessage, boolean done) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setTitleText("提示").hideCancel().setConfirmText("关闭").setOnConfirmListener(new TipDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    tipDialog.cancel();
                }
            });
        }
        int index = tipMessage.indexOf("！");
        if (index != -1) {
            SpannableString spannableStr = new SpannableString(tipMessage);
            // For "开箱成功！请取件", indexOf returns 4, so the span covers characters 0 to 5, which are
            // the first five.
            spannableStr.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(done ? R.color.green : R.color.red)),
                    0, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipDialog.setMessageText(spannableStr).show();
        } else {
            tipDialog.setMessageText(tipMessage).show();
        }
    }

    /**
     * Paid resend dialog, built once and relabelled on each call. It shows payAmount with
     * originalPrice struck through.
     */
    private void showPayDialog() {
        if (smsResendDialog == null) {
            smsResendDialog = new SmsResendDialog(this, 3);
            smsResendDialog.setOnActionListener(new SmsResendDialog.OnActionListener() {

                @Override
                public void onConfirm() {
                    // The balanceEnough flag switches confirm between opening recharge and sending
                    // the paid resend request.
                    if (balanceEnough) {
                        trackEvent(getString(R.string.chongzhi));
                        Intent intent = new Intent(Base2PackageActivity.this,
                                NewRechargeActivity.class);
                        startActivity(intent);
                        smsResendDialog.dismiss();
                    } else {
                        doResendSms(Base2PackageActivity.this);
                    }
                }

                @Override
                public void onBuyPacket() {
                    startActivity(new Intent(Base2PackageActivity.this,
                            BuySMSPacketAct.class));
                    smsResendDialog.dismiss();
                }
            });
        }
        smsResendDialog.setContentText("支付金额：" + payAmount + "元")
                .setPriceText("    原价：" + originalPrice + "元    ").setPriceVisibility(0).strikePrice();
        // The title and button text follow the same flag that onConfirm checks, so the label
        // always matches what pressing confirm will do.
        if (balanceEnough) {
            smsResendDialog.setConfirmText("账户充值").setTitleText("短信重发（余额不足）");
        } else {
            smsResendDialog.setConfirmText("确认支付").setTitleText("短信重发（余额支付）");
        }
        smsResendDialog.show();
    }

    /**
     * Unlike the pay dialog, a new dialog is built on every call. It shows the remaining SMS
     * count, and confirm closes it before starting the batch resend.
     */
    private void showResendDialog(int smsRemain) {
        SmsResendDialog msgDialog = new SmsResendDialog(this, 3);
        msgDialog
                .setTitleText("短信重发")
                .setContentText("剩余可发短信：" + smsRemain + "条")
                .setPriceText("")
                .setConfirmText("确认发送")
                .setPriceVisibility(4)
                .setOnActionListener(new SmsResendDialog.OnActionListener() {

                    @Override
                    public void onConfirm() {
                        msgDialog.cancel();
                        doBatchResendSms(Base2PackageActivity.this);
                    }

                    @Override
                    public void onBuyPacket() {
                    }
                }).show();
    }

    /**
     * Only the endpoints listed here react to failure. The superclass handling runs first for
     * every endpoint.
     */
    @Override
    public void onRequestFail(HttpUri httpUri, String code, String desc, XmlNodeData data) {
        super.onRequestFail(httpUri, code, desc, data);
        switch (httpUri) {
            case KDY_PKG_RE_SMS:
                // The pay dialog cannot be null here, because KDY_PKG_RE_SMS is only sent from
                // that dialog's confirm.
                if (smsResendDialog.isShowing()) {
                    smsResendDialog.dismiss();
                }
                break;
            case KDY_UPD_MOBILE:
                // State 3 puts the row back into the cases of onModifyPhone that allow a new
                // attempt.
                applyModifyPhoneState(3);
                break;
            case REMOTE_OPEN_BOX_NO:
                // 远程开箱记次的
                updateSelectedItem();
                showTip(desc, false);
                break;
            case REPUTCONFIRM:
            case REPUTPRE:
                showToast(desc);
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        // The superclass handling runs first, then the endpoint decides how the selected row and
        // the adapter change.
        super.onRequestSuccess(httpUri, data);
        switch (httpUri) {
            case SEND_MESSAGE:
                // The server's maximum message count is handed to the adapter for drawing rows.
                int maxTimes = data.getInteger("msgMaxTimes");
                adapter.setMsgMaxTimes(maxTimes);
                adapter.notifyDataSetChanged();
                break;
            case ACCOUNT_BALANCE_QRY:
                String balance = data.getText("availableBalance");
                String tempBalanceStr = data.getText("marketingBalance");
                int msgRemain = data.getInteger("msgPkgRemainQty");
                // Empty fields count as zero before parsing. For example, availableBalance "5"
                // with an empty marketingBalance compares 5 <= 0, so balanceEnough becomes false.
                if (TextUtils.isEmpty(balance)) {
                    balance = "0";
                }
                if (TextUtils.isEmpty(tempBalanceStr)) {
                    tempBalanceStr = "0";
                }
                balanceEnough = Float.parseFloat(balance) <= Float
                        .parseFloat(tempBalanceStr);
                // With a resend pending, a positive msgPkgRemainQty leads to the free batch resend
                // dialog. Zero or less leads to the paid dialog. Without a pending resend, the
                // phone input dialog opens.
                if (resendPending) {
                    if (msgRemain > 0) {
                        showResendDialog(msgRemain);
                    } else {
                        showPayDialog();
                    }
                } else {

                    showPhoneInputDialog();
                }

                break;
            case KDY_PKG_RE_SMS:
                // Same row refresh as the batch callback, and it also closes the pay dialog that
                // started the request.
                selectedModel.account = AccountUtil.formatAccount(selectedModel.postNo);
                if (selectedPosition < postModels.size()) {
                    postModels.remove(selectedPosition);
                }
                postModels.add(selectedPosition, selectedModel);
                showToast("短信发送成功");
                if (smsResendDialog.isShowing()) {
                    smsResendDialog.dismiss();
                }
                adapter.notifyDataSetChanged();

                break;
            case KDY_SIGN_USER:
                // isSigned still holds the state from before the toggle. A row that was unsigned
                // shows the sign dialog, built once. A row that was signed shows a cancelled toast
                // instead.
                if (!isSigned) {
                    if (signDialog == null) {
                        signDialog = new SignDialog(this, 3);
                    }
                    signDialog.show();
                    updateSignStatus();
                } else {
                    updateSignStatus();
                    showToast("已取消");
                }
                break;
            case KDY_UPD_MOBILE:
                applyModifyPhoneState(1);
                break;
            case REMOTE_OPEN_BOX_NO:
                updateSelectedItem();
                showTip(data.getText("rDesc"), true);
                break;
            case REPUTPRE:
                // Reput takes two steps. The REPUTPRE reply text is shown for confirmation, and
                // only confirming sends REPUTCONFIRM for the same selected row.
                DialogHelper.showConfirmDialog(this, data.getText("kdyReputStr"), "",
                        new app.courier.base.dialog.ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                HashMap<String, String> reOutMap = HttpRequest2
                                        .newParams();
                                reOutMap.put("pkgId", selectedModel.pkgId);
                                reOutMap.put("boxNo", selectedModel.boxNo);
                                reOutMap.put("hostId", selectedModel.hostId);
                                reOutMap.put("rcvMobile",
                                        selectedModel.phone);
                                HttpRequest2.create(HttpUri.REPUTCONFIRM)
                                        .params(reOutMap).listener(Base2PackageActivity.this)
                                        .send();

                            }
                        });
                break;
            case REPUTCONFIRM:
                // The row is found by matching inputTm, not by index, and only the first match is
                // marked as reput.
                for (int i = 0; i < postModels.size(); i++) {
                    if (postModels.get(i).inputTm.equals(selectedModel.inputTm)) {
                        postModels.get(i).setReInput(1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onResendSms(PostModel model, int position) {
        HashMap<String, String> map = HttpRequest2.newParams();
        map.put("pkgId", model.pkgId);
        StatAgent.onEvent("B0008", map);
        resendPending = true;
        selectedModel = model;
        selectedPosition = position;
        queryAccountBalance();
    }

    @Override
    public void onModifyPhone(PostModel model, int position) {
        StatAgent.onEvent("B0013", null);
        int modifyState = model.modifyPhoneState;
        switch (modifyState) {
            case 1:
            case 2:
                if (modifyPhoneDialog == null) {
                    modifyPhoneDialog = new PhoneStateDialog(this, 3);
                }
                if (model.modifyPhoneState == 1) {
                    modifyPhoneDialog.setMessageText("原号码：" + model.oldMobile);
                    modifyPhoneDialog.setButtonText("确定");
                } else {
                    modifyPhoneDialog.setMessageText("“系统处理中，请稍后查看处理结果”");
                    modifyPhoneDialog.setButtonText("关闭");
                }
                modifyPhoneDialog.show();
                break;
            case 0:
            case 3:
                selectedModel = model;
                selectedPosition = position;
                // With a positive local balance, the server balance is fetched first, and its
                // reply opens the phone dialog. Otherwise the dialog opens at once in its
                // no-balance form.
                if (AppData.getBalance() > 0) {
                    resendPending = false;
                    queryAccountBalance();
                } else
                    showPhoneInputDialog();
                break;
        }

    }

    @Override
    public void onReput(PostModel model, int position) {
        selectedModel = model;
        selectedPosition = position;
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("pkgId", model.pkgId);
        params.put("boxNo", model.boxNo);
        params.put("hostId", model.hostId);
        HttpRequest2.create(HttpUri.REPUTPRE).params(params).listener(this).send();
    }

    @Override
    public void onOpenBox(PostModel model, int position) {
        // 首先判断次数
        if (model.currCount >= model.maxCount) {
            showToast("开箱次数已达上限");
            return;
        }

        String areaNm = null;
        String hostAddr = null;
        boxOpenTip = null;
        selectedModel = model;
        selectedPosition = position;

        // The first row in list order with the same groupId provides the name and address, and
        // that row may be this one. If no row matches, both values stay null.
        if (TextUtils.isEmpty(model.areaNm)) {
            // 柜名称为空时，取同组包裹的柜名称和地址
            for (int i = 0; i < postModels.size(); i++) {
                if (model.groupId == postModels.get(i).groupId) {
                    areaNm = postModels.get(i).areaNm;
                    hostAddr = postModels.get(i).hostAddr;
                    break;
                }
            }
        } else {
            areaNm = model.areaNm;
            hostAddr = model.hostAddr;
        }
        boxOpenTip = "此操作会远程打开" + areaNm + "（" + hostAddr + "）"
                + selectedModel.boxNo + "号箱门，为了避免包裹丢失，请确认用户此时在柜子前";

        if (openBoxDialog == null) {
            openBoxDialog = new TipDialog(this);
            openBoxDialog.setTitleText("提示").setOnConfirmListener(new TipDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    doRemoteOpenBox(Base2PackageActivity.this);
                    openBoxDialog.cancel();
                }
            });
        }
        openBoxDialog.setMessageText(boxOpenTip).show();

    }

    /**
     * Sends the opposite of the current sign flag: a model with sign "1" sends cxType "0", and any
     * other value sends "1". The same flag goes into the tracking event as JSON.
     */
    @Override
    public void onSign(PostModel model, int position) {
        selectedModel = model;
        selectedPosition = position;
        isSigned = ("1").equals(model.sign);
        String signState = isSigned ? "0" : "1";

        HashMap<String, String> trackReq = HttpRequest2.newParams();
        trackReq.put("pkgId", model.pkgId);
        JSONObject json = new JSONObject();
        try {
            json.put("flag", signState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackReq.put("actionContent", json.toString());
        StatAgent.onEvent("B0010", trackReq);

        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("newMobile", model.phone);
        params.put("cxType", signState);
        params.put("pkgId", model.pkgId);
        HttpRequest2.create(HttpUri.KDY_SIGN_USER).params(params).listener(this).send();

    }

    @Override
    public void onCall(PostModel model) {
        HashMap<String, String> map = HttpRequest2.newParams();
        map.put("pkgId", model.pkgId);
        StatAgent.onEvent("B0009", map);

        callPhone = model.phone;
        permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
    }

    public void requestSendMessage() {
        // Called once from initViews. The reply sets the adapter's message maximum.
        HttpRequest2.request(HttpUri.SEND_MESSAGE, HttpRequest2.defaultParams(), this);
    }

    /**
     * Ends the refresh, then gives each row a group count. When group members sit next to each
     * other, the first row of a group gets the group size and the rest get 0. For groups A,A,B,
     * the i=0 pass counts both A rows and moves j to 2. At i=1, the scan starts at j=2, finds no A
     * and records 0. At i=2, it finds one B. The result is 2,0,1.
     */
    public void updateGroupCounts(boolean isMore) {
        finishRefresh();
        // 统计每个包裹所在分组的包裹数量
        for (int i = 0, j = 0; i < postModels.size(); i++) {
            PostModel oldM = postModels.get(i);
            int next = j;
            int initCount = 0;
            for (; j < postModels.size(); j++) {
                PostModel newM = postModels.get(j);
                if (oldM.groupId == newM.groupId) {
                    ++initCount;
                    ++next;
                }
            }
            postModels.get(i).count = initCount;
            j = next;
        }
        pullDownLayout.setMore(isMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the display account of every row from its postNo.
     */
    public void fillAccounts() {
        for (PostModel oldM : postModels) {
            oldM.account = AccountUtil.getAccount(oldM.postNo);
        }
    }

    /**
     * Sets the new sign value on every row that shares the selected phone number, because signing
     * applies to the receiver rather than to one package.
     */
    public void updateSignStatus() {
        for (int i = 0; i < postModels.size(); i++) {
            if (postModels.get(i).phone.equals(selectedModel.phone)) {
                postModels.get(i).sign = isSigned ? "0" : "1";
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        super.initViews();
        postModels = new ArrayList<PostModel>();
        // 设置适配器点击事件
        adapter.setOnItemActionListener(this);
        // 加载到集合
        adapter.setData(postModels);
        // 添加到控件
        listView.setAdapter(adapter);
        requestSendMessage();
    }

    @Override
    public void onPermissionGranted(String[] perms) {
        for (String perm : perms) {
            if (Manifest.permission.CALL_PHONE.equals(perm)) {
                // The dialog, its buttons and the entry animation are set up only on first use.
                // The message is rewritten on every grant, so it always shows the current
                // callPhone.
                if (callDialog == null) {
                    callDialog = new Dialog(this, R.style.Theme_CustomDialog);
                    callDialog.setContentView(R.layout.dialog_default_layout);
                    TextView title = (TextView) callDialog.findViewById(R.id.title);
                    title.setText("即将进行通话");
                    title.setVisibility(View.VISIBLE);
                    callDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDialog.dismiss();
                        }
                    });
                    callDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
                            startActivity(intent);
                            callDialog.dismiss();
                        }
                    });
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_animation);
                    callDialog.findViewById(R.id.content_view).startAnimation(animation);
                }
                TextView message = (TextView) callDialog.findViewById(R.id.message);
                message.setText("确认是否与收件人" + callPhone + "进行通话");
                callDialog.show();
                break;
            }
        }
    }

    @Override
    public void onPermissionRationale(String[] perms) {
        String message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (String perm : perms) {
            if (Manifest.permission.CALL_PHONE.equals(perm)) {
                message = getString(R.string.permission_show_message,
                        callOptions[0],
                        getString(R.string.app_name),
                        callOptions[1]);
                break;
            }
        }
        permissionHelper.showRationaleDialog(message, perms);
    }

    @Override
    public void onPermissionNeverAsk(String[] perms) {
        String message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (String perm : perms) {
            if (Manifest.permission.CALL_PHONE.equals(perm)) {
                message = getString(R.string.permission_neverask_message,
                        callOptions[0],
                        getString(R.string.app_name),
                        callOptions[1]);
                break;
            }
        }
        permissionHelper.showNeverAskDialog(message, perms);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Applies 1 (changed), 2 (processing) or 3 (failed) to the selected row and redraws. Only
     * state 1 moves the current phone into oldMobile and puts newMobile in its place.
     */
    public void applyModifyPhoneState(int statCode) {
        // 手机修改成功后，需要将手机号码以及原手机号改动一下。
        if (statCode == 1) {
            selectedModel.oldMobile = selectedModel.phone;
            selectedModel.phone = newMobile;
        }
        selectedModel.modifyPhoneState = statCode;
        postModels.remove(selectedPosition);
        postModels.add(selectedPosition, selectedModel);
        adapter.notifyDataSetChanged();
    }
}
