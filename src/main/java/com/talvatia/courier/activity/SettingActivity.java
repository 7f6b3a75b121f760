/*
 * Builds the settings screen: initContent binds each row and makes this activity the single click
 * listener, and onClick dispatches on the clicked view's id. Most rows only fill one shared Intent
 * with a target class plus "_url"/"_title" extras, and that Intent is started at the end only if a
 * class was set. Logout instead clears the session and goes to login. The version row posts a
 * request whose reply comes back through onRequestSuccess and on to checkUpdate. The lookups in
 * initContent find these views only once onCreate has set activity_setting as the content view.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.umeng.analytics.MobclickAgent;

import app.config.AppConfig;
import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DeviceUtil;
import app.util.PreferenceUtils;

import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views are assigned in initContent and stay null until it has run.
     */
    public TextView loginOutTv;
    public RelativeLayout versionUpdateLayout;
    public RelativeLayout feedBackLayout;
    public RelativeLayout helpLayout;
    public RelativeLayout aboutLayout;

    /**
     * Returning true opts this screen into the base class's permission helper; the rationale
     * callback below passes its permissions on to permissionHelper.
     */
    @Override
    public boolean needsPermissionHelper() {

        return true;
    }

    @Override
    public void onPermissionDenied(String[] perms) {
        super.onPermissionDenied(perms);
        // Denied permissions are left to the base handling and are not requested again here.
    }

    @Override
    public void onRationaleRequired(String[] perms) {
        super.onRationaleRequired(perms);
        // When a rationale is required, the permissions go back to the helper for processing.
        permissionHelper.requestPermissionsIfAttached(perms);
    }

    @Override
    public void initContent() {
        setTitle("设置");
        setLeftVisible(true);
        loginOutTv = (TextView) findViewById(R.id.loginOut_tv);
        versionUpdateLayout = (RelativeLayout) findViewById(R.id.versionUpdate_rl);
        feedBackLayout = (RelativeLayout) findViewById(R.id.feedBack_rl);
        helpLayout = (RelativeLayout) findViewById(R.id.help_rl);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_rl);

        loginOutTv.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    /**
     * The uri is not checked, so any successful reply reaching this callback is handed to
     * checkUpdate as a version-check result.
     */
    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        checkUpdate(data, true);
    }

    @Override
    public void onClick(View view) {
        // One Intent serves every branch. Branches that never call setClass leave its component
        // null, so the check after the switch starts nothing; that covers logout, the version
        // check and any unmatched id.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.loginOut_tv:
                // The logged-in flag and the user's loginId are cleared before the analytics
                // sign-off and event log. Finishing this screen afterwards means back from login
                // does not return to settings.
                Session.setLoggedIn(false);
                Session.getUser().loginId = null;
                MobclickAgent.onProfileSignOff();
                ActionLogger.logEvent("B0036", null);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.versionUpdate_rl:
                // The request carries client "0" and the installed version code as a string, so
                // versionCode 42 is sent as "42". This activity is the callback, so the reply
                // arrives in onRequestSuccess.
                HashMap params = ApiClient.newParams();
                params.put("client", "0");
                params.put("ver", "" + DeviceUtil.versionCode);
                ApiClient.postXml(HttpUri.VERSION_UPDATE, params, this);
                break;
            case R.id.feedBack_rl:
                intent.setClass(this, UserFeedBackActivity.class);
                break;
            case R.id.about_rl:
                // About and agreement pages are built by appending a path to AppConfig.serverUrl
                // and passing the result as the "_url" extra.
                intent.putExtra("_url", AppConfig.serverUrl + "/about.html");
                intent.setClass(this, AboutActivity.class);
                break;
            case R.id.service_agreement:
                intent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
                intent.putExtra("_title", "收件宝快递存取服务协议");
                intent.setClass(this, WebViewActivity.class);
                break;
            case R.id.privacy_policy:
                intent.putExtra("_url", "https://docs.example/sys/ds/o2oh5/sjbProtocol/kdyPrivacy.html");
                intent.putExtra("_title", "星达快递员隐私政策");
                intent.setClass(this, WebViewActivity.class);
                break;
            case R.id.help_rl:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("_title", "帮助");
                // The help address is whatever was last stored in preferences under "_help_url",
                // not a fixed path.
                intent.putExtra("_url", PreferenceUtils.getString(this, "_help_url"));
                break;
        }

        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
