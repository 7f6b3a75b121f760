/*
 * Base screen for searching parcels that lets the user resend a pickup SMS, remotely open a locker
 * door, call or re-sign the recipient, change the recipient's phone number, and request
 * redelivery. Each row action from the adapter first records the chosen parcel in selectedPackage
 * and selectedIndex, then starts a request whose success or failure callback reads those fields
 * back. SMS resend and paid phone changes share one balance query, and resendPending decides which
 * dialog its answer opens. Subclasses must assign adapter before initViews runs, and they fill
 * packages before calling onPackagesLoaded.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.common.AppData;
import app.courier.common.adapter.PackageAdapter;
import app.courier.common.dialog.ChangePhoneDialog;
import app.courier.common.dialog.ConfirmDialog;
import app.courier.common.dialog.DialogUtil;
import app.courier.common.dialog.PhoneStatusDialog;
import app.courier.common.dialog.SignDialog;
import app.courier.common.dialog.SmsResendDialog;
import app.courier.common.dialog.TipDialog;
import app.courier.common.network.HttpRequest2;
import app.courier.common.network.callback.WeakJsonCallback;
import app.courier.common.util.MoneyUtil;
import app.courier.common.util.SendCountCache;
import app.courier.common.util.StatAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包裹查询公共界面
 */
public abstract class BaseSearchPackageActivity extends PullDownListViewActivity implements PackageAdapter.OnActionListener {

    /**
     * Supplied by the subclass; initViews dereferences it, so it must be non-null by then.
     */
    public PackageAdapter      adapter;

    public Dialog              callDialog;
    /**
     * Number dialled when the call dialog is confirmed; onCall sets it before asking for the
     * permission.
     */
    public String              callPhone;
    public ChangePhoneDialog   changePhoneDialog;
    public PhoneStatusDialog   modifyPhoneDialog;
    public TipDialog           openResultDialog;
    public TipDialog           openBoxDialog;
    public SmsResendDialog     resendPayDialog;
    public SignDialog          signDialog;
    /**
     * Position of selectedPackage in packages; the request callbacks use it to put the changed
     * parcel back in the same row.
     */
    public int                 selectedIndex;
    /**
     * Parcel that the latest row action targeted; every request callback below reads this rather
     * than taking a parcel argument.
     */
    public PostModel           selectedPackage;
    /**
     * Arguments for the permission messages: the action label and the permission label.
     */
    public final String[]      labels              = {"拨号", "电话"};
    /**
     * Chooses the path taken after ACCOUNT_BALANCE_QRY succeeds: true for an SMS resend, false for
     * a phone-number change.
     */
    public boolean             resendPending       = false;
    /**
     * Number typed into the change-phone dialog; applyModifyPhoneState(1) copies it onto the
     * parcel when the update succeeds.
     */
    public String              newMobile;
    /**
     * Set by the balance query; true when available balance is not greater than marketing balance,
     * e.g. 5 and 5 give true.
     */
    public boolean             balanceInsufficient = false;
    public String              originalPrice;
    public String              payAmount;
    public String              openBoxMessage;
    public List<PostModel>     packages;
    public int                 pageNo              = 1;
    /**
     * True when the selected parcel was already signed ("1") at the moment onSign ran, so the
     * request is a cancellation.
     */
    public boolean             signFlag;

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The adapter gets this exact list, so later in-place edits to packages appear after
        // notifyDataSetChanged without calling setData again.
        packages = new ArrayList<>();
        adapter.setOnActionListener(this);
        adapter.setData(packages);
        listView.setAdapter(adapter);
        // Fetches the per-parcel SMS limit; its SEND_MESSAGE answer is passed to the adapter.
        loadMessageConfig();
    }


    @Override
    public void onPermissionGranted(String[] permissions) {
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            String permission = permissions[i];
            // Only the CALL_PHONE grant opens the call dialog; the loop stops at the first match.
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                // The dialog is built once and reused, but its message is set again on each call,
                // so it always shows the current callPhone.
                if (callDialog == null) {
                    callDialog = new Dialog(this, R.style.Theme_CustomDialog);
                    callDialog.setContentView(R.layout.dialog_default_layout);
                    TextView tv_title = (TextView) callDialog.findViewById(R.id.title);
                    tv_title.setText("即将进行通话");
                    tv_title.setVisibility(View.VISIBLE);
                    callDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    });
                    callDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        public void onClick(View v) {
                            // ACTION_CALL dials at once without the dialer screen, which is why
                            // CALL_PHONE must be granted first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
                            startActivity(intent);
                            callDialog.dismiss();
                        }
                    });
                    callDialog.findViewById(R.id.content_view).startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_animation));
                }
                ((TextView) callDialog.findViewById(R.id.message)).setText("确认是否与收件人" + callPhone + "进行通话");
                callDialog.show();
                break;
            }
        }
    }

    @Override
    public void onShowRationale(String[] permissions) {
        int size = permissions.length;
        // Generic text is used when CALL_PHONE is not among the requested permissions.
        String message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (int i = 0; i < size; i++) {
            String permission = permissions[i];
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                // Fills the format resource with the action label, app name and permission label.
                message = getString(R.string.permission_show_message, labels[0], getString(R.string.app_name), labels[1]);
            }
        }
        permissionHelper.showRationaleDialog(message, permissions);
    }

    @Override
    public void onNeverAskAgain(String[] permissions) {
        int size = permissions.length;
        String message = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (int i = 0; i < size; i++) {
            String permission = permissions[i];
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                message = getString(R.string.permission_neverask_message, labels[0], getString(R.string.app_name), labels[1]);
            }
        }
        permissionHelper.showNeverAskDialog(message, permissions);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onPackagesLoaded(boolean isShowProgressBar) {
        // Groups parcels by hostId. For each row it counts matches of its hostId from index sum
        // onward, then advances sum by that count. Example, hostIds A, A, B: row 0 counts 2 (sum
        // becomes 2), row 1 finds no A from index 2 (count 0), row 2 counts 1 (sum becomes 3).
        finishLoading();
        // 统计同一柜机下的包裹数量，每轮从已统计过的位置之后开始
        for (int i = 0, sum = 0; i < packages.size(); i++) {
            PostModel pkg = packages.get(i);
            int count = 0;
            for (int k = sum; k < packages.size(); k++) {
                if (pkg.hostId.equals((packages.get(k).hostId))) {
                    count++;
                }
            }
            packages.get(i).count = count;
            sum += count;
        }
        // The flag only controls whether the load-more footer shows its progress bar.
        loadMoreView.setMore(isShowProgressBar);
        adapter.notifyDataSetChanged();
    }

    // 同步同一手机号包裹的签约标识
    public void updateSignState() {
        for (int i = 0; i < packages.size(); i++) {
            // Every parcel with the same phone gets the new value, because the sign request is
            // sent per mobile number.
            if (packages.get(i).phone.equals(selectedPackage.phone)) {
                // Flips the flag relative to the state read in onSign: a parcel that was "1"
                // becomes "0", and otherwise it becomes "1".
                packages.get(i).sign = signFlag ? "0" : "1";
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshAccounts() {
        // Reloads each row's sent-SMS count from the local cache, keyed by postNo.
        for (PostModel p : packages) {
            p.account = SendCountCache.get(p.postNo);
        }
    }


    @Override
    public void onResendSms(final PostModel pkg, final int position) {
        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", pkg.pkgId);
        StatAgent.onEvent("B0008", param);
        // Marks the coming balance answer as belonging to a resend, so showResendConfirmDialog or
        // showResendPayDialog opens instead of the phone dialog.
        resendPending = true;
        selectedPackage = pkg;
        selectedIndex = position;
        queryAccountBalance();
    }

    @Override
    public void onOpenBox(final PostModel pkg, final int position) {
        // Refuses to open the door once the open count has reached its limit; refreshCurrentCount
        // raises currCount after every attempt, whether it succeeded or failed.
        if (pkg.currCount >= pkg.maxCount) {
            showToast("开箱次数已达上限");
            return;
        } else {
            openBoxMessage = null;
            selectedPackage = pkg;
            selectedIndex = position;
            String hostName = null;
            String hostAddr = null;
            // When the parcel has no area name, the name and address come from the first listed
            // parcel with the same groupId; if none matches, both stay null.
            if (TextUtils.isEmpty(pkg.areaNm)) {
                for (int i = 0; i < packages.size(); i++) {
                    if (pkg.groupId == (packages.get(i).groupId)) {
                        hostName = packages.get(i).areaNm;
                        hostAddr = packages.get(i).hostAddr;
                        break;
                    }
                }
            } else {
                hostName = pkg.areaNm;
                hostAddr = pkg.hostAddr;
            }
            openBoxMessage = "此操作会远程打开" + hostName + "（" + hostAddr + "）" + pkg.boxNo + "号箱门，为了避免包裹丢失，请确认用户此时在柜子前";
            if (openBoxDialog == null) {
                openBoxDialog = new TipDialog(this);
                openBoxDialog.setTitle("提示").setOnConfirmListener(new TipDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // Sends the open request only after the user confirms the warning; the
                        // result comes back in REMOTE_OPEN_BOX_NO.
                        openBox();
                        openBoxDialog.cancel();
                    }
                });
            }
            openBoxDialog.setMessage(openBoxMessage).show();
        }
    }

    @Override
    public void onSign(final PostModel pkg, final int position) {
        selectedPackage = pkg;
        selectedIndex = position;
        // Must be read before the request, because the KDY_SIGN_USER callback and updateSignState
        // decide from this saved value.
        signFlag = "1".equals(pkg.sign);


        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", pkg.pkgId);
        JSONObject sign = new JSONObject();
        try {
            // The statistics event records the target flag, which is the inverse of the current
            // sign state.
            sign.put("flag", signFlag ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("actionContent", sign.toString());
        StatAgent.onEvent("B0010", param);
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("newMobile", pkg.phone);
        // cxType goes out as "0" when the parcel is already signed and as "1" otherwise, matching
        // the flag logged above.
        params.put("cxType", signFlag ? "0" : "1");
        params.put("pkgId", pkg.pkgId);
        HttpRequest2.create(HttpUri.KDY_SIGN_USER).params(params).listener(this).send();
    }

    @Override
    public void onCall(PostModel pkg) {
        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", pkg.pkgId);
        StatAgent.onEvent("B0009", param);
        callPhone = pkg.phone;
        // The call dialog opens only through onPermissionGranted, whether the permission is
        // already held or granted now.
        permissionHelper.request(Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onModifyPhone(final PostModel param, final int position) {
        StatAgent.onEvent("B0013", null);
        // States 0 and 3 allow a new change. State 2 is set right after the update is sent, 1
        // after it succeeds and 3 after it fails, so 1 and 2 only show a status dialog.
        switch (param.modifyPhoneState) {
            case 0:
            case 3:
                selectedPackage = param;
                selectedIndex = position;
                // With a fee, the dialog waits for the balance query so it can show whether the
                // balance is enough; without a fee it opens at once.
                if (AppData.getModifyPhoneFee() > 0) {
                    // Clears any leftover resend intent so the balance answer opens the phone
                    // dialog.
                    resendPending = false;
                    queryAccountBalance();
                } else {
                    showModifyPhoneDialog();
                }
                break;
            case 1:
            case 2:
                if (modifyPhoneDialog == null) {
                    modifyPhoneDialog = new PhoneStatusDialog(this, 3);
                }
                if (param.modifyPhoneState == 1) {
                    modifyPhoneDialog.setMessage("原号码：" + param.oldMobile);
                    modifyPhoneDialog.setButtonText("确定");
                } else {
                    modifyPhoneDialog.setMessage("“系统处理中，请稍后查看处理结果”");
                    modifyPhoneDialog.setButtonText("关闭");
                }
                modifyPhoneDialog.show();
                break;
        }
    }

    @Override
    public void onReput(PostModel pkg, int position) {
        selectedPackage = pkg;
        selectedIndex = position;
        HashMap<String, String> params = HttpRequest2.newParams();
        params.put("pkgId", pkg.pkgId);
        params.put("boxNo", pkg.boxNo);
        params.put("hostId", pkg.hostId);
        // The REPUTPRE answer carries a text that is shown for confirmation before REPUTCONFIRM is
        // sent.
        HttpRequest2.create(HttpUri.REPUTPRE).params(params).listener(this).send();// 包裹投递前申请重新投递
    }

    @Override
    public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(url, code, msg, data);
        switch (url) {
            case REPUTPRE:
            case REPUTCONFIRM:
                showToast(msg);
                break;
            case KDY_PKG_RE_SMS:
                // Only showResendPayDialog reaches resendSms, which sends KDY_PKG_RE_SMS, so the
                // pay dialog exists when this runs.
                if (resendPayDialog.isShowing()) {
                    resendPayDialog.dismiss();
                }
                break;
            case REMOTE_OPEN_BOX_NO:
                // A failed open still uses up one attempt in the local count.
                refreshCurrentCount();
                showOpenResult(msg, false);
                break;
            case KDY_UPD_MOBILE:
                // Marks the change as failed, which lets the user try again from onModifyPhone.
                applyModifyPhoneState(3);
                break;
        }
    }

    private void refreshCurrentCount() {
        // Changes the shared parcel object in place. The remove and insert at the same index keep
        // the row order unchanged.
        selectedPackage.currCount++;
        packages.remove(selectedIndex);
        packages.add(selectedIndex, selectedPackage);
    }

    private void updateMobile() {
        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", selectedPackage.pkgId);
        param.put("ccyNm", AppData.getUser().ccyNm);
        param.put("newMobile", newMobile);
        param.put("hostId", selectedPackage.hostId);
        param.put("boxNo", selectedPackage.boxNo);
        // Sends the current phone as the receiver number next to the new one; the local parcel
        // keeps it until the success callback swaps them.
        param.put("rcvMobile", selectedPackage.phone);
        HttpRequest2.create(HttpUri.KDY_UPD_MOBILE).params(param).listener(this).send();
    }

    private void openBox() {
        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", selectedPackage.pkgId);
        param.put("boxNo", selectedPackage.boxNo);
        param.put("hostId", selectedPackage.hostId);
        param.put("postNo", selectedPackage.postNo);
        HttpRequest2.create(HttpUri.REMOTE_OPEN_BOX_NO).params(param).listener(this).send();
    }

    @Override
    public void onRequestSuccess(HttpUri url, XmlNodeData data) {
        super.onRequestSuccess(url, data);
        switch (url) {
            case KDY_PKG_RE_SMS:
                // The cache returns the raised send count for this postNo, and it is stored on the
                // row so refreshAccounts gives the same value.
                selectedPackage.account = SendCountCache.increase(selectedPackage.postNo);
                // Removes the row only if the index is still inside the list; with 3 rows and
                // index 3, nothing is removed and the add below appends.
                if (selectedIndex < packages.size()) packages.remove(selectedIndex);
                packages.add(selectedIndex, selectedPackage);
                showToast("短信发送成功");
                if (resendPayDialog.isShowing()) {
                    resendPayDialog.dismiss();
                }
                adapter.notifyDataSetChanged();// 本地修改后刷新界面
                break;
            case REMOTE_OPEN_BOX_NO:
                // The server's description is shown with its leading part in green; the failure
                // path uses red.
                String msg = data.getText("rDesc");
                refreshCurrentCount();
                showOpenResult(msg, true);
                break;
            case KDY_UPD_MOBILE:// 修改手机号
                applyModifyPhoneState(1);
                break;
            case REPUTPRE:
                // The server text is shown as is; the confirm callback repeats the same parcel
                // fields and adds the receiver phone.
                String message = data.getText("kdyReputStr");
                DialogUtil.showConfirm(this, message, "", new ConfirmDialog.OnOkListener() {
                    @Override
                    public void onOk() {
                        HashMap<String, String> params = HttpRequest2.newParams();
                        params.put("pkgId", selectedPackage.pkgId);
                        params.put("boxNo", selectedPackage.boxNo);
                        params.put("hostId", selectedPackage.hostId);
                        params.put("rcvMobile", selectedPackage.phone);
                        HttpRequest2.create(HttpUri.REPUTCONFIRM).params(params).listener(BaseSearchPackageActivity.this).send();
                    }
                });
                break;
            case REPUTCONFIRM:
                for (int i = 0; i < packages.size(); i++) {
                    // Finds the row by input time, not by position, and marks only the first match
                    // as re-input.
                    if (packages.get(i).inputTm.equals(selectedPackage.inputTm)) {
                        packages.get(i).setReInput(1);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case ACCOUNT_BALANCE_QRY:
                String accountBalance = data.getText("availableBalance");
                String marketingBalance = data.getText("marketingBalance");
                int remainCount = data.getInteger("msgPkgRemainQty");
                // Empty balance fields count as zero so parseFloat has a number to read.
                if (TextUtils.isEmpty(accountBalance)) {
                    accountBalance = "0";
                }
                if (TextUtils.isEmpty(marketingBalance)) {
                    marketingBalance = "0";
                }
                balanceInsufficient = Float.parseFloat(accountBalance) > Float.parseFloat(marketingBalance) ? false : true;
                // Free SMS left in the bought package come before paying: any remaining count
                // opens the free confirm dialog, and zero opens the pay dialog.
                if (resendPending && remainCount > 0) {
                    showResendConfirmDialog(remainCount);
                } else if (resendPending) {
                    showResendPayDialog();
                } else {
                    showModifyPhoneDialog();
                }
                break;
            case KDY_SIGN_USER:
                // signFlag still holds the state from before the request, so false means the
                // parcel has just been signed.
                if (!signFlag) {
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

            case SEND_MESSAGE:
                // Sets the largest number of SMS sends per parcel that the adapter uses when it
                // draws the rows.
                int times = data.getInteger("msgMaxTimes");
                adapter.setMaxMessageTimes(times);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void loadMessageConfig() {
        HashMap<String, String> param = HttpRequest2.commonParams();
        HttpRequest2.post(HttpUri.SEND_MESSAGE, param, this);
    }

    private void queryAccountBalance() {
        // Loading is hidden because the answer immediately opens a dialog; the login id is sent
        // encrypted.
        HttpRequest2.create(HttpUri.ACCOUNT_BALANCE_QRY)
                .showLoading(false)
                .listener(this)
                .param("loginId", AppData.getUser().loginId)
                .encrypt()
                .send();
    }

    private void resendSms() {
        HashMap<String, String> param = HttpRequest2.newParams();
        param.put("pkgId", selectedPackage.pkgId);
        HttpRequest2.post(HttpUri.KDY_PKG_RE_SMS, param, this);
    }

    private void showModifyPhoneDialog() {
        if (changePhoneDialog == null) {
            changePhoneDialog = new ChangePhoneDialog(this, 3);
            changePhoneDialog.setOnResultListener(new ChangePhoneDialog.OnResultListener() {
                @Override
                public void onResult(boolean isOkClick, String mobile) {
                    if (isOkClick) {
                        // A number equal to the current phone is rejected and the dialog stays
                        // open.
                        if (mobile.equals(selectedPackage.phone)) {
                            showToast("不能和原手机号相同");
                        } else {
                            newMobile = mobile;
                            updateMobile();
                            // The row shows state 2 (processing) at once, before the server
                            // answers.
                            applyModifyPhoneState(2);
                            changePhoneDialog.dismiss();
                        }
                    } else {
                        // The dialog's other button leads to the recharge screen.
                        trackEvent(getString(R.string.chongzhi));
                        startActivity(new Intent(BaseSearchPackageActivity.this, NewRechargeActivity.class));
                    }
                }
            });
        }
        // Falls back to "0" when the fee cannot be formatted.
        String minimumBalance = "0";
        try {
            minimumBalance = MoneyUtil.format(String.valueOf(AppData.getModifyPhoneFee()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        changePhoneDialog.setFee(minimumBalance);
        // Only a paid change depends on the balance; a free change always counts as affordable and
        // hides the fee.
        if (AppData.getModifyPhoneFee() > 0) {
            changePhoneDialog.setBalanceEnough(balanceInsufficient ? false : true);
        } else {
            changePhoneDialog.setBalanceEnough(true);
            changePhoneDialog.hideFee();
        }
        changePhoneDialog.show();
    }

    private void showOpenResult(String message, boolean isOpenBoxResult) {
        if (openResultDialog == null) {
            openResultDialog = new TipDialog(this);
            openResultDialog.setTitle("提示").singleButton().setConfirmText("关闭").setOnConfirmListener(new TipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    openResultDialog.cancel();
                }
            });
        }
        // Colours the text up to and including the first "！". For example, with "！" at index 4,
        // characters 0 to 4 are coloured; with no "！", plain text is shown.
        int index = message.indexOf("！");
        if (index != -1) {
            SpannableString spanColor = new SpannableString(message);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(isOpenBoxResult ? R.color.green : R.color.red));
            spanColor.setSpan(redSpan, 0, index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            openResultDialog.setMessage(spanColor).show();
        } else {
            openResultDialog.setMessage(message).show();
        }
    }

    private void resendBatchSms() {
        HashMap<String, String> param = HttpRequest2.newParams();
        // The batch endpoint is given a single id under the plural key.
        param.put("pkgIds", selectedPackage.pkgId);
        // The callback reaches the activity only through a weak reference; on success it updates
        // the row the same way KDY_PKG_RE_SMS does.
        HttpRequest2.postJson(HttpUri.KDY_PKG_BATCH_RE_SMS, param, new WeakJsonCallback(new WeakReference<>(this)) {
            @Override
            public void onJsonSuccess(HttpUri url, JSONObject result) {
                super.onJsonSuccess(url, result);
                selectedPackage.account = SendCountCache.increase(selectedPackage.postNo);
                if (selectedIndex < packages.size()) packages.remove(selectedIndex);
                packages.add(selectedIndex, selectedPackage);
                BaseSearchPackageActivity.this.showToast("短信发送成功");
                adapter.notifyDataSetChanged();// 本地修改后刷新界面
            }
        });
    }

    private void showResendPayDialog() {
        if (resendPayDialog == null) {
            resendPayDialog = new SmsResendDialog(this, 3);
            resendPayDialog.setListener(new SmsResendDialog.Listener() {
                @Override
                public void onConfirm() {
                    // With too little balance the confirm button opens recharge instead of paying;
                    // the title and button text below match this choice.
                    if (balanceInsufficient) {
                        trackEvent(getString(R.string.chongzhi));
                        Intent intent = new Intent(BaseSearchPackageActivity.this, NewRechargeActivity.class);
                        startActivity(intent);
                        resendPayDialog.dismiss();
                    } else {
                        resendSms();
                    }
                }

                @Override
                public void onBuyPacket() {
                    // 购买短信包
                    Intent intent = new Intent(BaseSearchPackageActivity.this, BuySMSPacketAct.class);
                    startActivity(intent);
                    resendPayDialog.dismiss();
                }
            });
        }

        // Price lines are rebuilt each time the dialog is shown, and the original price is struck
        // through.
        resendPayDialog.setContent("支付金额：" + payAmount + "元").setSubContent("    原价：" + originalPrice + "元    ").setBuyVisibility(0).strikeSubContent();
        if (balanceInsufficient) {
            resendPayDialog.setConfirmText("账户充值").setTitle("短信重发（余额不足）");
        } else {
            resendPayDialog.setConfirmText("确认支付").setTitle("短信重发（余额支付）");
        }
        resendPayDialog.show();
    }

    private void showResendConfirmDialog(int remainCount) {
        // A new dialog is built on every call, unlike the cached pay dialog.
        final SmsResendDialog dialog = new SmsResendDialog(this, 3);
        dialog.setTitle("短信重发")
                .setContent("剩余可发短信：" + remainCount + "条")
                .setSubContent("")
                .setConfirmText("确认发送")
                .setBuyVisibility(4)
                .setListener(new SmsResendDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // The dialog closes before the request, so a second tap cannot send the
                        // batch resend twice.
                        dialog.cancel();
                        resendBatchSms();
                    }

                    @Override
                    public void onBuyPacket() {
                    }
                })
                .show();
    }

    public void applyModifyPhoneState(int modifyPhoneState) {
        if (modifyPhoneState == 1) {
            // On success the old number is saved for the state-1 status dialog, and the number
            // typed into the change dialog becomes the phone.
            selectedPackage.oldMobile = selectedPackage.phone;
            selectedPackage.phone = newMobile;
        }
        selectedPackage.modifyPhoneState = modifyPhoneState;
        // Puts the same object back at its index and refreshes the list; selectedIndex must still
        // point inside packages.
        packages.remove(selectedIndex);
        packages.add(selectedIndex, selectedPackage);
        adapter.notifyDataSetChanged();
    }
}
