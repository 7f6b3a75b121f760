/*
 * Sends WeChat Pay requests built from a server order and relays the outcome to a listener. The
 * constructor creates and registers the SDK API and registers a broadcast receiver. When a
 * broadcast with a boolean result extra arrives, the receiver posts it to a main-looper Handler,
 * which passes it to the PayCallback. The class is also the result callback for the order request
 * itself, handling the loading indicator and the re-login case; unregisterReceiver ends the
 * registration.
 */
package app.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.Session;
import app.network.ApiClient;

public class WechatPayHelper implements ApiClient.ResultCallback<XmlNodeData> {

    public static final int WHAT_PAY_RESULT = 101;

    /**
     * Held strongly for the helper's lifetime; used for loading UI, starting activities and
     * receiver registration.
     */
    public BaseActivity activity;
    public IWXAPI wxApi;
    public PayResultReceiver receiver;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the Boolean in obj is read; a result that arrives before setPayListener is
            // dropped.
            if (msg.what == WHAT_PAY_RESULT && payListener != null) {
                payListener.onPayResult((Boolean) msg.obj);
            }
        }
    };

    public PayCallback payListener;

    public WechatPayHelper(BaseActivity activity) {
        this.activity = activity;
        this.wxApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        receiver = new PayResultReceiver();

        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.talvatia.courier.wx_pay");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it. Older versions require the sender to hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
        // Loading is shown only when showProgress is true, but both result callbacks always dismiss
        // progress.
        if (showProgress) {
            activity.showLoading();
        }
    }

    public boolean isWechatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
        activity.dismissProgress();
        CustomApplication.getInstance().showToast(msg);

        // The toast is shown for every failure. On the re-login code the login screen is also
        // opened with CLEAR_TOP, which finishes the activities above it if it is already in the
        // task, and the session is marked logged out.
        if (ApiClient.ResultCodes.CODE_ERROR_5348.equals(code)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            Session.setLoggedIn(false);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        activity.dismissProgress();
    }

    public void setPayListener(PayCallback listener) {
        this.payListener = listener;
    }

    /**
     * 解除注册接收器
     */
    public void unregisterReceiver() {
        // Unregistering a receiver that is not registered, as on a second call, throws
        // IllegalArgumentException; here it is caught and printed.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(XmlNodeData order) {
        PayReq request = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        // Each field is copied from the order node with the matching lowercase name, so the order
        // must carry appid, partnerid, prepayid, noncestr, timestamp, package and sign.
        request.appId = order.getText("appid");
        request.partnerId = order.getText("partnerid");
        request.prepayId= order.getText("prepayid");
        request.nonceStr= order.getText("noncestr");
        request.timeStamp= order.getText("timestamp");
        request.packageValue = order.getText("package");
        request.sign= order.getText("sign");
        request.extData = "app data";

        // This class learns the outcome only through the broadcast that PayResultReceiver handles.
        wxApi.sendReq(request);
    }

    public interface PayCallback {
        void onPayResult(boolean success);
    }

    public class PayResultReceiver extends BroadcastReceiver {

        public static final int RESULT_OK = 0;

        public static final int RESULT_FAILED = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg=handler.obtainMessage();
            // arg1 carries the same outcome as an int (0 for success, -1 for failure), and a
            // missing extra counts as failure.
            msg.arg1 = intent.getBooleanExtra("result", false) ? RESULT_OK : RESULT_FAILED;
            msg.obj = intent.getBooleanExtra("result", false);
            msg.what = WHAT_PAY_RESULT;
            handler.sendMessage(msg);
        }

    }

}
