package app.courier.core.deliver.v2;

import android.app.Activity;

import app.courier.core.dialog.SpeedDialog;

/** Shows the speed-mode tip as ShowIntroDialogRunnable shows the one-to-more tip. */
public class ShowSpeedDialogRunnable extends ShowIntroDialogRunnable {

    public ShowSpeedDialogRunnable(Activity activity, SpeedDialog dialog) {
        super(activity, dialog);
    }
}
