/*
 * Shows the SMS verification screen: onCreate sets its layout, and initContent binds annotated
 * views and sets the screen title.
 */
package com.talvatia.courier.activity.register;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;

/**
 * 短信认证界面
 */

public class MessageVerificationAct extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_verification);
    }

    @Override
    public void initContent() {
        // ButterKnife looks views up in the current content view, so this needs the layout set in
        // onCreate first.
        ButterKnife.bind(this);
        setTitle("短信认证");
    }
}
