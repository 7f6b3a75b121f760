package app.courier.core.deliver.v2;

import android.app.Activity;

import app.courier.core.dialog.IntroDialog;

/**
 * Button of the one-to-more tip on a scanner screen. The caller has already switched the mode on
 * before showing the tip, so closing it leaves the screen as it is.
 */
public class OneToMoreListener implements IntroDialog.Listener {
    public final Activity activity;

    public OneToMoreListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }
}
