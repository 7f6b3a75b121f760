/*
 * Lists the parcels in one box, passed in as the BoxModel extra, with filters and per-parcel call
 * and SMS-resend actions. loadData builds a HOST_INPUT_QUERY from the box's host id, the phone and
 * parcel-number text, a start/end item range and the two spinner filters. onRequestSuccess parses
 * pkgList into postList, attaches locally stored send counts, and refreshes the pull list,
 * offering more while countTot exceeds the loaded count. A resend begins in onSendMessage: it
 * queries the balance, shows a pay dialog based on that balance, and then either opens recharge or
 * posts KDY_PKG_RE_SMS. Calling a receiver goes through the CALL_PHONE permission flow and then a
 * confirmation dialog.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.adapter.PostListAdapter2;
import ui.dialog.SendMessageDialog;
import app.network.ApiClient;
import app.util.DeviceUtil;
import app.util.ReadStateStore;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPostListActivity extends PullDownListViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PostListAdapter2.OnPostActionListener, AdapterView.OnItemSelectedListener, SendMessageDialog.ActionListener {
    public EditText phoneEdit, postNoEdit;
    /**
     * The list's backing data. It is cleared on a fresh query, appended to when loading more, and
     * handed to the adapter after every response.
     */
    public List<PostModel> postList;
    public PostListAdapter2 postAdapter;
    /**
     * Taken from the "_model" extra. While it is null, loadData returns without sending anything.
     */
    public BoxModel box;

    public Spinner statusSpinner;
    public Spinner timeSpinner;
    /**
     * These codes are sent as packStat and putTm. They are changed only by the spinner handlers.
     */
    public String packStatus = "";
    public String putTime = "2";
    /**
     * Reused for every query. loadData overwrites all seven of its keys on each call, so no value
     * from an earlier filter remains.
     */
    public HashMap<String, String> queryParams;
    /**
     * Holds only the base parameters. It is used for the single SEND_MESSAGE request in
     * initContent.
     */
    public HashMap<String, String> smsParams;
    /**
     * endNum and startNum hold the item range sent as endNum and stNum. The first item is numbered
     * 1.
     */
    public int endNum;
    public int startNum;
    public int queryPageSize = 20;
    /**
     * These names fill the placeholders of the permission rationale and settings messages.
     */
    public static final String[] callTypeNames = new String[]{"拨号", "电话"};
    /**
     * selectedIndex and selectedPost are set in onSendMessage. After a successful resend, the row
     * at selectedIndex is replaced with the updated selectedPost.
     */
    public int selectedIndex;
    public SendMessageDialog confirmDialog;
    public PostModel selectedPost;

    /**
     * Formatted from smsAmtCost in the latest list response and shown struck through in the pay
     * dialog.
     */
    public String originalPrice;

    /**
     * Formatted from smsAmt in the latest list response and shown as the amount to pay.
     */
    public String amount;

    /**
     * Recomputed by every balance response. It decides the pay dialog's title, its button text,
     * and what onOkClick does.
     */
    public boolean balanceInsufficient = false;
    /**
     * Only the first event of a key-repeat sequence is handled, so holding Enter sends a single
     * query. Focus is dropped while loadData runs and then restored for touch.
     */
    public View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean isHandled = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.getRepeatCount() == 0) {
                    isHandled = true;
                    phoneEdit.setFocusable(false);
                    loadData();
                    phoneEdit.setFocusableInTouchMode(true);
                }
            }
            return isHandled;
        }
    };
    public Dialog callDialog;
    /**
     * Stored by onCallPhone before the permission request, so the dialog built after the grant can
     * show and dial this number.
     */
    public String receiverPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
    }

    @Override
    public void initContent() {
        super.initContent();

        statusSpinner = (Spinner) findViewById(R.id.sp_st);
        timeSpinner = (Spinner) findViewById(R.id.sp_ts);
        statusSpinner.setOnItemSelectedListener(this);
        String[] status = getResources().getStringArray(R.array.status);
        String[] time = getResources().getStringArray(R.array.time);
        ArrayAdapter statusAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, status);
        ArrayAdapter timeAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, time);
        statusSpinner.setAdapter(statusAdapter);
        timeSpinner.setAdapter(timeAdapter);
        // The listener is attached only after this initial selection is made.
        timeSpinner.setSelection(0, true);
        timeSpinner.setOnItemSelectedListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.transparent));
        listView.setDividerHeight(DeviceUtil.dpToPx(this, 5));
        setTitle(getIntent().getStringExtra("_title"));
        box = (BoxModel) getIntent().getSerializableExtra("_model");
        queryParams = ApiClient.newParams();
        smsParams = ApiClient.newParams();
        setLeftVisible(true);
        phoneEdit = (EditText) findViewById(R.id.phone);
        postNoEdit = (EditText) findViewById(R.id.post_no);
        phoneEdit.setOnKeyListener(enterKeyListener);
        postList = new ArrayList<PostModel>();
        postAdapter = new PostListAdapter2(this);
        postAdapter.setListener(this);
        listView.setAdapter(postAdapter);
        findViewById(R.id.submit).setOnClickListener(this);
        // The first query covers items 1 to queryPageSize.
        startNum = 1;
        endNum = queryPageSize;
        // Asks the server once, at startup, for the maximum number of SMS sends; the value is
        // passed to the adapter.
        ApiClient.postXml(HttpUri.SEND_MESSAGE, smsParams, this);
    }

    @Override
    public void loadData() {
        if (box == null) {
            return;
        }

        // Load-more continues one past the rows already loaded. For example, with 20 rows loaded,
        // stNum is 21 and endNum is 41. A fresh query always asks for items 1 to 20.
        if (isLoadingMore) {
            startNum = postList.size() + 1;
            endNum = startNum + queryPageSize;
        } else {
            startNum = 1;
            endNum = queryPageSize;
        }

        queryParams.put("hostId", box.hostId);
        queryParams.put("rcvMobile", phoneEdit.getText().toString());
        queryParams.put("postNo", postNoEdit.getText().toString());
        queryParams.put("stNum", startNum + "");
        queryParams.put("endNum", endNum + "");
        queryParams.put("putTm", putTime);
        queryParams.put("packStat", packStatus);
        ApiClient.postXml(HttpUri.HOST_INPUT_QUERY, queryParams, this);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData rd) {
        super.onRequestSuccess(httpUri, rd);

        switch (httpUri) {
            case HOST_INPUT_QUERY:
                if (!isLoadingMore) {
                    postList.clear();
                }
                amount = TextFormatUtil.formatMoney(rd.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(rd.getText("smsAmtCost"));
                // The server's total count is stored in pageSize and later compared with the
                // number of loaded rows.
                pageSize = rd.getInteger("countTot");
                Object pkgList = rd.get("pkgList");
                // pkgList is either an XmlNodeArray when there are several parcels or a single
                // XmlNodeData when there is one. Either way the parsed models are appended in
                // order.
                if (pkgList != null) {
                    if (pkgList instanceof XmlNodeArray) {
                        XmlNodeArray array = (XmlNodeArray) pkgList;
                        for (int i = 0; i < array.size(); i++) {
                            XmlNodeData item = array.getNode(i);
                            PostModel model = PostModel.parseWithMap(item);
                            postList.add(model);
                        }
                    } else {
                        PostModel model = PostModel.parseWithMap((XmlNodeData) pkgList);
                        postList.add(model);
                    }
                }
                // Each parcel's account is overwritten with the count stored locally under its
                // postNo.
                updateAccounts();
                break;
            case KDY_PKG_RE_SMS:
                // Increments the stored count for this parcel and puts the model back at the same
                // index, so the adapter shows the new count.
                selectedPost.account = ReadStateStore.incrementCount(selectedPost.postNo);
                postList.remove(selectedIndex);
                postList.add(selectedIndex, selectedPost);
                postAdapter.setPostList(postList);
                showToast("短信发送成功");
                confirmDialog.dismiss();
                break;
            case SEND_MESSAGE:
                int count = rd.getInteger("msgMaxTimes");
                postAdapter.setMaxSendCount(count);
                break;
            case ACCOUNT_BALANCE_QRY:
                String availableBalance = rd.getText("availableBalance");
                String marketingBalance = rd.getText("marketingBalance");
                // An empty or missing balance is treated as "0" before parsing.
                availableBalance = (TextUtils.isEmpty(availableBalance)) ? "0" : availableBalance;
                marketingBalance = (TextUtils.isEmpty(marketingBalance)) ? "0" : marketingBalance;
                float aBalance = Float.parseFloat(availableBalance);
                float mBalance = Float.parseFloat(marketingBalance);

                // When the available balance does not exceed the marketing balance, it counts as
                // insufficient. For example, available 3.5 and marketing 10 gives true, and equal
                // values also give true.
                if (aBalance <= mBalance) {
                    //余额不足
                    balanceInsufficient = true;
                } else {
                    balanceInsufficient = false;
                }
                showPayDialog();
                break;
        }
        // This runs after every successful response, including balance and send-limit replies, so
        // the list is pushed to the adapter again each time.
        itemCount = postList.size();
        postAdapter.setPostList(postList);
        // More is offered while the total exceeds the loaded count. For example, countTot 45 with
        // 40 rows loaded gives true.
        refreshList(pageSize > itemCount ? true : false);
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorcode, String errormsg, XmlNodeData rd) {
        super.onRequestFailure(httpUri, errorcode, errormsg, rd);
        switch (httpUri) {
            case KDY_PKG_RE_SMS:
                // A failed resend closes the pay dialog. A failed list query stops loading and
                // reports no more rows.
                confirmDialog.dismiss();
                break;
            case HOST_INPUT_QUERY:
                finishLoadNoMore();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The submit button always starts a fresh query from item 1.
        isLoadingMore = false;
        loadData();
    }

    private void refreshList(boolean more) {
        finishLoad();
        pullListView.setMore(more);
    }

    /**
     * Runs the same fresh query as the submit button.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        isLoadingMore = false;
        loadData();
    }

    @Override
    public void onCallPhone(String phone) {
        receiverPhone = phone;
        // The result comes back through onPermissionGranted, onRationaleRequired or
        // onPermissionNeverAskAgain.
        permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onSendMessage(PostModel model, int index) {
        this.selectedPost = model;
        this.selectedIndex = index;
        // The resend flow begins with a balance query; its response opens the pay dialog.
        queryBalance();
    }

    private void queryBalance() {
        // The request shows no loading indicator and sends the logged-in user's loginId.
        ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY).showLoading(false).callback(this)
                .param("loginId", Session.getUser().loginId).prepare().send();
    }

    private void resendSms() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        // Only the parcel id is added on top of the base parameters from newVersionParams.
        params.put("pkgId", selectedPost.pkgId);
        ApiClient.postXml(HttpUri.KDY_PKG_RE_SMS, params, this);
    }

    private void sendSms(int postType, String smsTemplate) {
        // Replaces {0} in the template with the last four characters of the parcel number and
        // opens the SMS app with that text, addressed to the parcel's phone. The parcel number
        // must have at least four characters, or substring throws.
        String postNo = selectedPost.postNo;
        String postNoSuffix = postNo.substring(postNo.length() - 4, postNo.length());
        smsTemplate = smsTemplate.replace("{0}", postNoSuffix);
        Uri uri = Uri.parse("smsto:" + selectedPost.phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", smsTemplate);
        startActivity(intent);
    }

    private void updateAccounts() {
        for (PostModel model : postList) {
            // Counts are kept locally and keyed by parcel number, so they apply again to the fresh
            // models from each response.
            model.account = ReadStateStore.getCount(model.postNo);
        }
    }

    @Override
    public void onBuySmsPacketClick() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_st:
                // Positions 0 to 5 map to the codes sent as packStat, with position 0 giving an
                // empty string. Any other position keeps the previous code. Every selection
                // reloads the list.
                if (position == 0) {
                    packStatus = "";
                }
                if (position == 1) {
                    packStatus = "00";
                }
                if (position == 2) {
                    packStatus = "01";
                }
                if (position == 3) {
                    packStatus = "02";
                }
                if (position == 4) {
                    packStatus = "03";
                }
                if (position == 5) {
                    packStatus = "04";
                }
                loadData();
                break;
            case R.id.sp_ts:
                // Positions 0 and 3 both give "2", position 1 gives "0" and position 2 gives "1".
                // Every selection reloads the list.
                if (position == 0) {
                    putTime = "2";
                }
                if (position == 1) {
                    putTime = "0";
                }
                if (position == 2) {
                    putTime = "1";
                }
                if (position == 3) {
                    putTime = "2";
                }
                loadData();
                break;
        }
    }

    @Override
    public boolean needsPermissionHelper() {
        // Opts into the base class's permission helper, which onCallPhone uses.
        return true;
    }

    @Override
    public void onRationaleRequired(String[] pers) {
        // The message is filled with both call-type names and the app name.
        permissionHelper.showRationale(
                getString(R.string.permission_show_message,
                        MyPostListActivity.callTypeNames[0], getString(R.string.app_name), MyPostListActivity.callTypeNames[1]),
                pers);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] pers) {
        permissionHelper.showSettingsPrompt(
                getString(R.string.permission_neverask_message,
                        MyPostListActivity.callTypeNames[0], getString(R.string.app_name), MyPostListActivity.callTypeNames[1]),
                pers);
    }

    @Override
    public void onPermissionGranted(String[] pers) {
        // The dialog is built and animated only on the first grant. Later grants update just the
        // message before showing it again.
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
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials immediately. The lint check is suppressed because this
                    // point is reached only after the permission has been granted.
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + receiverPhone));
                    startActivity(it);
                    callDialog.dismiss();
                }
            });
            View contentView = callDialog.findViewById(R.id.content_view);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_animation);
            contentView.startAnimation(animation);
        }

        TextView messageView = (TextView) callDialog.findViewById(R.id.message);
        messageView.setText("确认是否与收件人" + receiverPhone + "进行通话");
        callDialog.show();
    }

    private void showPayDialog() {
        // The dialog is created once and reused, and its texts are reset on every show.
        if (confirmDialog == null) {
            // The second argument is THEME_HOLO_LIGHT above Honeycomb and 0 otherwise.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                confirmDialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                confirmDialog = new SendMessageDialog(this, 0);
            }
        }
        // The paid amount comes first, and the original price follows with a strike-through.
        confirmDialog.setFirstText("支付金额：" + amount + "元")
                .setSecondText("    原价：" + originalPrice + "元    ").strikeThroughSecond();
        //判断余额不足时
        if (balanceInsufficient) {
            confirmDialog.setOkBtnText("账户充值").setTitleText("短信重发（余额不足）");
        } else {
            confirmDialog.setOkBtnText("确认支付").setTitleText("短信重发（余额支付）");
        }
        confirmDialog.show();
    }

    @Override
    public void onOkClick() {

        // With an insufficient balance, the recharge screen opens and the dialog closes. Otherwise
        // the resend request is posted, and its success or failure handler closes the dialog.
        if (balanceInsufficient) {
            /**
             * 充值
             */
            recordEvent(getString(R.string.chongzhi));
            startActivity(new Intent(MyPostListActivity.this, RechargeActivity.class));
            confirmDialog.dismiss();
        } else {
            /**
             * 为弹出框确认是否支付
             */
            resendSms();
        }
    }

}
