package app.base.courier.dialog;

import android.content.Context;
import android.view.View;

import ui.dialog.DefaultDialog;

/**
 * Offers to call the service line, on the app's DefaultDialog. Both buttons go to the
 * ButtonCallback, which closes the dialog.
 */
public class ContactDialog extends DefaultDialog {

    public interface ButtonCallback {
        void onNegative(ContactDialog dialog);

        void onPositive(ContactDialog dialog, boolean needUpdate);
    }

    public ButtonCallback buttonCallback;

    public ContactDialog(Context context) {
        super(context);
        setCancelButton(null, v -> {
            if (buttonCallback != null) {
                buttonCallback.onNegative(this);
            } else {
                cancel();
            }
        });
        setConfirmButton(null, v -> {
            if (buttonCallback != null) {
                buttonCallback.onPositive(this, false);
            } else {
                cancel();
            }
        });
    }

    /** Not closeable: neither the back key nor a touch outside closes it. */
    public void setCloseable(boolean closeable) {
        setCancelable(closeable);
        setCanceledOnTouchOutside(closeable);
    }

    /** An empty title hides the title line. */
    public void setTitleText(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setPositiveText(String text) {
        confirmBtn.setText(text);
    }

    public void setButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }
}
