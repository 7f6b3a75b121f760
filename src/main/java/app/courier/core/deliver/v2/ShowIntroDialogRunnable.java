package app.courier.core.deliver.v2;

import android.app.Activity;

import app.courier.core.dialog.IntroDialog;

/** Shows a scan-mode tip on the UI thread, unless its screen is already closing. */
public class ShowIntroDialogRunnable implements Runnable {
    public final Activity activity;
    public final IntroDialog dialog;

    public ShowIntroDialogRunnable(Activity activity, IntroDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
