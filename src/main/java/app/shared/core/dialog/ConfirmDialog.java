package app.shared.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Title and message over a left (cancel) and a right (confirm) button; both taps go to the
 * ConfirmListener, which closes the dialog. Built without texts it is the faulty-box question,
 * with a "跳过投递" check box whose state reaches onRightClick as isHidden; giving it a title or a
 * message hides the check box.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onRightClick(ConfirmDialog dialog, boolean isHidden);

        void onLeftClick(ConfirmDialog dialog);
    }

    public TextView titleTv, messageTv;
    public CheckBox hiddenCb;
    public Button cancelBtn, confirmBtn;
    public ConfirmListener listener;
    public boolean cancelTextSet;

    public ConfirmDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        titleTv = contentView.findViewById(R.id.confirm_title);
        messageTv = contentView.findViewById(R.id.confirm_message);
        hiddenCb = contentView.findViewById(R.id.confirm_hidden_cb);
        cancelBtn = contentView.findViewById(R.id.confirm_left_btn);
        confirmBtn = contentView.findViewById(R.id.confirm_right_btn);
        cancelBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(this);
            } else {
                cancel();
            }
        });
        confirmBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(this, hiddenCb.getVisibility() == View.VISIBLE && hiddenCb.isChecked());
            } else {
                cancel();
            }
        });
        setContentView(contentView);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTouchOutsideEnabled(boolean enabled) {
        setCanceledOnTouchOutside(enabled);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        hiddenCb.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
        hiddenCb.setVisibility(View.GONE);
    }

    public void setConfirmText(String text) {
        confirmBtn.setText(text);
    }

    public void setCancelText(String text) {
        cancelBtn.setText(text);
        cancelTextSet = true;
    }

    /** Finishes the set-up: with a title or message but no cancel text, only the right button stays. */
    public ConfirmDialog build() {
        if (!cancelTextSet && hiddenCb.getVisibility() != View.VISIBLE) {
            cancelBtn.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
