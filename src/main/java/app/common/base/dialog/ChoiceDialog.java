package app.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Two-choice question. The button taps go to the ChoiceListener, which closes the dialog.
 */
public class ChoiceDialog extends Dialog {

    public interface ChoiceListener {
        void onConfirm(ChoiceDialog dialog);

        /** fromHandforceCancelAction: true when the user tapped the cancel button. */
        void onCancel(ChoiceDialog dialog, boolean fromHandforceCancelAction);
    }

    public TextView titleTv, messageTv;
    public Button cancelBtn, confirmBtn;
    public ChoiceListener choiceListener;

    public ChoiceDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
        titleTv = contentView.findViewById(R.id.title);
        messageTv = contentView.findViewById(R.id.message);
        cancelBtn = contentView.findViewById(R.id.cancel);
        confirmBtn = contentView.findViewById(R.id.confirm);
        cancelBtn.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onCancel(this, true);
            } else {
                cancel();
            }
        });
        confirmBtn.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onConfirm(this);
            } else {
                cancel();
            }
        });
        setContentView(contentView);
    }

    public void setCancelableOption(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** An empty title hides the title line. */
    public void setTitleText(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(CharSequence message) {
        messageTv.setText(message);
    }

    public void setCancelLabel(String label) {
        cancelBtn.setText(label);
    }

    public void setConfirmLabel(String label) {
        confirmBtn.setText(label);
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
