package app.courier.core.dialog;

import android.content.Context;

/**
 * Static dialog shortcuts of the older batch screens, on the app's ConfirmDialog. The style
 * argument names the look the older dialogs had; DEFAULT is the only one used.
 */
public class DialogHelper {
    public static final int DEFAULT = 0;

    public static ConfirmDialog showConfirm(Context context, String message, int style,
                                            ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, "", message);
        dialog.setOnConfirmListener(listener);
        dialog.show();
        return dialog;
    }
}
