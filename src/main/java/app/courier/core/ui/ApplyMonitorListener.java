package app.courier.core.ui;

import com.talvatia.courier.activity.MonitorDownActivity;

import app.courier.core.dialog.ConfirmDialog;

/**
 * MonitorDownActivity's "apply" confirmation: confirming sends the monitor application with the
 * chosen reason; cancelling only closes the dialog.
 */
public class ApplyMonitorListener implements ConfirmDialog.OnConfirmListener {
    public MonitorDownActivity activity;

    public ApplyMonitorListener(MonitorDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        MonitorDownActivity.applyMonitor(activity);
    }
}
