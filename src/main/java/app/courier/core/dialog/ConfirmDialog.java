package app.courier.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * Title and message with cancel and confirm, on the app's DefaultDialog. Either button closes the
 * dialog and tells the OnConfirmListener.
 */
public class ConfirmDialog extends DefaultDialog {

    public interface OnConfirmListener {
        void onConfirm();

        default void onCancel() {
        }
    }

    public OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitleText(title);
        setMessageText(message);
        setCancelButton(null, v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onCancel();
            }
        });
        setConfirmButton(null, v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }
}
