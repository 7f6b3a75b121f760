package app.courier.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * The identity check has expired: the message (and the link it came with) with "confirm" to send
 * the check again and "finish" to leave, on the app's DefaultDialog.
 */
public class ExpiredDialog extends DefaultDialog {

    public interface Listener {
        void onConfirm();

        void onFinish();
    }

    public final String url;
    public Listener listener;

    public ExpiredDialog(Context context, String url, String message) {
        super(context);
        this.url = url;
        setMessageText(message);
        setConfirmButton(null, v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        setCancelButton(null, v -> {
            dismiss();
            if (listener != null) listener.onFinish();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
