package app.common.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * One-button notice: a title, a message and a button whose tap goes to the listener (the
 * listener closes the dialog); closing it with back tells the listener's onClose.
 */
public class TipDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        /** The dialog closed without its button (back). */
        default void onClose() {
        }
    }

    public TextView titleTv, messageTv;
    public Button confirmBtn;
    public Listener listener;

    public TipDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
        titleTv = contentView.findViewById(R.id.title);
        messageTv = contentView.findViewById(R.id.message);
        confirmBtn = contentView.findViewById(R.id.confirm);
        contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        setContentView(contentView);
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public TipDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public TipDialog setMessage(CharSequence message) {
        messageTv.setText(message);
        return this;
    }

    public TipDialog setButtonText(String text) {
        confirmBtn.setText(text);
        return this;
    }

    public TipDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Views are ready once constructed; kept for the builder-style call chains. */
    public TipDialog build() {
        return this;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
