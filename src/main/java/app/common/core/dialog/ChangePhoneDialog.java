/*
 * Collects a recipient's new phone number in a dialog themed with Theme_CustomDialog and reports
 * it through Listener. The recharge button reports the current text with success false, and the
 * confirm button reports a checked number with success true, so the listener tells them apart by
 * the flag. Neither button dismisses the dialog; only the close view does, and that path does not
 * call the listener. setFeeEnabled shows or hides the fee text, balance and recharge button
 * together.
 */
package app.common.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Asks for the recipient's new phone number. With the fee on, the account balance and a
 * "去充值" button show: onResult(false, ..) means recharge. "确定" checks for an 11-digit number and
 * reports onResult(true, number); the listener closes the dialog.
 */
public class ChangePhoneDialog extends Dialog {

    public interface Listener {
        void onResult(boolean success, String inputPhone);
    }

    public EditText phoneEt;
    public TextView feeTv, balanceTv;
    public Button rechargeBtn, confirmBtn;
    public Listener listener;

    public ChangePhoneDialog(Context context, int themeResId) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_change_phone, null);
        phoneEt = contentView.findViewById(R.id.change_phone_et);
        feeTv = contentView.findViewById(R.id.change_phone_fee_tv);
        balanceTv = contentView.findViewById(R.id.change_phone_balance_tv);
        rechargeBtn = contentView.findViewById(R.id.change_phone_recharge_btn);
        confirmBtn = contentView.findViewById(R.id.change_phone_confirm_btn);
        contentView.findViewById(R.id.change_phone_close).setOnClickListener(v -> dismiss());
        rechargeBtn.setOnClickListener(v -> {
            if (listener != null) {
                // The trimmed text is passed even when it is empty, because this path only signals
                // a recharge request.
                listener.onResult(false, phoneEt.getText().toString().trim());
            }
        });
        confirmBtn.setOnClickListener(v -> {
            String phone = phoneEt.getText().toString().trim();
            // The check counts characters after trimming: "13800000000" passes, while a
            // 10-character entry sets the error, keeps focus and returns before the listener is
            // called.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                phoneEt.setError("请输入11位手机号");
                phoneEt.requestFocus();
                return;
            }
            if (listener != null) {
                listener.onResult(true, phone);
            }
        });
        setContentView(contentView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBalance(String balance) {
        // The caller supplies the already formatted amount; only the label and currency sign are
        // added here.
        balanceTv.setText("账户余额：¥" + balance);
    }

    public void setFeeEnabled(boolean enabled) {
        int visibility = enabled ? View.VISIBLE : View.GONE;
        feeTv.setVisibility(visibility);
        balanceTv.setVisibility(visibility);
        rechargeBtn.setVisibility(visibility);
    }

    /**
     * Clearing the error as well as the text lets the same dialog be shown again without the old
     * warning.
     */
    public void reset() {
        phoneEt.setText("");
        phoneEt.setError(null);
    }

    @Override
    public void show() {
        super.show();
        // The width is applied after super.show() so that it sets the window the show call has
        // just set up; on a screen 1080 px wide this gives 918 px.
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
