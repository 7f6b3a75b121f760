/*
 * A non-cancelable alert dialog that shows a layout with two buttons and forwards their clicks to
 * a ModifyMobileActions listener. The caller sets the listener with setListener, and onCreate
 * binds the buttons through ButterKnife to onViewClicked. The dialog never dismisses itself on a
 * click, so closing it is left to the listener.
 */
package com.talvatia.courier.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;

/**
 * 修改手机号时提示补录身份证的弹窗
 */
public class ModifyMobileDialog extends AlertDialog {

    public ModifyMobileDialog(@NonNull Context context) {
        super(context);
    }

    public ModifyMobileDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ModifyMobileDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(ModifyMobileActions listener) {
        this.listener = listener;
    }

    /**
     * The listener may stay null, and in that case clicks do nothing.
     */
    public ModifyMobileActions listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_mobile_remind);
        // Binding must come after setContentView so that both button ids exist in the dialog's
        // view tree.
        ButterKnife.bind(this, this);
        // With cancelable off, neither the back key nor a touch outside closes the dialog, so only
        // the listener can end it.
        setCancelable(false);
    }

    @OnClick({R.id.update_id_card_btn, R.id.give_up_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //事后补录身份证照片
            case R.id.update_id_card_btn:
                if (listener != null) {
                    listener.onUpdateIdCard();
                }
                break;
            case R.id.give_up_btn:
                if (listener != null) {
                    listener.cancel();
                }
                break;
        }
    }

    /**
     * Callbacks for the two buttons; cancel is fired by the give-up button and does not dismiss
     * the dialog by itself.
     */
    public interface ModifyMobileActions {
        //事后补录身份证照片
        void onUpdateIdCard();

        void cancel();
    }
}
