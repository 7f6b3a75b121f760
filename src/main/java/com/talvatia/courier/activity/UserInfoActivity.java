/*
 * Shows the session user's name, phone, ID number and company, and routes taps on the profile
 * rows. The delay and password rows open their screens directly. The phone and ID rows first post
 * UPDATE_PHONE or UPD_ID. On success the next screen is ModifyCellPhoneAct or ModifyIdInfoAct; on
 * failure code "5103" it is UpdatePhoneNumberActivity or UpdateIdActivity. Failure code "5348"
 * opens LoginActivity and marks the session logged out.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.accountManager.view.ModifyCellPhoneAct;
import com.talvatia.courier.activity.accountManager.view.ModifyIdInfoAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public TextView nameView, phoneView, idCardView, companyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
    }

    /**
     * Reads Session only when called, and in this class only initContent calls it, so the fields
     * show values from setup time.
     */
    private void fillUserInfo() {
        nameView.setText(Session.getUser().userNm);
        phoneView.setText(Session.getUser().loginId);
        idCardView.setText(Session.getUser().idNo);
        companyView.setText(Session.getUser().ccyNm);
    }

    @Override
    public void initContent() {
        setTitle("个人信息");
        setLeftVisible(true);

        nameView = findViewById(R.id.name_tv);
        phoneView = findViewById(R.id.PhoneNumber_tv);
        idCardView = findViewById(R.id.idCard_tv);
        companyView = findViewById(R.id.company_tv);

        RelativeLayout phoneRl = findViewById(R.id.PhoneNumber_rl);
        RelativeLayout idCardRl = findViewById(R.id.idCard_rl);
        fillUserInfo();

        phoneRl.setOnClickListener(this);
        findViewById(R.id.delay_rl).setOnClickListener(this);
        findViewById(R.id.updatePsw_rl).setOnClickListener(this);
        idCardRl.setOnClickListener(this);
    }


    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData nodeData) {
        // Handles every failure itself without calling the base implementation, so the progress
        // indicator is dismissed here first.
        dismissProgress();
        if ("5348".equals(code)) {
            startActivity(new Intent(this, LoginActivity.class));
            Session.setLoggedIn(false);
        } else if (tag == HttpUri.UPDATE_PHONE && !isFinishing() && "5103".equals(code)) {
            Intent intentPhone = new Intent(UserInfoActivity.this, UpdatePhoneNumberActivity.class);
            startActivity(intentPhone);
        } else if (tag == HttpUri.UPD_ID && !isFinishing() && "5103".equals(code)) {
            Intent idIntent = new Intent(UserInfoActivity.this, UpdateIdActivity.class);
            startActivity(idIntent);
        } else {
            showToast(msg);
        }
    }

    /**
     * 处理服务器响应返回成功
     *
     * @param tag      请求URI枚举值， 见 {@link HttpUri}
     * @param nodeData 响应XML节点
     */
    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData nodeData) {

        super.onRequestSuccess(tag, nodeData);

        // Only the two pre-check requests are expected here; any other tag does nothing.
        switch (tag) {
            case UPDATE_PHONE:
                startActivity(new Intent(this, ModifyCellPhoneAct.class));
                break;
            case UPD_ID:
                startActivity(new Intent(this, ModifyIdInfoAct.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Starts with no target. The phone and ID rows leave it that way and rely on the network
        // callbacks instead; only the delay and password rows set a class.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.PhoneNumber_rl:
                ApiClient.postXml(HttpUri.UPDATE_PHONE, ApiClient.newParams(), this);
                ActionLogger.logEvent("B0039", null);
                break;
            case R.id.delay_rl:
                ActionLogger.logEvent("B0037", null);
                intent.setClass(this, DelayActivity.class);
                break;

            case R.id.idCard_rl:
                ApiClient.postXml(HttpUri.UPD_ID, ApiClient.newParams(), this);
                ActionLogger.logEvent("B0040", null);
                break;
            case R.id.updatePsw_rl:
                intent.setClass(this, UpdatePwdActivity.class);
                break;
            default:
                break;
        }
        // An intent with no class set resolves to nothing, so only rows that set a target start a
        // screen here.
        if (intent.resolveActivityInfo(getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

}
