package app.courier.core.dialog;

import android.content.Context;

/**
 * NewRegistActivity's registration result (success or face check refused), on the app's
 * ConfirmDialog: confirm or cancel tells the ResultDialogListener.
 */
public class ResultDialog extends ConfirmDialog {

    public interface ResultDialogListener extends ConfirmDialog.OnConfirmListener {
    }

    public ResultDialog(Context context, String message) {
        super(context, "", message);
    }

    public void setListener(ResultDialogListener listener) {
        setOnConfirmListener(listener);
    }
}
