package app.courier.core.dialog;

import android.content.Context;

import com.talvatia.courier.R;

/**
 * A refused delivery on the scanner screens: the server's message under a title naming its result
 * code, with cancel and confirm (ConfirmDialog's buttons and OnConfirmListener).
 */
public class DeliverErrorDialog extends ConfirmDialog {

    public DeliverErrorDialog(Context context, String message, String resultCode) {
        super(context, context.getString(R.string.baidu_deliver_error_title, resultCode), message);
    }
}
