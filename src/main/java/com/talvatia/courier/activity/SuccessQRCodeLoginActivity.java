/*
 * Shows a message passed in the "MESSAGE_" extra after a QR-code login attempt. The OK button and
 * the back key both read the "ERROR_CODE_" extra. For "5348" they return to LoginActivity and
 * clear the logged-in flag; for any other code they simply close this screen.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.config.Session;

public class SuccessQRCodeLoginActivity extends BaseActivity {

    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫描二维码登录");
        setContentView(R.layout.act_qr_code_login_success);
    }

    @Override
    public void initContent() {
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read from the launching intent on each tap. A missing extra gives
                // null, and calling equals on the literal turns that into the else branch instead
                // of a crash.
                String errorCode = getIntent().getStringExtra("ERROR_CODE_");
                if("5348".equals(errorCode)){//特定错误码时返回登录界面
                    Intent i = new Intent(SuccessQRCodeLoginActivity.this,LoginActivity.class);
                    // With CLEAR_TOP, an existing LoginActivity lower in the task has the
                    // activities above it removed, this screen included. This branch does not call
                    // finish itself.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Session.setLoggedIn(false);
                }else{
                    finish();
                }
            }
        });
        messageView = (TextView) findViewById(R.id.messageTv);
        // A missing "MESSAGE_" extra passes null, which TextView shows as empty text.
        messageView.setText(getIntent().getStringExtra("MESSAGE_"));
    }

    @Override
    public void onBackPressed() {
        // Back applies the same rule as the OK button, so going back with code "5348" still leads
        // to login and does not return to the previous screen.
        String errorCode = getIntent().getStringExtra("ERROR_CODE_");
        if("5348".equals(errorCode)){//特定错误码时返回登录界面
            Intent i = new Intent(SuccessQRCodeLoginActivity.this,LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Session.setLoggedIn(false);
        }else{
            super.onBackPressed();
        }
    }
}
