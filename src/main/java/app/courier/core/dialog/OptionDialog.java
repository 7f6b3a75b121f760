/*
 * Inflates its own layout, exposes the views as public fields and lets callers chain the setters.
 * Cancel closes the dialog and then reports. Confirm only reports, so the listener must dismiss
 * the dialog itself; without a listener, confirm just cancels it. show widens the window after it
 * opens.
 */
package app.courier.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Headline, title and message over cancel / confirm buttons. Cancel closes the dialog and tells
 * the listener; confirm only tells the listener, which closes it.
 */
public class OptionDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public TextView headlineTv, titleTv, messageTv;
    public Button cancelBtn, confirmBtn;
    public Listener listener;

    public OptionDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        headlineTv = contentView.findViewById(R.id.option_headline);
        titleTv = contentView.findViewById(R.id.option_title);
        messageTv = contentView.findViewById(R.id.option_message);
        cancelBtn = contentView.findViewById(R.id.option_cancel);
        confirmBtn = contentView.findViewById(R.id.option_confirm);
        // cancel() rather than dismiss() also runs any OnCancelListener set on this Dialog.
        cancelBtn.setOnClickListener(v -> {
            cancel();
            if (listener != null) {
                listener.cancel();
            }
        });
        confirmBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            } else {
                cancel();
            }
        });
        setContentView(contentView);
    }

    public OptionDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Each text line is hidden while empty. */
    public OptionDialog setHeadline(String headline) {
        showText(headlineTv, headline);
        return this;
    }

    public OptionDialog setTitleText(String title) {
        showText(titleTv, title);
        return this;
    }

    public OptionDialog setMessageText(String message) {
        showText(messageTv, message);
        return this;
    }

    public OptionDialog setConfirmText(String text) {
        confirmBtn.setText(text);
        return this;
    }

    private void showText(TextView view, String text) {
        view.setText(text);
        // GONE rather than INVISIBLE removes an empty line from the layout, so an unused headline
        // leaves no gap.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The width is 85% of the screen's pixel width (1080 gives 918) and the height wraps the
        // content; it is set after super.show so it applies to the shown window.
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
