/*
 * Screen shown after a delivery step fails, offering a retry and a tap-to-dial service number.
 * When the intent carries a paramModel, retry sends that saved request again; its KDY_SCAN_LOGIN
 * answer opens box selection or a message screen. Without one, the page switches to re-login
 * wording and retry goes back to the locker scan. The service number comes from the intent, else
 * from the host_principal map that saveHostPrincipal fills from scan-login replies, else a fixed
 * default. Both back handlers log out through logout(false).
 */
package com.talvatia.courier.activity.deliver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.activity.SuccessQRCodeLoginActivity;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.model.DeliverModel;
import com.talvatia.courier.model.ReqParamsModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.DesUtils2;
import app.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 包裹投递失败页
 */
public class DeliverFailedAct extends DeliverBaseAct implements View.OnClickListener {
    public Button retryButton;
    public TextView failRemindView;
    public TextView servicePhoneView;
    public String servicePhone;
    /**
     * Null selects the re-login variant: different texts, retry goes to the scan, and the F000x
     * events are logged.
     */
    public ReqParamsModel reqParams;
    public String hostId;
    /**
     * Counts retries of the saved request; the service number row is revealed on the second one.
     */
    public int requestCount;

    @Override
    public void onBackClick() {
        // logout runs first, and the F0008 event is logged only in the re-login variant.
        logout(false);
        if (reqParams == null) {
            ActionLogger.logEvent("F0008", null);
        }
    }

    @Override
    public void onBackPressed() {
        logout(false);
        if (reqParams == null) {
            ActionLogger.logEvent("F0008", null);
        }
    }

    @Override
    public void logout(boolean isLongTimeLogout) {
        // With a deliver session, or with no hostId to log out, the inherited logout is used.
        // Otherwise the intent's host is logged out with no callback, so its answer is ignored and
        // the page leaves at once.
        if (Session.getDeliver() != null || TextUtils.isEmpty(hostId)) {
            super.logout(isLongTimeLogout);
        } else {
            ApiClient.newRequest(HttpUri.KDY_APP_LOGIN_OUT_HOST)
                    .addParam("hostId", hostId)
                    .execute();
            CustomApplication.getInstance().openTabMenu(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deliver_failed);

    }

    @Override
    public void initContent() {
        setTitle("包裹投柜");
        setLeftVisible(true);
        servicePhone = getIntent().getStringExtra("phoneNumber");
        hostId = getIntent().getStringExtra("_HOST_ID");
        reqParams = (ReqParamsModel) getIntent().getSerializableExtra("paramModel");
        // Fallback chain: the intent's number, then the number stored for this hostId, then the
        // fixed default below, so servicePhone is never empty once this method has run.
        if (TextUtils.isEmpty(servicePhone) && !TextUtils.isEmpty(hostId)) {
            Map<String, String> hostPrincipals = PreferenceUtils.getMap(this, "host_principal");
            if (hostPrincipals != null) {
                servicePhone = hostPrincipals.get(hostId);
            }
        }
        if (TextUtils.isEmpty(servicePhone))
            servicePhone = "4000000000";
        retryButton = (Button) findViewById(R.id.retryBtn);
        failRemindView = (TextView) findViewById(R.id.fail_remind_tv);
        servicePhoneView = (TextView) findViewById(R.id.servicePhoneTv);
        SpannableString content = new SpannableString(String.format("点击拨打服务电话：%s", servicePhone));
        // Underlines the whole text so that the line reads as tappable.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        servicePhoneView.setText(content);
        // Re-login variant: there is no saved request to retry, so the texts ask the courier to
        // log in to the locker again.
        if (reqParams == null) {
            failRemindView.setText("网络不太好，请重新登录快递柜");
            retryButton.setText("重试登录快递柜");
        }

        servicePhoneView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.servicePhoneTv:
                if (reqParams == null) {
                    ActionLogger.logEvent("F0007", null);
                }
                // The deliver timer is stopped before the dialer opens; ACTION_DIAL fills in the
                // number and does not place the call.
                stopDeliverTimer();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + servicePhone);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.retryBtn:
                if (reqParams == null) {
                    ActionLogger.logEvent("F0006", null);
                    goToScan();
                } else {
                    ActionLogger.logEvent("C0003", null);
                    retryRequest();
                }
                break;
        }
    }

    private void retryRequest() {
        requestCount++;
        // The check is equal-to, not at-least: the first tap sets requestCount to 1 and leaves the
        // row as laid out, and the second sets 2 and shows it, after which it stays visible.
        if (!TextUtils.isEmpty(servicePhone) && requestCount == 2) {
            servicePhoneView.setVisibility(View.VISIBLE);
        }
        // Sends the saved URI, parameters and dialog flag again with this screen as callback, so
        // the answer arrives in the handlers below.
        ApiClient.newRequest(reqParams.uri)
                .setShowDialog(reqParams.dialog)
                .setParams(reqParams.map)
                .setCallback(this)
                .execute();
    }

    private void saveHostPrincipal(XmlNodeData data) {
        if (data == null) return;
        // Shadows the hostId field; this is the id the server returned.
        String hostId = data.getText("hostId");
        String staffMobile = data.getText("staffMobile");
        // Both values must be present and must not be the literal text null before anything is
        // stored.
        if (!TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(staffMobile)
                && !"null".equals(hostId) && !"null".equals(staffMobile)) {
            Map<String, String> hostPrincipals = PreferenceUtils.getMap(this, "host_principal");
            if (hostPrincipals == null)
                hostPrincipals = new HashMap<>();
            try {
                // If decryption throws, no entry is added, but the map is still written back
                // unchanged.
                hostPrincipals.put(hostId, DesUtils2.desDecryptRaw(staffMobile, "CHANGEME"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            PreferenceUtils.putMap(this, "host_principal", hostPrincipals);
        }
    }

    private void goToScan() {
        stopDeliverTimer();
        Intent intent = new Intent(this, ScanZXingActivity.class);
        intent.putExtra("scanAction", true);//快递柜扫码
        intent.putExtra("overdue", true);//已超期
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData xml) {
        super.onRequestFailure(uri, code, message, xml);
        switch (uri) {
            case KDY_SCAN_LOGIN:
                // The principal is saved even on failure, so later failure screens can show the
                // number for this host.
                saveHostPrincipal(xml);
                // These codes show the message and keep the courier here to retry; any other
                // failure code opens the message screen with the server text and closes this one.
                if ("401".equals(code) || "500".equals(code) || "-1".equals(code)) {
                    showToast(message);
                    return;
                }
                stopDeliverTimer();
                Intent intent = new Intent(this, SuccessQRCodeLoginActivity.class);
                intent.putExtra("MESSAGE_", message);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {
        super.onRequestSuccess(uri, xml);
        switch (uri) {
            case KDY_SCAN_LOGIN:
                stopDeliverTimer();
                ActionLogger.logEvent("B0018", null);
                saveHostPrincipal(xml);
                // typeFlag 3 opens the message screen with a fixed text. Any other value logs
                // C0001 for 1 and D0001 otherwise, stores the reply as the deliver session and
                // goes to box selection; this screen finishes on both paths.
                if (xml.getInteger("typeFlag") == 3) {
                    Intent intent = new Intent(this, SuccessQRCodeLoginActivity.class);
                    intent.putExtra("MESSAGE_", "您已在快递柜登录账号");
                    startActivity(intent);
                } else {
                    if (xml.getInteger("typeFlag") == 1) {
                        ActionLogger.logEvent("C0001", null);
                    } else {
                        ActionLogger.logEvent("D0001", null);
                    }
                    Session.setDeliver(DataUtils.toBean(xml, DeliverModel.class));
                    // Requires reqParams, whose map must hold the vcode that was sent with the
                    // request.
                    Session.getDeliver().setScanResult(reqParams.map.get("vcode"));
                    // open box to select
                    DeliverBoxModel deliverBoxModel = DataUtils.toBean(xml, DeliverBoxModel.class);
                    Intent intent = new Intent(this, BoxSelectAct.class);
                    intent.putExtra("DBModel", deliverBoxModel);
                    startActivity(intent);
                }
                // 关闭本界面
                finish();
                break;
        }
    }
}
