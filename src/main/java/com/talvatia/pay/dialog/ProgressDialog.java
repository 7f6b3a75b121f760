/*
 * Lets the message and the cancel flag be set before the dialog is created: setShowMsg and
 * setEnableCancel store the values, and onCreate applies them once the layout's text view exists.
 */
package com.talvatia.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;

/**
 * Loading dialog of the pay SDK pages: a spinner with a message line.
 */
public class ProgressDialog extends Dialog {
    public TextView msgTv;
    /**
     * An empty or null message shows the default loading text.
     */
    public String showMsg = "";
    public boolean enableCancel = false;

    public ProgressDialog(Context context) {
        super(context, R.style.talvatia_progress_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_dialog_progress);
        // msgTv stays null until this point, so a setShowMsg before the first show only stores the
        // text.
        msgTv = (TextView) findViewById(R.id.progressMsgTv);
        setCancelable(enableCancel);
        // A touch outside never closes it, even when back is allowed to cancel it.
        setCanceledOnTouchOutside(false);
        setShowMsg(showMsg);
    }

    public void setEnableCancel(boolean enableCancel) {
        this.enableCancel = enableCancel;
        setCancelable(enableCancel);
    }

    public void setShowMsg(String msg) {
        showMsg = msg;
        if (msgTv != null) {
            msgTv.setText(TextUtils.isEmpty(msg) ? "正在加载，请稍后..." : msg);
        }
    }

    public void show(String msg) {
        // Sets the text before show, so on a first show onCreate picks it up.
        setShowMsg(msg);
        show();
    }
}
