/*
 * Spinner dialog with an optional message line, using the custom dialog theme unless a theme is
 * passed. Touches outside the dialog do not close it.
 */
package app.courier.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Spinner with a one-line message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public TextView messageTv;

    public LoadingDialog(Context context) {
        this(context, R.style.Theme_CustomDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageTv = contentView.findViewById(R.id.loading_message);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        // A null or empty message hides the line entirely, so the spinner shows alone.
        messageTv.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
