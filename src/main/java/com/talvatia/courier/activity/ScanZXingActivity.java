/*
 * Runs a camera scan in one of two modes, chosen by the SCAN_ACTION extra. In bar-code mode the
 * decoded text goes back to the caller under SCAN_RESULT and the screen closes. In login mode the
 * code is sent to KDY_SCAN_LOGIN, and the reply decides what happens next: open box selection, a
 * message page or the delivery-failed page, or keep scanning after a toast, a three-second delay
 * or a contact dialog. Decoded text reaches processScanCode through postScanResult, which posts it
 * onto the scan handler. scanCode, retryCount and phoneNumber carry state from the request into
 * its callbacks.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BoxSelectAct;
import com.talvatia.courier.activity.deliver.DeliverFailedAct;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.model.DeliverModel;
import com.talvatia.courier.model.ReqParamsModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.base.courier.dialog.ContactDialog;
import app.network.ApiClient;
import app.scan.ScanZXingHandler;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.DesUtils2;
import app.util.DurationTracker;
import app.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/*
 *  ZXING扫码界面 
 */
public class ScanZXingActivity extends BaseScanActivity {

    public static final String TAG = "ScanZXingActivity";
    public static final String SCAN_ACTION = "scanAction"; // 用于区分登录和投递的扫码操作
    public static final String SCAN_RESULT = "scanResult";

    public TextView contentTv;
    public boolean loginMode;
    /**
     * Counts 01FF replies during this activity's life. The first reply only shows a toast; the
     * second and later ones open the contact dialog.
     */
    public int retryCount;
    public View dialogLayout;
    /**
     * The last code sent in login mode. It is reused for the retry parameters, the host id
     * fallback and the deliver session.
     */
    public String scanCode;
    public DurationTracker loginTracker;

    public ContactDialog contactDialog;
    /**
     * The number shown and dialled by the contact dialog. It comes from the staff mobile in a
     * reply or a fixed fallback, and is set to null when a -1 or 401 reply carries no data.
     */
    public String phoneNumber;
    /**
     * Waits 3 seconds, then sends decode_failed to the scan handler.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the extra missing the activity runs in bar-code mode.
        loginMode = getIntent().getBooleanExtra(SCAN_ACTION, false);
        if (loginMode) {
            setContentViewWithTitle(R.layout.activity_scan, 0);
        } else {
            setContentViewWithTitle(R.layout.activity_bar_scan, 0);
            // Marks this activity's own intent, so any later getIntent() read in this instance
            // sees bar_code set.
            getIntent().putExtra("bar_code", true);
        }
        initViews();

    }

    /**
     * These static helpers let the anonymous Runnable and the dialog callback reach instance state
     * through an explicit activity reference.
     */
    public static String getPhoneNumber(ScanZXingActivity a) {
        return a.phoneNumber;
    }

    public static void forwardScanResult(ScanZXingActivity a, String result) {
        a.handleScanCode(result);
    }


    @Override
    public void onDestroy() {
        if (loginMode) {
            loginTracker = null;
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loginMode) {
            // Timing runs from onStart to onStop. loginTracker is created in initLayout, and only
            // in login mode, which is why each lifecycle method checks loginMode first.
            loginTracker.start();
        }
    }

    @Override
    public void onStop() {
        if (loginMode) {
            loginTracker.report();
        }
        super.onStop();
    }


    @Override
    public BaseScanActHandler createScanHandler() {
        return new ScanZXingHandler(this, cameraManager, 512);
    }


    // 初始化
    @Override
    public void initLayout() {
        //titleLayout
        titleView = (TextView) findViewById(R.id.title_view);
        rightButton = (Button) findViewById(R.id.right_view);
        findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (rightButton != null) {
            rightButton.setTextColor(getResources().getColor(android.R.color.white));
        }
        findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);
        if (loginMode) {
            setTitle("登录快递柜");
            // Only login mode creates a tracker, so onStart, onStop and onDestroy must keep their
            // loginMode checks.
            loginTracker = new DurationTracker("C0029");
        } else {
            setTitle("扫描快递单条形码");
        }
        setLeftVisible(true);

        // onTick does nothing; only onFinish matters. onFinish is skipped if the activity is
        // finishing or the scan handler is gone.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (!isFinishing() && getScanHandler() != null) {
                    getScanHandler().sendEmptyMessage(R.id.decode_failed);
                }
            }
        };

        contentTv = (TextView) findViewById(R.id.tv_content_default);
        dialogLayout = findViewById(R.id.dialogLayout);
    }


    @Override
    public void onBackPressed() {
        // With the overdue flag set, back goes to the tab menu instead of the previous screen.
        // onLeftClick follows the same rule.
        if (getIntent().getBooleanExtra("overdue", false)) {
            CustomApplication.getInstance().openTabMenu(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLeftClick() {
        if (loginMode) {
            // This event is logged only in login mode, before either back route is taken.
            ActionLogger.logEvent("B0019", null);
        }
        if (getIntent().getBooleanExtra("overdue", false)) {
            CustomApplication.getInstance().openTabMenu(this);
            finish();
        } else {
            super.onLeftClick();
        }
    }

    /**
     * 处理扫描结果
     */
    public void postScanResult(final String result) {
        // Resets the inactivity timer on every result. If the scan handler is null, the result is
        // dropped without being processed.
        inactivityTimer.reset();
        if (getScanHandler() != null) {
            // Processing runs on the scan handler's thread through forwardScanResult, not on the
            // caller's thread.
            getScanHandler().post(new Runnable() {
                @Override
                public void run() {
                    forwardScanResult(ScanZXingActivity.this, result);
                }
            });
        }
    }

    private void handleScanCode(String result) {
        processScanCode(result);
    }

    private void hideToast() {
        if (findViewById(R.id.toastLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.toastLayout).setVisibility(View.GONE);
        }
    }

    /**
     * 处理扫码结果
     */
    private void processScanCode(String result) {
        if (loginMode) {
            scanCode = result;
            //请求参数map
            Map<String, String> paramsMap = ApiClient.newVersionParams();
            // The scanned text is sent as vcode. Caching is off, so every scan makes a fresh login
            // request, and the waiting overlay stays visible until a callback hides it.
            paramsMap.put("vcode", result);
            ApiClient.ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.KDY_SCAN_LOGIN)
                    .setCacheEnabled(false)
                    .setCallback(this);
            builder.addParams(paramsMap).send();
            dialogLayout.setVisibility(View.VISIBLE);
        } else {
            // Bar-code mode skips the network and returns the text straight to the caller.
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 保存管理员信息
     */
    private void saveHostPrincipal(XmlNodeData data) {
        if (data == null) {
            return;
        }
        String hostId = data.getText("hostId");
        String staffMobile = data.getText("staffMobile");
        // Nothing is stored unless both fields are non-empty and neither is the literal text null.
        if (!TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(staffMobile) && !"null".equals(hostId) && !"null".equals(staffMobile)) {
            // Entries build up in the host_principal preference map keyed by hostId, and a
            // repeated hostId overwrites its earlier value.
            Map<String, String> map = PreferenceUtils.getMap(this, "host_principal");
            if (map == null) {
                map = new HashMap<String, String>();
            }
            // If desDecryptRaw throws, the map is still written back, only without the new entry.
            try {
                map.put(hostId, DesUtils2.desDecryptRaw(staffMobile, "CHANGEME"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PreferenceUtils.putMap(this, "host_principal", map);
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(uri, code, msg, data);
        switch (uri) {
            case KDY_SCAN_LOGIN:
                // Every branch of this failure path first hides the waiting overlay and stores any
                // host data.
                dialogLayout.setVisibility(View.INVISIBLE);
                saveHostPrincipal(data);
                // For code 500, decode_failed is sent to the scanner and msg is shown in the toast
                // layout. If the toast is already visible, its old text stays.
                if ("500".equals(code)) {
                    if (getScanHandler() != null) {
                        getScanHandler().sendEmptyMessage(R.id.decode_failed);
                    }
                    if (findViewById(R.id.toastLayout).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.toastLayout).setVisibility(View.VISIBLE);
                        contentTv.setText(msg);
                    }
                } else if ("01FF".equals(code)) {//柜子投递中
                    hideToast();
                    // For code 01FF, the first reply shows a toast and starts the 3-second timer.
                    // Every later reply opens the contact dialog.
                    retryCount++;
                    if (retryCount == 1) {
                        showToast("目前有人正在投递，请稍候。");
                        countDownTimer.start();
                    } else {
                        // Any exception here, including one from reading data, falls back to the
                        // fixed number so the dialog still opens.
                        try {
                            String staffMobile = data.getText("staffMobile");
                            if (TextUtils.isEmpty(staffMobile)) {
                                phoneNumber = "90000";
                            } else {
                                phoneNumber = DesUtils2.desDecryptRaw(staffMobile, "CHANGEME");
                            }
                            showContactDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            phoneNumber = "90000";
                            showContactDialog();
                        }
                    }
                } else if ("-1".equals(code) || "401".equals(code)) {//跳转投递失败界面
                    // For codes -1 and 401, hostId and the phone number come from data when it is
                    // present. Otherwise hostId is parsed from scanCode and phoneNumber is
                    // cleared.
                    hideToast();
                    ActionLogger.logEvent("C0004", null);
                    String hostId = null;
                    String staffMobile;
                    if (data != null) {
                        hostId = data.getText("hostId");
                        try {
                            staffMobile = data.getText("staffMobile");
                            if (!TextUtils.isEmpty(staffMobile)) {
                                phoneNumber = DesUtils2.desDecryptRaw(staffMobile, "CHANGEME");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Takes the text between the first "a=" and the first comma. For scanCode
                        // "a=77,k" the indexes are 0 and 4, so hostId becomes "77". Nothing is
                        // taken if either mark is missing or no character lies between them.
                        int hostKeyIndex = scanCode.indexOf("a=");
                        int commaIndex = scanCode.indexOf(",");
                        if (hostKeyIndex != -1 && commaIndex != -1 && hostKeyIndex + 2 < commaIndex) {
                            hostId = scanCode.substring(hostKeyIndex + 2, commaIndex);
                        }
                        phoneNumber = null;
                    }

                    // The same vcode parameters for KDY_SCAN_LOGIN are packed into a
                    // ReqParamsModel and passed to DeliverFailedAct.
                    Map<String, String> map = ApiClient.newVersionParams();
                    map.put("vcode", scanCode);
                    ReqParamsModel model = new ReqParamsModel(map, true, HttpUri.KDY_SCAN_LOGIN);

                    Intent intent = new Intent(this, DeliverFailedAct.class);
                    intent.putExtra("paramModel", model);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("_HOST_ID", hostId);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code opens SuccessQRCodeLoginActivity with the raw code and
                    // message.
                    hideToast();
                    Intent intent = new Intent(this, SuccessQRCodeLoginActivity.class);
                    intent.putExtra("ERROR_CODE_", code);
                    intent.putExtra("MESSAGE_", msg);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData res) {
        super.onRequestSuccess(uri, res);
        switch (uri) {
            case KDY_SCAN_LOGIN:
                dialogLayout.setVisibility(View.INVISIBLE);
                ActionLogger.logEvent("B0018", null);
                saveHostPrincipal(res);
                hideToast();
                // A typeFlag of 3 opens a message page only. Any other value stores the deliver
                // session and opens box selection, logging C0001 for 1 and D0001 for the rest.
                if (res.getInteger("typeFlag") == 3){
                    Intent intent = new Intent(this, SuccessQRCodeLoginActivity.class);
                    intent.putExtra("MESSAGE_", "您已在快递柜登录账号");
                    startActivity(intent);
                }else{
                    if (res.getInteger("typeFlag") == 1) {
                        ActionLogger.logEvent("C0001", null);
                    } else {
                        ActionLogger.logEvent("D0001", null);
                    }
                    // The session's deliver model and the DeliverBoxModel are both built from the
                    // same reply. scanCode is cached on the deliver only after it has been set.
                    Session.setDeliver(DataUtils.toBean(res, DeliverModel.class));
                    // 缓存扫码结果
                    Session.getDeliver().setScanResult(scanCode);

                    DeliverBoxModel boxModel = DataUtils.toBean(res, DeliverBoxModel.class);
                    Intent intent = new Intent(this, BoxSelectAct.class);
                    intent.putExtra("DBModel", boxModel);
                    startActivity(intent);
                }
                // Every successful login reply closes the scanner, whatever the typeFlag.
                finish();
                break;
        }
    }

    private void showContactDialog() {
        // The dialog is built once and reused, and only its message text is refreshed on each call
        // with the current phoneNumber.
        if (contactDialog == null) { //此弹框可否取消
            contactDialog = new ContactDialog(this);
            contactDialog.setCloseable(false);
            contactDialog.setTitleText("");
            contactDialog.setPositiveText("拨打");
            contactDialog.setButtonCallback(new ContactDialog.ButtonCallback() {
                @Override
                public void onNegative(ContactDialog dialog) {
                    // Dismissing the dialog sends decode_failed, just as the timer does.
                    dialog.cancel();
                    if (getScanHandler() != null) {
                        getScanHandler().sendEmptyMessage(R.id.decode_failed);
                    }
                }

                @Override
                public void onPositive(ContactDialog dialog, boolean needUpdate) {
                    dialog.cancel();
                    //拨打电话
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The number is read when the button is tapped.
                    i.setData(Uri.parse("tel:" + getPhoneNumber(ScanZXingActivity.this)));
                    startActivity(i);
                }
            });
        }
        contactDialog.setMessageText("投递遇到困难？联系我们，快速服务：" + phoneNumber);
        contactDialog.show();
    }

}
