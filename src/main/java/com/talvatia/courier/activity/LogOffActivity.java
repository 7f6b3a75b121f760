/*
 * Shows the account-cancellation checklist and lets the courier continue to identity recognition
 * only when every condition passes. On each resume it posts a CHECK_SIGNOUT request, and
 * onRequestSuccess writes four numbered status lines, colours them, and shows or hides one icon
 * per condition. The click handler then reads those icon visibilities, plus the agreement
 * checkbox, to decide whether to open RecognizeActivity. The phone-support tip starts a CALL_PHONE
 * permission request whose callbacks lead to a direct call. Two static verification flags are
 * passed on as extras and reset when the screen is destroyed.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.Logger;

import java.util.HashMap;

/**
 * 注销账号界面
 */
public class LogOffActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 需要动态授权(敏感权限)的名称
     */
    public static final String[] permissionNames = {"拨号", "电话"};
    /**
     * Must be ticked before the cancel button proceeds, and it is checked last, after the four
     * status icons.
     */
    public CheckBox agreeCheckBox;
    /*账号状态文本*/
    public TextView accountStateText;
    /*余额状态文本*/
    public TextView balanceStateText;
    /*承包箱格状态文本*/
    public TextView boxStateText;
    /*未取件包裹状态文本*/
    public TextView packageStateText;
    /*账号状态图标*/
    public ImageView accountIcon;
    /*余额图标*/
    public ImageView balanceIcon;
    /*包箱状态图标*/
    public ImageView boxIcon;
    /*包裹状态图标*/
    public ImageView packageIcon;
    /*查看欠款详情视图*/
    public TextView balanceDetailView;
    /**
     * 未取件包裹提示文本
     */
    public TextView packageOutText;
    /**
     * Hidden after each successful status query and shown again if any of the four conditions
     * fails; tapping it starts the call-permission flow.
     */
    public TextView tipsText;

    /**
     * 是否人脸识别成功
     */
    public static boolean faceVerified;
    /**
     * 是否手机号验证
     */
    public static boolean phoneVerified;

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("注销账号");
        this.accountStateText = (TextView) findViewById(R.id.accountStateTv);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
        this.tipsText = (TextView) findViewById(R.id.tipsTv);
        balanceStateText = (TextView) findViewById(R.id.balanceStateTv);
        boxStateText = (TextView) findViewById(R.id.boxStateTv);
        packageStateText = (TextView) findViewById(R.id.packageStateTv);
        accountIcon = (ImageView) findViewById(R.id.accountIv);
        balanceIcon = (ImageView) findViewById(R.id.balanceIv);
        packageOutText = findViewById(R.id.packageOutTv);
        boxIcon = (ImageView) findViewById(R.id.boxIv);
        packageIcon = (ImageView) findViewById(R.id.packageIv);
        balanceDetailView = findViewById(R.id.qfTv);
        // Taps on the views registered below all go to onClick, which dispatches on the view id.
        balanceDetailView.setOnClickListener(this);
        this.tipsText.setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.zhuxiaoBtn).setOnClickListener(this);
        // Runs once here, so the tip text is styled before the first status response can toggle
        // its visibility.
        buildTipsText();

    }

    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches and is started only by those that set a target
        // class; the tip branch never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.qfTv:
                //查看余额详情
                intent.setClass(this, BuBanlanceActivity.class);
                startActivity(intent);
                break;
            case R.id.zhuxiaoBtn:
                // 点击注销按钮
                if (checkCancelConditions()) {
                    intent.setClass(this, RecognizeActivity.class);
                    // The static verification flags are copied into the extras at click time, so
                    // the next screen gets their current values.
                    intent.putExtra("isAgree", true);
                    intent.putExtra("isFaceSuc", faceVerified);
                    intent.putExtra("isPhoneSuc", phoneVerified);
                    startActivity(intent);
                }
                break;
            case R.id.tipsTv:
                // Nothing is dialled here; the call is placed only from onPermissionGranted.
                permissionHelper.requestPermission(Manifest.permission.CALL_PHONE);
                break;
            case R.id.service_agreement:
                intent.putExtra("_url", "https://static.courier.example/protocol/kdyCancellationAgreement.html");
                intent.putExtra("_title", "注销须知");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提醒文本视图
     */
    private void buildTipsText() {
        try {
            // The 19-character lead sentence fills indices 0–18, which the span offsets below
            // depend on.
            String mess = "账号解除冻结、余额清零、解除承包可拨打";
            SpannableStringBuilder builder = new SpannableStringBuilder(mess);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.home_black)), 0, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append("55501");
            // Appending the 5-digit hotline moves the length from 19 to 24, so this blue span
            // covers indices 19–23.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.home_blue)), 19, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append("客服热线协助操作");
            // The tail starts at index 24 (19 + 5); changing either earlier string means
            // recomputing both offsets.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.home_black)), 24, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            this.tipsText.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
            // If styling throws, the same three pieces are shown as unstyled text, so the tip is
            // never left empty.
            String mess = "账号解除冻结、余额清零、解除承包可拨打" + "55501" + "客服热线协助操作";
            this.tipsText.setText(mess);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are static and outlive the instance, so they are cleared here and a later
        // instance starts unverified.
        faceVerified = false;
        phoneVerified = false;
    }

    /**
     * 检查注销条件
     *
     * @return 条件是否满足，true - 满足
     */
    private boolean checkCancelConditions() {
        // Icon visibility is the only record of each condition, set in onRequestSuccess; before a
        // response arrives, it is whatever the layout gives. Checks run in order, and only the
        // first failing one shows a toast.
        if (accountIcon.getVisibility() != View.VISIBLE) {
            showToast("账号当前状态异常");
            return false;
        }
        if (balanceIcon.getVisibility() != View.VISIBLE) {
            showToast("账号充值余额异常");
            return false;
        }
        if (boxIcon.getVisibility() != View.VISIBLE) {
            showToast("账号当前有承包箱格");
            return false;
        }
        if (packageIcon.getVisibility() != View.VISIBLE) {
            showToast("账号当前有未取件的包裹");
            return false;
        }
        // The agreement is checked after the four conditions, so an unticked box is reported only
        // once those pass.
        if (!this.agreeCheckBox.isChecked()) {
            showToast("请先阅读并同意注销须知，并勾选");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 查询注销条件
        HashMap<String, String> requestParams = ApiClient.newParams();
        // The query is sent on every resume, so the statuses refresh after returning from screens
        // such as the balance details.
        ApiClient.postXml(HttpUri.CHECK_SIGNOUT, requestParams, this);
    }

    @SuppressLint("MissingPermission")
    private void callCustomerService() {
        // ACTION_CALL dials without user confirmation and needs CALL_PHONE; this method is reached
        // only from the grant callback, which is why the lint check is suppressed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "55501"));
        startActivity(intent);
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorCode, String errorMessage, XmlNodeData data) {
        super.onRequestFailure(httpUri, errorCode, errorMessage, data);
        // Only CHECK_SIGNOUT is handled; the server message is shown and the icons keep their
        // previous state.
        switch (httpUri) {
            case CHECK_SIGNOUT:
                showToast(errorMessage);
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        switch (httpUri) {
            case CHECK_SIGNOUT:
                // Each *St field means the condition is met only when it equals "1"; any other
                // value, including a missing tag, takes the failure branch.
                String userSt = data.getText("userSt");
                String balanceSt = data.getText("balanceSt");
                String contractSt = data.getText("contractSt");
                String untakePkgSt = data.getText("unTakePkgSt");
                String userStDes = data.getText("userStDesc");
                String balanceStDes = data.getText("balanceStDesc");
                String contractStDes = data.getText("contractStDesc");
                String untakePkgStDes = data.getText("unTakePkgStDesc");
                // The numbers 1–4 match the order in which checkCancelConditions tests the icons.
                accountStateText.setText("1." + userStDes);
                balanceStateText.setText("2." + balanceStDes);
                boxStateText.setText("3." + contractStDes);
                packageStateText.setText("4." + untakePkgStDes);
                // The tip is hidden first and each failing branch shows it again. For example,
                // with userSt "1", balanceSt "0", and the rest "1", only the balance branch
                // re-shows it.
                tipsText.setVisibility(View.GONE);
                if ("1".equals(userSt)) {
                    accountIcon.setVisibility(View.VISIBLE);
                    accountStateText.setTextColor(getResources().getColor(R.color.home_black));
                } else {
                    accountIcon.setVisibility(View.GONE);
                    accountStateText.setTextColor(getResources().getColor(R.color.red));
                    tipsText.setVisibility(View.VISIBLE);
                }
                if ("1".equals(balanceSt)) {
                    balanceIcon.setVisibility(View.VISIBLE);
                    balanceStateText.setTextColor(getResources().getColor(R.color.home_black));
                    balanceDetailView.setVisibility(View.GONE);
                } else {
                    balanceIcon.setVisibility(View.GONE);
                    balanceStateText.setTextColor(getResources().getColor(R.color.red));
                    // Among balance failures, only "0" reveals the arrears-detail link, so a
                    // status like "2" is red with no link.
                    if ("0".equals(balanceSt)) {
                        //有欠款
                        balanceDetailView.setVisibility(View.VISIBLE);
                    } else {
                        //其他异常状态
                        balanceDetailView.setVisibility(View.GONE);
                    }
                    tipsText.setVisibility(View.VISIBLE);
                }
                if ("1".equals(contractSt)) {
                    boxIcon.setVisibility(View.VISIBLE);
                    boxStateText.setTextColor(getResources().getColor(R.color.home_black));
                } else {
                    boxIcon.setVisibility(View.GONE);
                    boxStateText.setTextColor(getResources().getColor(R.color.red));
                    tipsText.setVisibility(View.VISIBLE);
                }
                if ("1".equals(untakePkgSt)) {
                    packageIcon.setVisibility(View.VISIBLE);
                    packageOutText.setVisibility(View.GONE);
                    packageStateText.setTextColor(getResources().getColor(R.color.home_black));
                } else {
                    packageIcon.setVisibility(View.GONE);
                    packageOutText.setVisibility(View.VISIBLE);
                    packageStateText.setTextColor(getResources().getColor(R.color.red));
                    tipsText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 授权成功，拨打客服电话
     *
     * @param grantedPermission 已授权的权限
     */
    @Override
    public void onPermissionGranted(String[] grantedPermission) {
        // Every granted result leads to dialling; the granted array is not inspected.
        callCustomerService();
    }

    /**
     * 显示权限申请说明
     *
     * @param deniedPermissions 需要说明的权限
     */
    @Override
    public void onRationaleRequired(String[] deniedPermissions) {
        // The two permission labels and the app name fill the resource's format arguments in that
        // order; the never-ask prompt below uses the same order.
        String mess = getString(R.string.permission_show_message, permissionNames[0], getString(R.string.app_name), permissionNames[1]);
        permissionHelper.showRationale(mess, deniedPermissions);
    }

    /**
     * 权限被拒绝并且选择不再提示
     *
     * @param neverAskDeniedPermissions 永远被拒绝的权限
     */
    @Override
    public void onPermissionNeverAskAgain(String[] neverAskDeniedPermissions) {
        String mess = getString(R.string.permission_neverask_message, permissionNames[0], getString(R.string.app_name), permissionNames[1]);
        permissionHelper.showSettingsPrompt(mess, neverAskDeniedPermissions);
    }

    /**
     * 权限申请被拒绝回调
     *
     * @param deniedPermission 授权被拒绝的权限
     */
    @Override
    public void onPermissionDenied(String[] deniedPermission) {
        Logger.debug("TAG", "用户拒绝了电话授权");
    }
}
