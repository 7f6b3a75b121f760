/*
 * Lets a courier find packages by a typed keyword, list them under host header rows, call a
 * recipient, or resend a paid SMS notice. A search posts the keyword to the package query
 * endpoint. buildPostList then flattens the nested host and package nodes into posts, and from
 * those into header-plus-package rows for the adapter. A resend runs in a fixed order: the cap
 * check in onRepeatSms, the balance query, the pay dialog, and finally the resend request. That
 * request raises the locally stored send count and searches again. A call opens its confirm dialog
 * only after CALL_PHONE is granted.
 */
package com.talvatia.courier.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.adapter.AccountSearchAdapter;
import com.talvatia.courier.model.AccountPostMdoel;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.dialog.CommonDialog;
import app.network.ApiClient;
import app.util.TextFormatUtil;
import app.util.PermissionHelper;
import app.util.ReadStateStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches packages by keyword and lists them grouped by host, with calling and paid SMS resend.
 * The call dialog appears only after CALL_PHONE is granted through PermissionHelper.PermissionCallback.
 */
public class PacketQFragment extends Fragment implements PermissionHelper.PermissionCallback {
    public TextView searchButton;
    public EditText searchInput;
    public RecyclerView recyclerView;
    public AccountSearchAdapter adapter;
    public PermissionHelper permissionHelper;
    /**
     * Rows handed to the adapter. Each host gets one type-1 header entry followed by type-2
     * entries for its packages, and the list is rebuilt from posts on every successful search.
     */
    public List<AccountPostMdoel> accountPosts = new ArrayList<>();
    /**
     * Parsed packages in response order, each carrying its host's area, address and id; cleared
     * before every search.
     */
    public List<PostModel> posts = new ArrayList<>();
    public Dialog dialog;
    /**
     * Recipient number saved by onCallPhone and read later by the call dialog, because the
     * permission result arrives separately and carries only permission names.
     */
    public String phone;
    public String keyword = null;
    /**
     * Formatted SMS price and cost from the latest search response, shown in the pay dialog.
     */
    public String amount, originalPrice;
    /**
     * Package chosen for resend; resendSms reads its pkgId for the request and its postNo for the
     * local send count.
     */
    public PostModel model;
    public CommonDialog payDialog;
    public boolean sendAllowed = false;
    /**
     * Set by queryBalance just before showPayDialog; decides whether the primary button recharges
     * or pays.
     */
    public boolean balanceInsufficient = false;
    /**
     * Per-package resend cap taken from the SEND_MESSAGE response. It stays null until that
     * request succeeds, and while it is null or empty onRepeatSms applies no cap.
     */
    public String maxSendTimes;

    /**
     * Wires the views and adapter callbacks, then fetches the resend cap; called from
     * onCreateView. The first searchPackets call here only clears the lists, because keyword is
     * still null.
     */
    private void initViews(View view) {
        searchButton = view.findViewById(R.id.searchIv);
        searchInput = view.findViewById(R.id.searchEt);
        recyclerView = view.findViewById(R.id.rcy);
        adapter = new AccountSearchAdapter(getActivity());
        permissionHelper = new PermissionHelper(this);
        adapter.setListener(new AccountSearchAdapter.OnAccountActionListener() {
            @Override
            public void onHostToggle(String hostId, boolean isExpanded) {
                // Sets packageVisibility on every package row of the toggled host, then resubmits
                // the whole list so the adapter redraws with the new state.
                for (int i = 0; i < accountPosts.size(); i++) {
                    AccountPostMdoel model = accountPosts.get(i);
                    if (hostId.equals(model.model.hostId)) {
                        model.model.packageVisibility = isExpanded;
                    }
                }
                if (adapter != null) {
                    adapter.setItems(accountPosts);
                }
            }

            @Override
            public void onOpenBoxClick(PostModel model, int position) {

            }

            @Override
            public void onItemClick(PostModel model, int position) {

            }

            @Override
            public void onReinput(PostModel model, int position) {

            }

            @Override
            public void onModifyClick(PostModel model, int position) {

            }

            @Override
            public void onCallPhone(PostModel model) {
                // The number is stored before the request because onPermissionGranted, which shows
                // the dialog, receives only permission names.
                phone = model.phone;
                permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
            }

            @Override
            public void onRepeatSms(PostModel model, int position) {
                try {
                    // account holds the locally stored send count for this package. With a cap of
                    // "3", counts 0 to 2 go on to the balance query, while 3 shows the limit
                    // toast.
                    if (!TextUtils.isEmpty(maxSendTimes)) {
                        if (model.account < Integer.parseInt(maxSendTimes)) {
                            sendAllowed=true;
                            PacketQFragment.this.model = model;
                            queryBalance();
                        } else {
                            Toast.makeText(getContext(), "当前已达到最大发送次数", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // With no cap known, the resend goes ahead with no limit.
                        sendAllowed=true;
                        PacketQFragment.this.model = model;
                        queryBalance();
                    }
                } catch (Exception e) {

                }


            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Re-reads and trims the input on each tap. A blank query shows a toast and sends no
        // request, so the current results stay.
        searchButton.setOnClickListener(v -> {
            keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(getContext(), "搜索内容不能为空", Toast.LENGTH_LONG).show();
            } else {
                searchPackets();
            }
        });
        searchPackets();
        // Fetches msgMaxTimes; a failed request leaves maxSendTimes as it was.
        ApiClient.postXml(HttpUri.SEND_MESSAGE, ApiClient.newParams(), new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNodeData) {

            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNodeData) {
                maxSendTimes = xmlNodeData.getText("msgMaxTimes");
            }
        });
    }

    /**
     * Fetches the logged-in user's balances in a signed request with no loading indicator. The pay
     * dialog opens only when this request succeeds.
     */
    private void queryBalance() {
        ApiClient
                .newRequest(HttpUri.ACCOUNT_BALANCE_QRY)
                .showLoading(false)
                .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNodeData) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNodeData) {
                        String availableBalance = xmlNodeData.getText("availableBalance");
                        String marketBalance = xmlNodeData.getText("marketingBalance");
                        if (TextUtils.isEmpty(availableBalance)) {
                            availableBalance = "0";
                        }
                        if (TextUtils.isEmpty(marketBalance)) {
                            marketBalance = "0";
                        }
                        // Missing values read as 0. Available 5 against marketing 2 allows
                        // payment, while both missing gives 0 <= 0 and the recharge variant.
                        if (Float.parseFloat(availableBalance) <= Float.parseFloat(marketBalance)) {
                            balanceInsufficient = true;
                        } else {
                            balanceInsufficient = false;
                        }
                        showPayDialog();
                    }
                })
                .param("loginId", Session.getUser().loginId).withSign().send();
    }

    /**
     * Host id of the previous package while grouping rows in buildPostList; reset to empty before
     * each build.
     */
    public String lastHostId = "";

    /**
     * Clears the current results. Only a non-empty keyword sends the package query.
     */
    private void searchPackets() {
        lastHostId = "";
        // Both lists are cleared before the query, and buildPostList clears them again so each
        // response replaces earlier results.
        posts.clear();
        accountPosts.clear();
        if (keyword == null || TextUtils.isEmpty(keyword)) {

        } else {
            ApiClient
                    .newRequest(HttpUri.QRY_SUB_PKG)
                    .showLoading(false)
                    .params(ApiClient.newParams())
                    .param("content", keyword)
                    .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestStart(HttpUri httpUri, boolean showProgress) {

                        }

                        @Override
                        public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNodeData) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNodeData) {
                            // A response without a list node counts as no results and only shows a
                            // toast.
                            Object object = xmlNodeData.get("list");
                            if (object != null) {
                                buildPostList(xmlNodeData);
                            } else {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "暂无搜索结果", Toast.LENGTH_LONG).show();
                            }
                            }
                        }
                    }).send();
        }
    }

    /**
     * Requests the resend for model.pkgId. On success it raises the local send count for
     * model.postNo, the value onRepeatSms compares with the cap, and a fresh search reloads the
     * counts into the rows.
     */
    private void resendSms() {
        HashMap<String, String> postParams = ApiClient.newParams();
        postParams.put("pkgId", model.pkgId);
        ApiClient.postXml(HttpUri.KDY_PKG_RE_SMS, postParams, new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNodeData) {
                // On failure the pay dialog closes and the server message is shown.
                payDialog.dismiss();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }
            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNodeData) {
                ReadStateStore.incrementCount(model.postNo);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "短信发送成功", Toast.LENGTH_LONG).show();
                }
                payDialog.dismiss();
                searchPackets();
            }
        });
    }

    /**
     * Builds the dialog once and then reuses it. Each call refreshes the amount, original price,
     * button text and header to match the current balanceInsufficient.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new CommonDialog(getActivity(), 3);
            payDialog.setListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onPrimaryClick() {
                    // A short balance sends the user to recharge and closes the dialog. Otherwise
                    // the dialog stays open while the resend runs, and the resend callbacks close
                    // it.
                    if (balanceInsufficient) {
                        Intent intent = new Intent(getActivity(), NewRechargeActivity.class);
                        startActivity(intent);
                        payDialog.dismiss();
                    } else {
                        resendSms();
                    }
                }

                @Override
                public void onSecondaryClick() {
                    // Opens the SMS package purchase screen and closes the dialog.
                    startActivity(new Intent(getActivity(), BuySMSPacketAct.class));
                    payDialog.dismiss();
                }
            });
        }
        payDialog.setMessage("支付金额：" + amount + "元").setSubMessage("    原价：" + originalPrice + "元    ").setSubMessageVisibility(View.VISIBLE).updateViews();
        if (balanceInsufficient) {
            payDialog.setPrimaryText("账户充值").setHeader("短信重发（余额不足）");
        } else {
            payDialog.setPrimaryText("确认支付").setHeader("短信重发（余额支付）");
        }
        payDialog.show();
    }

    /**
     * Parses a search response into posts, then groups them into rows. The top list may be an
     * array of host nodes or a single host, and each host's list may be an array of packages or a
     * single package, so four paths copy the host fields onto each package.
     */
    private void buildPostList(XmlNodeData xmlNodeData) {
        lastHostId = "";
        posts.clear();
        accountPosts.clear();
        // Stored for the pay dialog, which reads these when a resend is started.
        amount = TextFormatUtil.formatMoney(xmlNodeData.getText("smsAmt"));
        originalPrice = TextFormatUtil.formatMoney(xmlNodeData.getText("smsAmtCost"));
        Object object = xmlNodeData.get("list");
        if (object != null) {

            if (object instanceof XmlNodeArray) {
                XmlNodeArray hostNodes = ((XmlNodeArray) object);
                for (int i = 0; i < hostNodes.size(); i++) {
                    XmlNodeData map = hostNodes.getNode(i);
                    if (map instanceof XmlNodeData) {
                        object = map.get("list");
                        if (object instanceof XmlNodeArray) {
                            XmlNodeArray packageNodes = (XmlNodeArray) object;
                            for (int j = 0; j < packageNodes.size(); j++) {
                                PostModel postModel = PostModel.parseWithMap(packageNodes.getNode(j));
                                postModel.areaNm = map.getText("areaNm");
                                postModel.hostAddr = map.getText("hostAddr");
                                postModel.hostId = map.getText("hostId");
                                // count is the number of packages under the host: 3 for a
                                // three-package array, and 1 when the host holds a single package
                                // node.
                                postModel.count = packageNodes.size();
                                // The send count comes from local storage keyed by postNo, not
                                // from the response.
                                postModel.account = ReadStateStore.getCount(postModel.postNo);
                                posts.add(postModel);
                            }

                        } else {
                            // A host list that is not an array is parsed as one package.
                            PostModel postModel = PostModel.parseWithMap((XmlNodeData) object);
                            postModel.areaNm = map.getText("areaNm");
                            postModel.hostAddr = map.getText("hostAddr");
                            postModel.hostId = map.getText("hostId");
                            postModel.account = ReadStateStore.getCount(postModel.postNo);
                            postModel.count = 1;
                            posts.add(postModel);
                        }
                    }
                }
            } else {
                // A top list that is not an array is parsed as one host node.
                XmlNodeData map = (XmlNodeData) object;
                object = map.get("list");
                if (object instanceof XmlNodeArray) {
                    XmlNodeArray packageNodes = (XmlNodeArray) object;
                    for (int j = 0; j < packageNodes.size(); j++) {
                        PostModel postModel = PostModel.parseWithMap(packageNodes.getNode(j));
                        postModel.areaNm = map.getText("areaNm");
                        postModel.hostAddr = map.getText("hostAddr");
                        postModel.hostId = map.getText("hostId");
                        postModel.count = packageNodes.size();
                        postModel.account = ReadStateStore.getCount(postModel.postNo);
                        posts.add(postModel);
                    }

                } else {
                    PostModel postModel = PostModel.parseWithMap((XmlNodeData) object);
                    postModel.areaNm = map.getText("areaNm");
                    postModel.hostAddr = map.getText("hostAddr");
                    postModel.hostId = map.getText("hostId");
                    postModel.account = ReadStateStore.getCount(postModel.postNo);
                    postModel.count = 1;
                    posts.add(postModel);
                }
            }

        }

        // A header row is added before the first package of each host
        for (int i = 0; i < posts.size(); i++) {
            // Grouping compares each package only with the previous one. Hosts A, A, B give header
            // A, A, A, header B, B, and a host whose packages are not adjacent gets a second
            // header.
            PostModel postModel = posts.get(i);
            // Each new result set starts with all hosts expanded.
            postModel.packageVisibility = true;
            if (!postModel.hostId.equals(lastHostId)) {
                lastHostId = postModel.hostId;
                accountPosts.add(new AccountPostMdoel(1, postModel));
                accountPosts.add(new AccountPostMdoel(2, postModel));
            } else {
                lastHostId = postModel.hostId;
                accountPosts.add(new AccountPostMdoel(2, postModel));
            }
        }
        adapter.setItems(accountPosts);
    }

    /**
     * Acts only on CALL_PHONE. The dialog is built once, and each grant rewrites its message with
     * the current phone and shows it.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onPermissionGranted(String[] arr) {
        for (String permission : arr) {
            if (!Manifest.permission.CALL_PHONE.equals(permission)) continue;
            if (dialog == null) {
                dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog);
                dialog.setContentView(R.layout.dialog_default_layout);
                TextView textView = (TextView) dialog.findViewById(R.id.title);
                textView.setText("即将进行通话");
                textView.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // ACTION_CALL dials directly without a dialer prompt, which is why the
                        // permission grant must come first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                // The entry animation starts only when the dialog is first built, not on later
                // shows.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.my_animation);
                dialog.findViewById(R.id.content_view).startAnimation(anim);
            }
            TextView textView = (TextView) dialog.findViewById(R.id.message);
            textView.setText("确认是否与收件人" + phone + "进行通话");
            dialog.show();
            break;
        }
    }

    /**
     * Uses the generic rationale unless CALL_PHONE is among the denied permissions. In that case
     * the formatted string names calling and the app, and PermissionHelper shows the result.
     */
    @Override
    public void onPermissionDenied(String[] arr) {
        String rationale = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (String permission : arr) {
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                rationale = getString(R.string.permission_show_message, "拨打", getString(R.string.app_name), "电话");
                break;
            }
        }
        permissionHelper.showRationale(rationale, arr);
    }

    /**
     * Chooses the message the same way as onPermissionDenied, but hands it to showSettingsPrompt
     * instead of showRationale.
     */
    @Override
    public void onPermissionNeverAskAgain(String[] arr) {
        String rationale = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        for (String permission : arr) {
            if (Manifest.permission.CALL_PHONE.equals(permission)) {
                rationale = getString(R.string.permission_show_message, "拨打", getString(R.string.app_name), "电话");
                break;
            }
        }
        permissionHelper.showSettingsPrompt(rationale, arr);
    }

    @Override
    public void onRationaleRequired(String[] arr) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_packet_q, container, false);
        initViews(view);
        return view;
    }

    /**
     * Re-reads the input and searches again each time the fragment is shown, so results and send
     * counts refresh; a blank input just clears the lists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            keyword = searchInput.getText().toString().trim();
            searchPackets();
        }
    }

}
