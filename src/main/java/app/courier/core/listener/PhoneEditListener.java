package app.courier.core.listener;

import android.text.TextUtils;
import android.view.View;

import com.talvatia.courier.activity.BatchDeliverResultAct;

/**
 * BatchDeliverResultAct's "change phone": the number typed in the phone-edit dialog replaces the
 * one shown, which is the one the closed box's record takes; the keyboard is hidden again.
 */
public class PhoneEditListener {
    public BatchDeliverResultAct activity;
    public View view;

    public PhoneEditListener(BatchDeliverResultAct activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onPhoneEdited(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            activity.iphoneNumberView.setText(phone);
        }
        activity.hideSoftKeyboard(view);
    }
}
