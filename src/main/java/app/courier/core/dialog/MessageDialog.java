package app.courier.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * Single-button message of the older batch screens, on the app's DefaultDialog (cancel hidden).
 * The button closes it and tells the OnCloseListener.
 */
public class MessageDialog extends DefaultDialog {
    public static final int ALERT_STYLE = 1;

    public interface OnCloseListener {
        void onClose();
    }

    public MessageDialog(Context context, String title, String message, OnCloseListener listener) {
        super(context);
        setTitleText(title);
        setMessageText(message);
        hideCancelButton();
        setConfirmButton(null, v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
    }
}
