package app.courier.core.deliver.v2;

import android.app.Activity;

/** Button of the speed-mode tip: as the one-to-more tip's, the mode is already on when it shows. */
public class SpeedDialogListener extends OneToMoreListener {

    public SpeedDialogListener(Activity activity) {
        super(activity);
    }
}
