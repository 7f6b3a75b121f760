package app.courier.core.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.courier.R;

import ui.dialog.DefaultDialog;

/**
 * Tip shown once when the courier first turns a scan mode on (one-to-more here, speed mode in
 * SpeedDialog), on the app's DefaultDialog with one button. The button closes it and tells the Listener.
 */
public class IntroDialog extends DefaultDialog {

    public interface Listener {
        void onConfirm();
    }

    public Listener listener;

    public IntroDialog(Context context, String title, String message) {
        super(context);
        setTitleText(title);
        // The one-to-more caller passes no text: the tip's own text stands then.
        setMessageText(TextUtils.isEmpty(message) ? context.getString(R.string.baidu_one_to_more_intro) : message);
        hideCancelButton();
        setConfirmButton(context.getString(R.string.baidu_tip_ok), v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
