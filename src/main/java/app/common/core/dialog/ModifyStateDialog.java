package app.common.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * Shows the state of a recipient-phone change (old number, or "processing") on the app's
 * DefaultDialog; its one button closes it.
 */
public class ModifyStateDialog extends DefaultDialog {

    public ModifyStateDialog(Context context, int themeResId) {
        super(context);
        setTitleText("修改手机号");
        hideCancelButton();
        setConfirmButton(null, v -> dismiss());
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setButtonText(String text) {
        confirmBtn.setText(text);
    }
}
