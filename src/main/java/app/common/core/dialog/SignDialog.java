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
 * Confirms that a package was marked; its one button closes it.
 */
public class SignDialog extends Dialog {

    public SignDialog(Context context, int themeResId) {
        super(context, R.style.Theme_CustomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null);
        TextView titleTv = contentView.findViewById(R.id.title);
        titleTv.setText("标记成功");
        titleTv.setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.message)).setText("已标记该包裹，可在列表中查看标记状态。");
        contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
        Button button = contentView.findViewById(R.id.confirm);
        button.setText("知道了");
        button.setOnClickListener(v -> dismiss());
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
