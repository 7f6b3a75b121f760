/*
 * Builds a two-button dialog whose message texts are kept in fields and written to the view only
 * by updateViews. Callers chain setMessage, setSubMessage and setSubMessageVisibility, then call
 * updateViews. The header and the primary text, by contrast, go straight to the views.
 */
package app.courier.core.dialog;

import android.content.Context;
import android.view.View;

import ui.dialog.DefaultDialog;

/**
 * Header, message and an optional sub-message with a primary (confirm) and a secondary (cancel)
 * button, on the app's DefaultDialog. The texts show after updateViews().
 */
public class CommonDialog extends DefaultDialog {

    public interface OnButtonClickListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    public final int type;
    public String message = "";
    public String subMessage = "";
    public int subMessageVisibility = View.GONE;
    public OnButtonClickListener listener;

    public CommonDialog(Context context, int type) {
        super(context);
        this.type = type;
        // Neither button dismisses the dialog here, so the listener has to close it when it wants
        // to.
        setConfirmButton(null, v -> {
            if (listener != null) listener.onPrimaryClick();
        });
        setCancelButton(null, v -> {
            if (listener != null) listener.onSecondaryClick();
        });
    }

    public void setListener(OnButtonClickListener listener) { this.listener = listener; }

    public CommonDialog setHeader(String header) { setTitleText(header); return this; }

    public CommonDialog setMessage(String message) { this.message = message; return this; }

    public CommonDialog setSubMessage(String subMessage) { this.subMessage = subMessage; return this; }

    public CommonDialog setSubMessageVisibility(int visibility) { this.subMessageVisibility = visibility; return this; }

    public CommonDialog setPrimaryText(String text) { confirmBtn.setText(text); return this; }

    public void updateViews() {
        // Only VISIBLE adds the sub-message: message "A" and sub "B" give "A\nB", while GONE or
        // INVISIBLE give just "A".
        setMessageText(subMessageVisibility == View.VISIBLE ? message + "\n" + subMessage : message);
    }
}
