/*
 * A two-button tips dialog whose title, content, gravity and button labels are set through
 * constructors or chained setters. initView copies them into the views once, during onCreate, so
 * they must be set before the first show. Button clicks reach an OnCloseListener with a confirm
 * flag. Cancel also dismisses the dialog, while submit leaves dismissal to the listener.
 */
package com.talvatia.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;

public class CommomDialog extends Dialog implements View.OnClickListener {
    public Context mContext;

    public TextView contentTxt;

    public TextView cancelTxt;

    public TextView submitTxt;

    public TextView titleTxt;

    public View line;

    public String content;

    /**
     * Applied to the content view only inside initView.
     */
    public int contentGriaty = Gravity.CENTER;

    /**
     * Left empty, initView hides the submit button and its divider line.
     */
    public String positiveName = "";

    /**
     * Left empty, the cancel button shows the talvatia_dialog_text_cancel string.
     */
    public String negativeName = "";


    public String title;

    public onCheckListener checkListener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public interface onCheckListener {
        void onCheck(boolean ischeck);
    }

    /**
     * Uses the platform default dialog theme, unlike the R.style.Dialog or caller-given themes of
     * the other constructors.
     */
    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, String content) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog.OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Content stays null here, so the content view shows no text unless the field is set before
     * onCreate.
     */
    public CommomDialog(Context context, int themeResId, Long count, CommomDialog.OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    public CommomDialog(Context context, int themeResId, String content, CommomDialog.OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public void setListener(CommomDialog.OnCloseListener listener) {
        this.listener = listener;
    }

    public void setCheckListener(onCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_layout_dialog_commom);
        // Only touches outside are blocked; cancelability through the back key is not changed
        // here.
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void initView() {
        // These lookups need setContentView to have run first, which is why onCreate calls
        // initView after it.
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        line = findViewById(R.id.view_line);
        cancelTxt.setOnClickListener(this);
        contentTxt.setText(content);
        contentTxt.setGravity(contentGriaty);
        // For example, with positiveName "" only the cancel button stays visible, and tapping it
        // reports confirm false.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        } else {
            submitTxt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        } else {
            cancelTxt.setText(mContext.getResources().getString(R.string.talvatia_dialog_text_cancel));
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setText(mContext.getResources().getString(R.string.talvatia_dialog_text_tips));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            // With no listener, cancel still dismisses, but submit does nothing at all.
            if (listener != null) {
                listener.onClick(this, false);
            }
            this.dismiss();

        } else if (v.getId() == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }

    /**
     * 设置内容居左或者居右
     */
    public void setContentTxtGraity(int gravity) {
        // Has no effect once the dialog has been created, since gravity is applied only in
        // initView.
        this.contentGriaty = gravity;
    }

    /**
     * 设置取消文字
     */
    public CommomDialog setNegativeButton(String name) {
        // An empty name keeps the previous label. A null name passes this check and is stored, and
        // TextUtils.isEmpty(null) then makes initView fall back to the default cancel text.
        if (!"".equals(name)) {
            this.negativeName = name;
        }
        return this;
    }

    /**
     * 设置确定文字
     */
    public CommomDialog setPositiveButton(String name) {
        // A null passes this check and hides the submit button, exactly as an empty positiveName
        // would.
        if (!"".equals(name)) {
            this.positiveName = name;
        }
        return this;
    }

    /**
     * 设置title
     */
    public CommomDialog setTitle(String title) {
        // This overloads Dialog.setTitle for String arguments and does not call super. The text
        // goes to the layout's own title view, and a null or empty title shows the
        // talvatia_dialog_text_tips string.
        this.title = title;
        return this;
    }
}
