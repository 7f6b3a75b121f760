package app.courier.core.callback;

import com.talvatia.courier.activity.NewRegistActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

/**
 * NewRegistActivity's "get code" (FACE_REG_MSG_SEND): a sent code starts the 60 s countdown on
 * the button, as the registration screen does; a refusal shows the server's reason.
 */
public class SmsSendCallback implements ApiClient.ResultCallback<XmlNodeData> {
    public NewRegistActivity activity;

    public SmsSendCallback(NewRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        activity.startSmsCountdown();
        activity.showToast("验证码已发送请注意查收");
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
        activity.showToast(rDesc);
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
    }
}
