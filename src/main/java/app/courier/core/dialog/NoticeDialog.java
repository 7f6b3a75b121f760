package app.courier.core.dialog;

import android.content.Context;

import com.talvatia.courier.listener.DialogCallBack;

import ui.dialog.DefaultDialog;

/**
 * Single-button notice of the scanner screens (box notice, input hints), on the app's DefaultDialog
 * with cancel hidden. The button closes it and tells the DialogCallBack's confirm.
 */
public class NoticeDialog extends DefaultDialog {

    public DialogCallBack callBack;

    public NoticeDialog(Context context, String message) {
        super(context);
        setMessageText(message);
        hideCancelButton();
        setConfirmButton(null, v -> {
            dismiss();
            if (callBack != null) {
                callBack.confirm();
            }
        });
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }
}
