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
 * Shows the state of a recipient-phone change (old number, or "processing"); its one button
 * closes it.
 */
public class ModifyStateDialog extends Dialog {

    public TextView messageTv;
    public Button button;

    public ModifyStateDialog(Context context, int themeResId) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
        TextView titleTv = contentView.findViewById(R.id.title);
        titleTv.setText("修改手机号");
        titleTv.setVisibility(View.VISIBLE);
        messageTv = contentView.findViewById(R.id.message);
        button = contentView.findViewById(R.id.confirm);
        contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
        button.setOnClickListener(v -> dismiss());
        setContentView(contentView);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
