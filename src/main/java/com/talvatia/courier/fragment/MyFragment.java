/*
 * Builds the account page inside the tab host: it shows the user's name, masked phone number,
 * balances and real-name verification state, and offers a menu list and a set of shortcut views
 * that open other screens. initView binds the views, registers the fragment as the host activity's
 * balance listener and fills the menu, while onStart and onResume refresh the verification label
 * and send status queries. Server replies return through onRequestSuccess and onRequestFailure,
 * which write the verification state into Session, open the phone-change screens or send the user
 * back to login. Balance and verification come from Session, so the labels show whatever was last
 * stored there.
 */
package com.talvatia.courier.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.CustomApplication;
import app.fragment.BaseFragment;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ConsigneeMarkManagerActivity;
import com.talvatia.courier.activity.ContractListActivity;
import com.talvatia.courier.activity.FeedbackListActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MessageManagerActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.activity.RechargeListActivity;
import com.talvatia.courier.activity.RightsAndInterestsAct;
import com.talvatia.courier.activity.SettingActivity;
import com.talvatia.courier.activity.SubAccountManagerActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.UpdatePhoneNumberActivity;
import com.talvatia.courier.activity.UserComfirmActivity;
import com.talvatia.courier.activity.UserInfoActivity;
import com.talvatia.courier.activity.accountManager.view.ModifyCellPhoneAct;
import com.talvatia.courier.activity.smsPacket.view.MySMSPacketAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.umeng.analytics.MobclickAgent;

import app.config.Session;
import app.network.ApiClient;
import app.util.TextFormatUtil;
import app.util.PreferenceUtils;
import app.util.ActionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MyFragment extends BaseFragment implements View.OnClickListener, TabMenuActivity.OnBalanceUpdateListener {

    /**
     * View fields are null until initView runs, so code that can run earlier has to check them
     * first.
     */
    public TextView settingTv;
    public TextView messageTv;
    public TextView realNameTv;
    public TextView balanceTv;
    public TextView marketingBalanceTv;
    public TextView authTipsTv;
    public RecyclerView settingRecycler;

    /**
     * Menu labels in display order; the adapter keeps this same list, and its click handler
     * matches these exact strings.
     */
    public ArrayList<String> arrayList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_new;
    }

    @Override
    public String getPageName() {
        return "我";
    }

    /**
     * 更新余额
     */
    private void refreshBalance() {
        // onBalanceUpdated can be called before the layout is bound, so a null balance view means
        // there is nothing to refresh yet.
        if (balanceTv != null) {
            try {
                // Each amount is turned into a string by concatenation, formatted, and given the 元
                // suffix. Any exception, such as from reading the Session user, is printed and
                // leaves both labels as they were.
                balanceTv.setText(String.format("%s元", TextFormatUtil.formatAmount("" + Session.getUser().rawBalance)));
                marketingBalanceTv.setText(String.format("%s元", TextFormatUtil.formatAmount("" + Session.getUser().marketingBalance)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 刷新认证状态
     */
    private void refreshAuthState() {
        // Colour and clickability are reset before the branch, so the authenticated and
        // under-review states always end white and not clickable, even if an earlier call had set
        // the orange clickable look.
        realNameTv.setTextColor(getResources().getColor(R.color.white));
        realNameTv.setClickable(false);
        if (Session.isAuthenticated()) {
            // 认证成功
            realNameTv.setText("已认证");
        } else if (Session.isUnderReview()) {
            // 审核中
            realNameTv.setText("审核中");
        } else {
            // Only this last state invites a tap, and onClick opens the verification screen only
            // when Session.needsVerification() is true.
            realNameTv.setText("实名认证");
            realNameTv.setClickable(true);
            realNameTv.setTextColor(Color.parseColor("#FF6633"));
        }
    }

    /*
     * 用户信息查询
     */
    private void queryAuthStatus() {
        // 查询
        HashMap<String, String> parmas = ApiClient.newParams();
        // The reply arrives in onRequestSuccess as USER_COMFIRM, which stores the state and calls
        // refreshAuthState again.
        ApiClient.request(HttpUri.USER_COMFIRM, parmas, this, false);
    }

    /**
     * Called by TabMenuActivity once this fragment has registered itself in initView.
     */
    @Override
    public void onBalanceUpdated() {
        // 刷新余额
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the cases. A case either fills in its target and falls through
        // to the resolve check below, starts its own activity, sends a request, or returns.
        final Intent intent = new Intent();
        switch (v.getId()) {
            // 消息
            case R.id.messageTv:
                startActivity(new Intent(Objects.requireNonNull(getActivity()), MessageManagerActivity.class));
                break;
            // 充值
            case R.id.recharge_btn:
                MobclickAgent.onEvent(getContext(), getString(R.string.chongzhi));
                intent.setClass(Objects.requireNonNull(getActivity()), NewRechargeActivity.class);
                ActionLogger.logEvent("B0005", null);
                break;
            // 设置
            case R.id.settingTv:
                startActivity(new Intent(Objects.requireNonNull(getActivity()), SettingActivity.class));
                break;
            // 短信包管理
            case R.id.smsPacketTv:
                intent.setClass(Objects.requireNonNull(getActivity()), MySMSPacketAct.class);
                break;
            // 账单管理
            case R.id.tradeTv:
                ActionLogger.logEvent("B0043",null);
                intent.setClass(Objects.requireNonNull(getActivity()), RechargeListActivity.class);
                break;
            // 用户信息
            case R.id.userInfo_rl:
                intent.setClass(Objects.requireNonNull(getActivity()), UserInfoActivity.class);
                break;
            // 预定箱格管理
            case R.id.myOrderTv:
                MobclickAgent.onEvent(getContext(), getString(R.string.yudingjilu));
                ActionLogger.logEvent("B0041",null);
                intent.setClass(Objects.requireNonNull(getActivity()), MyOrderListActivity.class);
                break;
            // 承包箱格管理
            case R.id.myContractTv:
                MobclickAgent.onEvent(getContext(), getString(R.string.chengbaojilu));
                ActionLogger.logEvent("B0042",null);
                intent.setClass(Objects.requireNonNull(getActivity()), ContractListActivity.class);
                break;
            // 意见反馈
            case R.id.feedbackTv:
                ActionLogger.logEvent("B0044",null);
                intent.setClass(Objects.requireNonNull(getActivity()), FeedbackListActivity.class);
                break;
            // 禁投用户管理
            case R.id.consigneeMarkTv:
                ActionLogger.logEvent("B0045",null);
                intent.setClass(Objects.requireNonNull(getActivity()), ConsigneeMarkManagerActivity.class);
                break;


            case R.id.kefuTv:
                ActionLogger.logEvent("E0006",null);
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:555-0199"));
                break;

            // 实名认证
            case R.id.realyName_tv:
                // When no verification is needed, the method returns at once, so the resolve check
                // never runs and nothing is opened.
                if (Session.needsVerification()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserComfirmActivity.class);
                    break;
                }
                return;
            // 修改手机号码
            case R.id.modifyPhone_img:
                // No target is set here. The screen to open is chosen in the UPDATE_PHONE success
                // or failure callback.
                HashMap<String, String> params = ApiClient.newParams();
                ApiClient.postXml(HttpUri.UPDATE_PHONE, params, this);
                break;
            case R.id.rightsAndInterestsTv:
                ActionLogger.logEvent("Q0001",null);
                intent.setClass(Objects.requireNonNull(getActivity()), RightsAndInterestsAct.class);
                break;
            case R.id.accountManager:
                intent.setClass(Objects.requireNonNull(getActivity()), SubAccountManagerActivity.class);
                break;
            default:
                break;
        }
        // The intent is launched only when the package manager resolves an activity for it, so a
        // case that did not fill in the intent starts nothing here.
        PackageManager pm = Objects.requireNonNull(getActivity()).getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resolveInfo) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // 前台判断认证
        super.onResume();

        // The verification query is skipped while the fragment is hidden behind another tab. The
        // validation-status request below is sent on every resume.
        if (!isHidden()) {
            queryAuthStatus();
        }
        // 获取开关验证码状态
        HashMap<String, String> params = ApiClient.newParams();
        ApiClient.postXml(HttpUri.GET_VAID_USER, params, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws the label from the Session state already stored, before the fresh query started in
        // onResume returns.
        refreshAuthState();
    }

    @Override
    public void initView() {
        // The cast assumes the host is a TabMenuActivity, since the balance callback interface is
        // declared there.
        if (getActivity() != null) {
            ((TabMenuActivity) getActivity()).setBalanceListener(this);
        }
        authTipsTv = (TextView) findView(R.id.authTipsTv);
        TextView userName_tv = (TextView) findView(R.id.userName_tv);
        TextView userPhone_tv = (TextView) findView(R.id.userPhone_tv);
        TextView ccyTv = (TextView) findView(R.id.ccyNm_tv);
        realNameTv = (TextView) findView(R.id.realyName_tv);
        balanceTv = (TextView) findView(R.id.userBanlance_tv);
        marketingBalanceTv = (TextView) findView(R.id.marketingBalance_tv);
        messageTv = (TextView) findView(R.id.messageTv);
        settingTv = (TextView) findView(R.id.settingTv);
        settingRecycler = (RecyclerView) findView(R.id.rcy_set);
        TextView rechargeBtn = (TextView) findView(R.id.recharge_btn);
        findView(R.id.userInfo_rl).setOnClickListener(this);
        realNameTv.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        findView(R.id.tradeTv).setOnClickListener(this);
        findView(R.id.myOrderTv).setOnClickListener(this);
        findView(R.id.myContractTv).setOnClickListener(this);
        findView(R.id.feedbackTv).setOnClickListener(this);
        findView(R.id.consigneeMarkTv).setOnClickListener(this);
        findView(R.id.modifyPhone_img).setOnClickListener(this);
        findView(R.id.smsPacketTv).setOnClickListener(this);
        findView(R.id.settingTv).setOnClickListener(this);
        findView(R.id.messageTv).setOnClickListener(this);
        findView(R.id.accountManager).setOnClickListener(this);

        // Any exception here skips the rest of the block, including the balance refresh, and is
        // swallowed without a log.
        try {
            // The in-memory user name comes first; when it is empty, the value saved under the
            // "_userNm" preference key is shown instead.
            userName_tv.setText(TextUtils.isEmpty(Session.getUser().userNm) ?
                    PreferenceUtils.getString(getActivity(), "_userNm") : Session.getUser().userNm);
            String phone = TextUtils.isEmpty(Session.getUser().loginId) ?
                    PreferenceUtils.getString(getActivity(), "_loginId") : Session.getUser().loginId;
            // 长号码只显示后四位
            if (phone.length() > 10) {
                // For example, "12345678901" has 11 characters and becomes "*******8901". A value
                // of 10 characters or fewer is shown unchanged.
                phone = "*******" + phone.substring(phone.length() - 4, phone.length());
            }
            userPhone_tv.setText(phone);
            refreshBalance();
        } catch (Exception e) {
        }

        arrayList.add("预订箱格管理");
        arrayList.add("承包箱格管理");
        arrayList.add("短信包管理");
        arrayList.add("禁投用户管理");
        arrayList.add("子账号管理");
        arrayList.add("账单管理");
        arrayList.add("通知消息");
        arrayList.add("问题反馈");
        arrayList.add("设置");
        // The adapter gets the same list object, so later changes to arrayList appear only after
        // the adapter is notified.
        MenuAdapter menuAdapter = new MenuAdapter(arrayList, getContext());
        settingRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        settingRecycler.setAdapter(menuAdapter);

    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData xmlNode) {
        // Every failure first closes the progress indicator, whichever request it belongs to.
        dismissProgress();
        // 重新登录
        if ("5348".equals(code)) {
            Context context = getContext();
            if (context == null) {
                // 无界面上下文时用 Application 启动登录页
                context = CustomApplication.getInstance();
                Intent intent = new Intent(context, LoginActivity.class);
                // The application is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
                // start an activity from it. CLEAR_TOP removes any copy of the login screen
                // already on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
            // Set after the login screen is started, and the method returns so that no other
            // failure handling runs.
            Session.setLoggedIn(false);
            return;
        }

        // Phone-change failures are acted on only while the activity is alive. Failures of other
        // requests get no further handling.
        if (httpUri == HttpUri.UPDATE_PHONE && getActivity() != null && !getActivity().isFinishing()) {
            if ("5103".equals(code)) {
                startActivity(new Intent(getActivity(), UpdatePhoneNumberActivity.class));
            } else {
                showToast(msg);
            }
            return;
        }

    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNode) {
        // The base class handles the reply first, then this fragment acts on it by request type.
        super.onRequestSuccess(httpUri, xmlNode);
        switch (httpUri) {
            // 用户信息查询
            case USER_COMFIRM:
                // Stores the "st" value from the reply as the verification state in Session, then
                // redraws the label from it.
                Session.setConfirmState(xmlNode.getInteger("st"));
                refreshAuthState();
                break;
            // 修改手机号码 回调
            case UPDATE_PHONE:
                // A reply that comes after the activity has gone or is finishing is dropped, so no
                // screen opens from a dead context.
                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                startActivity(new Intent(getActivity(), ModifyCellPhoneAct.class));
                break;
            // 开关短信验证码状态
            case GET_VAID_USER: {
                String vaidStatus = xmlNode.getText("validMsg");
                String validHitStr = xmlNode.getText("validHintMsg");
                TextUtils.isEmpty(vaidStatus);
                break;
            }
            default:
        }
    }

    /**
     * Holds one menu row: its label and the divider under it.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView tipsTv;
        public View lineView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsTv = itemView.findViewById(R.id.tv_tips);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Turns the label list into rows and dispatches taps by label text, so a label changed here
     * must also change in the switch below.
     */
    public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        public ArrayList<String> lists;
        public Context context;


        public MenuAdapter(ArrayList<String> arrayList, Context context) {
            this.lists = arrayList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            final String label = lists.get(position);
            holder.tipsTv.setText(label);
            holder.tipsTv.setOnClickListener(v -> {
                Intent intent = new Intent();
                // Labels that match no case leave the intent empty, and the resolve check decides
                // whether anything starts.
                switch (label) {
                    case "预订箱格管理":
                        MobclickAgent.onEvent(getContext(), getString(R.string.yudingjilu));
                        ActionLogger.logEvent("B0041", null);
                        intent.setClass(Objects.requireNonNull(getActivity()), MyOrderListActivity.class);
                        break;
                    case "承包箱格管理":
                        MobclickAgent.onEvent(getContext(), getString(R.string.chengbaojilu));
                        ActionLogger.logEvent("B0042", null);
                        intent.setClass(Objects.requireNonNull(getActivity()), ContractListActivity.class);
                        break;
                    case "短信包管理":
                        intent.setClass(Objects.requireNonNull(getActivity()), MySMSPacketAct.class);
                        break;
                    case "禁投用户管理":
                        ActionLogger.logEvent("B0045", null);
                        intent.setClass(Objects.requireNonNull(getActivity()), ConsigneeMarkManagerActivity.class);
                        break;
                    case "子账号管理":
                        intent.setClass(Objects.requireNonNull(getActivity()), SubAccountManagerActivity.class);
                        break;
                    case "账单管理":
                        ActionLogger.logEvent("B0043",null);
                        intent.setClass(Objects.requireNonNull(getActivity()), RechargeListActivity.class);
                        break;
                    case "通知消息":
                        startActivity(new Intent(Objects.requireNonNull(getActivity()), MessageManagerActivity.class));
                        break;
                    case "问题反馈":
                        ActionLogger.logEvent("B0044",null);
                        intent.setClass(Objects.requireNonNull(getActivity()), FeedbackListActivity.class);
                        break;
                    case "设置":
                        startActivity(new Intent(Objects.requireNonNull(getActivity()), SettingActivity.class));
                        break;
                }
                // As in onClick, the shared intent is launched only when an activity resolves for
                // it.
                PackageManager pm = Objects.requireNonNull(getActivity()).getPackageManager();
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (null != resolveInfo) {
                    getActivity().startActivity(intent);
                }
            });
            // The divider is hidden under the settings row, the last label in the list. If the
            // list order changes, this check must change with it.
            if (label.equals("设置")) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so its root does not get layout parameters from
            // the RecyclerView.
            return new MenuViewHolder(View.inflate(context, R.layout.myfragment_falg, null));
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }


    }

}
