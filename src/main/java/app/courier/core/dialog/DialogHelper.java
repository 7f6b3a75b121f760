package app.courier.core.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvatia.courier.R;

import app.common.core.dialog.TipDialog;
import app.courier.core.listener.PhoneEditListener;

/**
 * Static dialog shortcuts of the older batch and monitor screens, on the app's ConfirmDialog and MessageDialog. The style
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

    /** Title and message with the two buttons' own texts (cancel, confirm). */
    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String cancelText,
                                                  String confirmText, ConfirmDialog.OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message);
        dialog.cancelBtn.setText(cancelText);
        dialog.confirmBtn.setText(confirmText);
        dialog.setOnConfirmListener(listener);
        dialog.show();
        return dialog;
    }

    /** The one-button TipDialog with a title, a message and the button's text. */
    public static TipDialog showTipDialog(Context context, String title, String message, String buttonText,
                                          TipDialog.Listener listener) {
        TipDialog dialog = new TipDialog(context).setTitle(title).setMessage(message).setButtonText(buttonText)
                .setListener(listener);
        dialog.show();
        return dialog;
    }

    public static MessageDialog showMessage(Context context, String title, String message, int style,
                                            MessageDialog.OnCloseListener listener) {
        MessageDialog dialog = new MessageDialog(context, title, message, listener);
        dialog.show();
        return dialog;
    }

    /** Asks for a phone number in an input under the message; confirm hands it to the listener. */
    public static ConfirmDialog showPhoneEdit(Context context, PhoneEditListener listener) {
        final EditText input = new EditText(context);
        input.setId(R.id.et_phone_edit);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        ConfirmDialog dialog = new ConfirmDialog(context, "", context.getString(R.string.batch_result_phone_edit));
        ((ViewGroup) dialog.contentView.findViewById(R.id.content_view)).addView(input, 2);
        dialog.setOnConfirmListener(() -> listener.onPhoneEdited(input.getText().toString().trim()));
        dialog.show();
        return dialog;
    }
}
