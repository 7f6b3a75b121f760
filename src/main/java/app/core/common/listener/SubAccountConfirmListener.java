/*
 * On confirmation, sends the ADD_SUB_ACCOUNT request with the sub account as loginId and the code
 * as vcode; the screen itself receives the reply.
 */
package app.core.common.listener;

import com.talvatia.courier.activity.AddSubAccountActivity;
import com.talvatia.courier.network.HttpUri;

import app.courier.core.dialog.ConfirmDialog;
import app.network.ApiClient;

/**
 * Confirming the relation sends the sub account and its code; the reply goes to the screen.
 */
public class SubAccountConfirmListener implements ConfirmDialog.OnConfirmListener {
    public final AddSubAccountActivity activity;
    public final String subAccount;
    /**
     * The account and code are fixed when the listener is built, so the request sends the values
     * that were shown in the dialog.
     */
    public final String code;

    public SubAccountConfirmListener(AddSubAccountActivity activity, String subAccount, String code) {
        this.activity = activity;
        this.subAccount = subAccount;
        this.code = code;
    }

    @Override
    public void onConfirm() {
        ApiClient.newRequest(HttpUri.ADD_SUB_ACCOUNT)
                .addParam("loginId", subAccount)
                .addParam("vcode", code)
                .setCallback(activity)
                .send();
    }
}
