package app.base.courier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Offers to call the service line. Both buttons go to the ButtonCallback, which closes the dialog.
 */
public class ContactDialog extends Dialog {

    public interface ButtonCallback {
        void onNegative(ContactDialog dialog);

        void onPositive(ContactDialog dialog, boolean needUpdate);
    }

    public TextView titleTv, messageTv;
    public Button negativeBtn, positiveBtn;
    public ButtonCallback buttonCallback;

    public ContactDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
        titleTv = contentView.findViewById(R.id.title);
        messageTv = contentView.findViewById(R.id.message);
        negativeBtn = contentView.findViewById(R.id.cancel);
        positiveBtn = contentView.findViewById(R.id.confirm);
        negativeBtn.setOnClickListener(v -> {
            if (buttonCallback != null) {
                buttonCallback.onNegative(this);
            } else {
                cancel();
            }
        });
        positiveBtn.setOnClickListener(v -> {
            if (buttonCallback != null) {
                buttonCallback.onPositive(this, false);
            } else {
                cancel();
            }
        });
        setContentView(contentView);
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

    public void setMessageText(CharSequence message) {
        messageTv.setText(message);
    }

    public void setPositiveText(String text) {
        positiveBtn.setText(text);
    }

    public void setButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
