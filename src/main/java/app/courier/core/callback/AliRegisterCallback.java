/*
 * Handles the reply to the registration-address request. On success it opens AlipayRegiestActivity
 * and passes the reply's registerUrl text to it. On failure it shows the server's reason in a long
 * toast, and the start notice is ignored.
 */
package app.courier.core.callback;

import android.app.Activity;
import android.content.Intent;

import com.talvatia.courier.activity.AlipayRegiestActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

/**
 * RegistAndAliRegistActivity's Alipay choice (ALI_REGURL): the address the reply gives opens the
 * Alipay registration screen (its "registerUrl" extra); a refusal shows the reason.
 */
public class AliRegisterCallback implements ApiClient.ResultCallback<XmlNodeData> {
    public Activity activity;

    public AliRegisterCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        Intent intent = new Intent(activity, AlipayRegiestActivity.class);
        // "registerUrl" is both the name of the reply node that is read and the key of the extra
        // that is written.
        intent.putExtra("registerUrl", data.getText("registerUrl"));
        activity.startActivity(intent);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
        // Toast is used directly because the field is typed as a plain Activity.
        android.widget.Toast.makeText(activity, rDesc, android.widget.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
    }
}
