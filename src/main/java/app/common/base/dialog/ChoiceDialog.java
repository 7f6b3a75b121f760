package app.common.base.dialog;

import android.content.Context;
import android.view.View;

import ui.dialog.DefaultDialog;

/**
 * Two-choice question on the app's DefaultDialog. The button taps go to the ChoiceListener, which
 * closes the dialog.
 */
public class ChoiceDialog extends DefaultDialog {

    public interface ChoiceListener {
        void onConfirm(ChoiceDialog dialog);

        /** byCancelButton: true when the user tapped the cancel button. */
        void onCancel(ChoiceDialog dialog, boolean byCancelButton);
    }

    public ChoiceListener choiceListener;

    public ChoiceDialog(Context context) {
        super(context);
        setCancelButton(null, v -> {
            if (choiceListener != null) {
                choiceListener.onCancel(this, true);
            } else {
                cancel();
            }
        });
        setConfirmButton(null, v -> {
            if (choiceListener != null) {
                choiceListener.onConfirm(this);
            } else {
                cancel();
            }
        });
    }

    /** An empty title hides the title line. */
    public void setTitleText(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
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
}
