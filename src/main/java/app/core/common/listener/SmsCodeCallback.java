package app.core.common.listener;

import com.talvatia.courier.activity.AddSubAccountActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

/**
 * Reply to the sub account's code request: once sent, the "get code" button counts down; a failure
 * shows the server's message.
 */
public class SmsCodeCallback implements ApiClient.ResultCallback<XmlNodeData> {
    public final AddSubAccountActivity activity;

    public SmsCodeCallback(AddSubAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        activity.showToast("验证码已发送");
        activity.startCountDown();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
        activity.showToast(rDesc);
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
    }
}
