package app.courier.core.listener;

import android.app.Activity;

import app.courier.core.dialog.ConfirmDialog;

/**
 * BatchDeliverResultAct's back button: confirming gives up this delivery, as its back attempt does
 * (result 1001; the screen's onDestroy stops the polling).
 */
public class AbandonDeliverListener implements ConfirmDialog.OnConfirmListener {
    public Activity activity;

    public AbandonDeliverListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.setResult(1001);
        activity.finish();
    }
}
