/*
 * Drives the per-package actions of a pull-down package list: resending the pickup SMS, changing
 * the recipient's phone, remotely opening a box, calling the recipient and toggling a mark. Each
 * action from the adapter's listener stores the tapped post and its row in currentPost and
 * currentIndex, then sends a request with this activity as callback. onRequestSuccess and
 * onRequestFailure branch on the HttpUri and patch that stored post back into postList at the same
 * index. The resend and paid phone-change flows both begin with a balance query, and resendPending
 * tells the shared reply which dialog to open.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.config.Session;
import app.courier.adapter.PostListAdapter;
import app.common.core.dialog.ChangePhoneDialog;
import app.common.core.dialog.ModifyStateDialog;
import ui.dialog.SendMessageDialog;
import app.common.core.dialog.SignDialog;
import app.common.core.dialog.TipDialog;
import app.network.ApiClient;
import app.network.callback.AuthCallback;
import app.util.ActionLogger;
import app.util.ReadStateStore;
import app.util.TextFormatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePackageActivity extends PullDownListViewActivity implements PostListAdapter.OnPostActionListener {

    /**
     * Built lazily on the first CALL_PHONE grant and reused; callPhone is read when confirm is
     * tapped, so it dials the number of the most recent call tap.
     */
    public Dialog callDialog;
    public String callPhone;
    /**
     * Passed as format arguments, together with the app name, into both the rationale and the
     * never-ask permission messages.
     */
    public final String[] callOptions = {"拨号", "电话"};

    /**
     * Shown by showPayDialog as the amount to pay and the struck-through original price; string
     * concatenation prints a null value as the text null.
     */
    public String originalPrice;
    public String payAmount;
    /**
     * Set by every balance reply: true when the available balance is less than or equal to the
     * marketing balance.
     */
    public boolean balanceInsufficient = false;
    /**
     * True when the balance query came from a resend tap and false when it came from a phone
     * change.
     */
    public boolean resendPending = false;

    public List<PostModel> postList;
    public PostListAdapter adapter;
    /**
     * Holds the mark state as it was before the toggle requested in onMarkClick, and is read again
     * when the sign reply arrives.
     */
    public boolean signed;
    /**
     * Target of the latest action; every reply handler below reads and writes this post and
     * replaces the list entry at currentIndex with it.
     */
    public PostModel currentPost;
    public int currentIndex;

    public SendMessageDialog resendDialog;
    public ChangePhoneDialog changePhoneDialog;
    public String newMobile;
    public TipDialog tipDialog;
    public SignDialog signDialog;
    public String openBoxTip;
    public TipDialog openBoxDialog;
    public ModifyStateDialog modifyStateDialog;

    public int defaultPage = 1;

    @Override
    public void initContent() {
        // adapter is used here and not created in this class, so it must be set before this runs;
        // the list is shared with the adapter, so later edits to postList show after
        // notifyDataSetChanged.
        super.initContent();
        postList = new ArrayList<>();
        adapter.setActionListener(this);
        adapter.setPosts(postList);
        listView.setAdapter(adapter);
        // Fetches the per-package resend limit; the SEND_MESSAGE reply passes msgMaxTimes to the
        // adapter.
        requestSendMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRepeatSmsClick(PostModel post, int position) {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", post.pkgId);
        ActionLogger.logEvent("B0008", params);
        // The balance reply sees this flag and opens a resend dialog instead of the phone-change
        // dialog.
        resendPending = true;
        currentPost = post;
        currentIndex = position;
        queryAccountBalance();
    }

    @Override
    public void onOpenBoxRangeClick(PostModel post, int position) {
        // For example, with currCount 3 and maxCount 3 only the toast is shown and no request is
        // sent.
        if (post.currCount >= post.maxCount) {
            showToast("开箱次数已达上限");
            return;
        }
        String areaNm = null;
        String hostAddr = null;
        openBoxTip = null;
        currentPost = post;
        currentIndex = position;
        // With no area name on the post, area and host are taken from the first list entry sharing
        // its groupId, which may be the post itself; if none matches, both stay null.
        if (TextUtils.isEmpty(post.areaNm)) {
            for (int i = 0; i < postList.size(); i++) {
                if (post.groupId == postList.get(i).groupId) {
                    areaNm = postList.get(i).areaNm;
                    hostAddr = postList.get(i).hostAddr;
                    break;
                }
            }
        } else {
            areaNm = post.areaNm;
            hostAddr = post.hostAddr;
        }
        openBoxTip = "此操作会远程打开" + areaNm + "（" + hostAddr + "）" + post.boxNo + "号箱门，为了避免包裹丢失，请确认用户此时在柜子前";
        // Created once; confirm goes through requestOpenBox, which reads currentPost at that
        // moment, so it opens the box of the latest tapped post.
        if (openBoxDialog == null) {
            openBoxDialog = new TipDialog(this);
            openBoxDialog.setTitle("提示").setListener(new TipDialog.Listener() {
                @Override
                public void onConfirm() {
                    callOpenBox(BasePackageActivity.this);
                    openBoxDialog.cancel();
                }
            });
        }
        // The message is reset on every tap because the dialog instance is reused across posts.
        openBoxDialog.setMessage(openBoxTip).show();
    }

    @Override
    public void onCallPhoneClick(PostModel post) {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", post.pkgId);
        ActionLogger.logEvent("B0009", params);
        callPhone = post.phone;
        // The outcome returns through onPermissionGranted, onRationaleRequired or
        // onPermissionNeverAskAgain.
        permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRationaleRequired(String[] permissionArr) {
        // Only CALL_PHONE is handled; the rationale is requested once for the whole array, then
        // the loop stops.
        for (String permission : permissionArr) {
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                permissionHelper.requestPermissionsWithRationale(getString(R.string.permission_show_message, callOptions[0], getString(R.string.app_name), callOptions[1]), permissionArr);
                break;
            }
        }
    }

    @Override
    public void onPermissionGranted(String[] permissionArr) {
        for (String permission : permissionArr) {
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                // The dialog and its listeners are built only once; only the message line below is
                // refreshed per call.
                if (callDialog == null) {
                    callDialog = new Dialog(this, R.style.Theme_CustomDialog);
                    callDialog.setContentView(R.layout.dialog_default_layout);
                    TextView title = (TextView) callDialog.findViewById(R.id.title);
                    title.setText("即将进行通话");
                    title.setVisibility(View.VISIBLE);
                    callDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    });
                    callDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onClick(View v) {
                            // ACTION_CALL dials at once without a dialer screen and needs
                            // CALL_PHONE, which this dialog is only shown after being granted.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
                            BasePackageActivity.this.startActivity(intent);
                            callDialog.dismiss();
                        }
                    });
                    final View contentView = callDialog.findViewById(R.id.content_view);
                    // The entry animation is started only when the dialog is first built.
                    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_animation);
                    contentView.startAnimation(animation);
                }
                ((TextView) callDialog.findViewById(R.id.message)).setText("确认是否与收件人" + callPhone + "进行通话");
                callDialog.show();
                break;
            }
        }
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissionArr) {
        for (String permission : permissionArr) {
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                // After never-ask-again the helper can only point the user to system settings,
                // with a message built from the same arguments as the rationale.
                permissionHelper.requestPermissionsWithSettings(getString(R.string.permission_neverask_message, callOptions[0], getString(R.string.app_name), callOptions[1]), permissionArr);
                break;
            }
        }
    }

    @Override
    public void onModifyClick(PostModel post, int position) {
        ActionLogger.logEvent("B0013", null);
        // States 0 and 3 allow a new change; 1 shows the old number and 2 shows a processing
        // notice. A positive user level goes through the balance query with resendPending false,
        // whose reply opens the change dialog; otherwise the dialog opens at once.
        if (post.modifyPhoneState == 0 || post.modifyPhoneState == 3) {
            currentPost = post;
            currentIndex = position;
            if (Session.getUserLevel() > 0) {
                resendPending = false;
                queryAccountBalance();
            } else {
                showChangePhoneDialog();
            }
        } else if (post.modifyPhoneState == 1 || post.modifyPhoneState == 2) {
            if (modifyStateDialog == null) {
                modifyStateDialog = new ModifyStateDialog(this, 3);
            }
            // State 1 shows the previous number kept by updateModifyPhoneState; state 2 shows only
            // a notice.
            if (post.modifyPhoneState == 1) {
                modifyStateDialog.setMessage("原号码：" + post.oldMobile);
                modifyStateDialog.setButtonText("确定");
            } else {
                modifyStateDialog.setMessage("“系统处理中，请稍后查看处理结果”");
                modifyStateDialog.setButtonText("关闭");
            }
            modifyStateDialog.show();
        }
    }

    private void showChangePhoneDialog() {
        if (changePhoneDialog == null) {
            changePhoneDialog = new ChangePhoneDialog(this, 3);
            changePhoneDialog.setListener(new ChangePhoneDialog.Listener() {
                @Override
                public void onResult(boolean success, String inputPhone) {
                    // success false leads to the recharge screen and leaves the dialog open.
                    if (success) {
                        // An input equal to the current number is rejected with a toast and the
                        // dialog stays open for another try.
                        if (inputPhone.equals(currentPost.phone)) {
                            showToast("不能和原手机号相同");
                            return;
                        }
                        newMobile = inputPhone;
                        callUpdateMobile(BasePackageActivity.this);
                        // The state is set to 2 right after sending; the KDY_UPD_MOBILE reply then
                        // moves it to 1 or 3.
                        updateModifyPhoneState(2);
                        changePhoneDialog.dismiss();
                    } else {
                        recordEvent(getString(R.string.chongzhi));
                        Intent intent = new Intent(BasePackageActivity.this, RechargeActivity.class);
                        BasePackageActivity.this.startActivity(intent);
                    }
                }
            });
        }
        String balance;
        try {
            balance = TextFormatUtil.formatMoney(String.valueOf(Session.getUserLevel()));
        } catch (Exception e) {
            e.printStackTrace();
            // If formatting throws, the dialog shows 0.
            balance = "0";
        }
        changePhoneDialog.setBalance(balance);
        // For a positive user level the fee applies only while balanceInsufficient is false.
        // Otherwise it always applies and the input is reset.
        if (Session.getUserLevel() > 0) {
            changePhoneDialog.setFeeEnabled(!balanceInsufficient);
        } else {
            changePhoneDialog.setFeeEnabled(true);
            changePhoneDialog.reset();
        }
        changePhoneDialog.show();
    }

    /**
     * These static entry points forward to the private request methods; each reads currentPost, so
     * it must be set first.
     */
    public static void callResendSms(BasePackageActivity activity) {
        activity.requestResendSms();
    }

    public static void callBatchResendSms(BasePackageActivity activity) {
        activity.requestBatchResendSms();
    }

    public static void callUpdateMobile(BasePackageActivity activity) {
        activity.requestUpdateMobile();
    }

    public static void callOpenBox(BasePackageActivity activity) {
        activity.requestOpenBox();
    }

    private void requestUpdateMobile() {
        // The reply is handled under KDY_UPD_MOBILE: success swaps in newMobile, failure sets
        // state 3.
        Map<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", currentPost.pkgId);
        params.put("ccyNm", Session.getUser().ccyNm);
        params.put("newMobile", newMobile);
        params.put("hostId", currentPost.hostId);
        params.put("boxNo", currentPost.boxNo);
        params.put("rcvMobile", currentPost.phone);
        ApiClient.newRequest(HttpUri.KDY_UPD_MOBILE)
                .params(params).callback(this).execute();
    }

    private void requestOpenBox() {
        // The reply is handled under REMOTE_OPEN_BOX_NO, where both success and failure count
        // toward the open limit.
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", currentPost.pkgId);
        params.put("boxNo", currentPost.boxNo);
        params.put("hostId", currentPost.hostId);
        params.put("postNo", currentPost.postNo);
        ApiClient.newRequest(HttpUri.REMOTE_OPEN_BOX_NO).params(params).callback(this).execute();
    }

    private void queryAccountBalance() {
        // Caching is off so every tap sees the current balance; the reply lands in
        // onRequestSuccess under ACCOUNT_BALANCE_QRY.
        ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY)
                .setCacheable(false)
                .callback(this)
                .param("loginId", Session.getUser().loginId)
                .withSign()
                .execute();
    }

    private void requestResendSms() {
        // The paid single resend; its reply is handled under KDY_PKG_RE_SMS in onRequestSuccess.
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", currentPost.pkgId);
        ApiClient.postXml(HttpUri.KDY_PKG_RE_SMS, params, this);
    }

    private void requestBatchResendSms() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgIds", currentPost.pkgId);
        // The reply goes to this inline callback, not to onRequestSuccess, after the AuthCallback
        // base handling.
        ApiClient.postJson(HttpUri.KDY_PKG_BATCH_RE_SMS, params, new AuthCallback(new WeakReference<>(this)) {
            @Override
            public void onResponseReceived(HttpUri httpUri, JSONObject data) {
                super.onResponseReceived(httpUri, data);
                // The local send count is stored per postNo and copied onto the post; if
                // currentIndex equals the list size nothing is removed and the post is appended.
                currentPost.account = ReadStateStore.incrementCount(currentPost.postNo);
                if (currentIndex < postList.size()) {
                    postList.remove(currentIndex);
                }
                postList.add(currentIndex, currentPost);
                BasePackageActivity.this.showToast("短信发送成功");
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void requestSendMessage() {
        ApiClient.postXml(HttpUri.SEND_MESSAGE, ApiClient.newParams(), this);
    }

    /**
     * Ends the pull or load state, sets whether more pages exist and redraws the rows.
     */
    public void setHasMore(boolean hasMore) {
        finishLoad();
        pullListView.setMore(hasMore);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData data) {
        // The base class handles the failure first; only the three endpoints below get extra
        // handling here.
        super.onRequestFailure(httpUri, code, msg, data);
        if (HttpUri.REMOTE_OPEN_BOX_NO == httpUri) {
            // A failed open still counts toward maxCount, and the message is shown in red up to
            // its first full-width exclamation mark.
            incrementOpenCount();
            showOpenBoxResult(msg, false);
        } else if (HttpUri.KDY_PKG_RE_SMS == httpUri) {
            if (resendDialog.isShowing()) {
                resendDialog.dismiss();
            }
        } else if (HttpUri.KDY_UPD_MOBILE == httpUri) {
            updateModifyPhoneState(3);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        if (HttpUri.SEND_MESSAGE == httpUri) {
            int msgMaxTimes = data.getInteger("msgMaxTimes");
            adapter.setResendLimit(msgMaxTimes);
            adapter.notifyDataSetChanged();
        } else if (HttpUri.ACCOUNT_BALANCE_QRY == httpUri) {
            String availableBalance = data.getText("availableBalance");
            String marketingBalance = data.getText("marketingBalance");
            int msgPkgRemainQty = data.getInteger("msgPkgRemainQty");
            // Empty balances count as 0; Float.parseFloat throws NumberFormatException for other
            // non-numeric text.
            if (TextUtils.isEmpty(availableBalance)) {
                availableBalance = "0";
            }
            if (TextUtils.isEmpty(marketingBalance)) {
                marketingBalance = "0";
            }
            float available = Float.parseFloat(availableBalance);
            float marketing = Float.parseFloat(marketingBalance);
            // For example, 5.00 available and 5.00 marketing gives true; 12.5 and 2 gives false.
            balanceInsufficient = available <= marketing;
            // A resend with quota left, such as 4, opens the quota dialog; a resend with 0 opens
            // the pay dialog; a phone change opens the change dialog.
            if (resendPending && msgPkgRemainQty > 0) {
                showResendDialog(msgPkgRemainQty);
            } else if (resendPending) {
                showPayDialog();
            } else {
                showChangePhoneDialog();
            }
        } else if (HttpUri.KDY_SIGN_USER == httpUri) {
            // signed still holds the state before the toggle: an unmarked post shows the sign
            // dialog, a marked one shows a cancelled toast, and both relabel every row of that
            // phone.
            if (!signed) {
                if (signDialog == null) {
                    signDialog = new SignDialog(this, 3);
                }
                signDialog.show();
                updateSignState();
            } else {
                updateSignState();
                showToast("已取消");
            }
        } else if (HttpUri.KDY_UPD_MOBILE == httpUri) {
            updateModifyPhoneState(1);
        } else if (HttpUri.REMOTE_OPEN_BOX_NO == httpUri) {
            // A successful open also counts toward maxCount, and rDesc is shown in green.
            incrementOpenCount();
            showOpenBoxResult(data.getText("rDesc"), true);
        } else if (HttpUri.KDY_PKG_RE_SMS == httpUri) {
            // Same update as the batch path, plus closing the pay dialog that started this resend.
            currentPost.account = ReadStateStore.incrementCount(currentPost.postNo);
            if (currentIndex < postList.size()) {
                postList.remove(currentIndex);
            }
            postList.add(currentIndex, currentPost);
            showToast("短信发送成功");
            if (resendDialog.isShowing()) {
                resendDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAccounts() {
        // Reloads each post's send count from ReadStateStore, which keeps counts by postNo.
        for (PostModel p : postList) {
            p.account = ReadStateStore.getCount(p.postNo);
        }
    }

    private void showOpenBoxResult(String result, boolean isSuccess) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setTitle("提示").build().setButtonText("关闭").setListener(new TipDialog.Listener() {
                @Override
                public void onConfirm() {
                    tipDialog.cancel();
                }
            });
        }
        // Colors the text up to and including the first full-width exclamation mark; for example,
        // a 3-character prefix plus the mark colors 4 characters and leaves the rest plain.
        int firstIndex = result.indexOf("！");
        if (firstIndex != -1) {
            SpannableString ss = new SpannableString(result);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(isSuccess ? R.color.green : R.color.red));
            ss.setSpan(span, 0, firstIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipDialog.setMessage(ss).show();
        } else {
            tipDialog.setMessage(result).show();
        }
    }

    private void showPayDialog() {
        // Built once; OK checks balanceInsufficient at click time, so the latest balance reply
        // decides between recharge and paid resend.
        if (resendDialog == null) {
            resendDialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            resendDialog.setListener(new SendMessageDialog.ActionListener() {
                @Override
                public void onOkClick() {
                    // When balanceInsufficient is true, OK leads to recharge instead of a paid
                    // resend.
                    if (balanceInsufficient) {
                        recordEvent(getString(R.string.chongzhi));
                        Intent intent = new Intent(BasePackageActivity.this, RechargeActivity.class);
                        startActivity(intent);
                        resendDialog.dismiss();
                    } else {
                        callResendSms(BasePackageActivity.this);
                    }
                }

                @Override
                public void onBuySmsPacketClick() {
                    startActivity(new Intent(BasePackageActivity.this, BuySMSPacketAct.class));
                    resendDialog.dismiss();
                }
            });
        }
        // The spaces pad the price, which is then struck through as the pre-discount figure.
        String buyText = "    原价：" + originalPrice + "元    ";
        resendDialog.setFirstText("支付金额：" + payAmount + "元")
                .setSecondText(buyText)
                .setBuySmsPacketVisibility(View.VISIBLE)
                .strikeThroughSecond();
        if (balanceInsufficient) {
            resendDialog.setOkBtnText("账户充值")
                    .setTitleText("短信重发（余额不足）");
        } else {
            resendDialog.setOkBtnText("确认支付")
                    .setTitleText("短信重发（余额支付）");
        }
        resendDialog.show();
    }

    private void showResendDialog(int count) {
        // A new dialog each time; the buy button is hidden and OK closes it before the batch
        // resend of currentPost.
        final SendMessageDialog dialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitleText("短信重发")
                .setFirstText("剩余可发短信：" + count + "条")
                .setSecondText("")
                .setOkBtnText("确认发送")
                .setBuySmsPacketVisibility(View.INVISIBLE)
                .setListener(new SendMessageDialog.ActionListener() {
                    @Override
                    public void onOkClick() {
                        dialog.cancel();
                        callBatchResendSms(BasePackageActivity.this);
                    }

                    @Override
                    public void onBuySmsPacketClick() {
                    }
                }).show();
    }

    public void updateSignState() {
        // The mark is applied to every post with the same recipient phone, not only the tapped
        // one.
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).phone.equals(currentPost.phone)) {
                postList.get(i).sign = signed ? "0" : "1";//0--取消 1--标记
            }
        }
        adapter.notifyDataSetChanged();
    }

    //now state: 0:default 1:success 2:processing 3:failure
    public void updateModifyPhoneState(int state) {
        // On success the old number is kept in oldMobile for the state-1 dialog before newMobile
        // replaces it.
        if (state == 1) {
            currentPost.oldMobile = currentPost.phone;
            currentPost.phone = newMobile;
        }
        currentPost.modifyPhoneState = state;
        // currentIndex must be a valid index here, since List.remove throws otherwise.
        postList.remove(currentIndex);
        postList.add(currentIndex, currentPost);
        adapter.notifyDataSetChanged();
    }

    private void incrementOpenCount() {
        // The adapter is not notified here; callers follow up with showOpenBoxResult.
        currentPost.currCount++;
        postList.remove(currentIndex);
        postList.add(currentIndex, currentPost);
    }

    @Override
    public void onMarkClick(PostModel post, int position) {
        currentPost = post;
        currentIndex = position;
        // Both the event log and the request carry the flag opposite to the current mark.
        signed = "1".equals(post.sign);//原来是1,现在是0
        String flag = signed ? "0" : "1";//取消标记
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("pkgId", post.pkgId);
        JSONObject jsContent = new JSONObject();
        try {
            jsContent.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("actionContent", jsContent.toString());
        ActionLogger.logEvent("B0010", params);
        params = ApiClient.newVersionParams();
        params.put("newMobile", post.phone);//收件人手机号
        params.put("cxType", flag);
        params.put("pkgId", post.pkgId);
        ApiClient.newRequest(HttpUri.KDY_SIGN_USER).params(params).callback(this).execute();
    }

    @Override
    public boolean needsPermissionHelper() {
        // Returns true because the call flow uses permissionHelper.
        return true;
    }
}
