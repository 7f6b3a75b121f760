/*
 * Shows a one-button success notice; the button closes the dialog first and then calls the
 * listener, so the listener may open whatever comes next.
 */
package app.courier.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * The identity check has passed: one confirm button, on the app's DefaultDialog.
 */
public class AuthSuccessDialog extends DefaultDialog {

    public interface Listener {
        void onConfirm();
    }

    public Listener listener;

    public AuthSuccessDialog(Context context) {
        super(context);
        setMessageText("认证成功");
        hideCancelButton();
        setConfirmButton(null, v -> {
            dismiss();
            // Without a listener the button only closes the dialog.
            if (listener != null) listener.onConfirm();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
