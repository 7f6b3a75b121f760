/*
 * Asks for consent on first start. Two text links open WebViewActivity, passing the page address
 * and title under the "_url" and "_title" extras. The two buttons close the dialog and report true
 * or false to the ResultListener. Back and outside touches are blocked, so only a button closes
 * it.
 */
package app.courier.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.WebViewActivity;

import app.config.AppConfig;

/**
 * First-start consent to the service agreement and the privacy policy. It cannot be dismissed
 * without an answer: "同意" reports true, "不同意" reports false.
 */
public class PolicyDialog extends Dialog {

    public interface ResultListener {
        void onResult(boolean agreed);
    }

    /**
     * The constructor's context is kept to start the web page activity and to read the screen
     * width in show.
     */
    public Context context;
    public ResultListener resultListener;

    public PolicyDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.policy_agreement_tv).setOnClickListener(
                v -> openPage(AppConfig.serverUrl + "agreement.html", "收件宝快递存取服务协议"));
        contentView.findViewById(R.id.policy_privacy_tv).setOnClickListener(
                v -> openPage("https://static.courier.example/protocol/privacy.html", "示例快递员隐私政策"));
        contentView.findViewById(R.id.policy_agree_btn).setOnClickListener(v -> answer(true));
        contentView.findViewById(R.id.policy_disagree_btn).setOnClickListener(v -> answer(false));
    }

    public PolicyDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    private void answer(boolean agreed) {
        // Dismissing first means the listener runs with the dialog already gone, so it can move to
        // another screen or finish the activity.
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(agreed);
        }
    }

    private void openPage(String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("_url", url);
        intent.putExtra("_title", title);
        context.startActivity(intent);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The window is 85% of the screen width, e.g. 720 pixels give 612, and the height follows
        // the content.
        if (window != null) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
