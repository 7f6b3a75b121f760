/*
 * Verifies the logged-in user's phone with an SMS code as one step of account logoff. Tapping the
 * code label sends SIGNOUT_SENDSMS. On success a Timer counts sixty seconds down, passes each
 * value to handler to update the label, and blocks resends through sending. Tapping OK posts the
 * typed code as SIGNOUT_VALIDCODE. On success it sets static flags on RecognizeActivity and
 * LogOffActivity before the screen closes, which is how those screens learn the result.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneRecogActivity extends BaseActivity implements View.OnClickListener {
    public TextView phoneTextView, codeTextView;
    public EditText codeEditText;
    /**
     * True from a successful send until the countdown reaches zero; while it is true, taps on the
     * code label are ignored.
     */
    public boolean sending = false;
    public int countdown = 60;
    public Timer timer;

    /**
     * Timer tasks run on the Timer's own thread, so label updates are posted here and applied on
     * the main thread, where the activity and this handler are created.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                int secondsLeft = (int) msg.obj;
                // Shows the seconds left, and at zero restores the request label so the user can
                // ask for a new code.
                if (secondsLeft > 0) {
                    codeTextView.setText(secondsLeft + "秒");
                } else {
                    codeTextView.setText("获取验证码");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recog);
    }

    @Override
    public void initContent() {
        setTitle("手机验证");
        setLeftVisible(true);

        phoneTextView = (TextView) findViewById(R.id.phoneET);
        codeEditText = (EditText) findViewById(R.id.yzmET);
        codeTextView = (TextView) findViewById(R.id.yzmTv);

        // The phone number shown is the session user's loginId.
        phoneTextView.setText(Session.getUser().loginId);

        findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });

        codeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sending)
                    return;
                sendSms();
            }
        });
    }

    public boolean isBackEnabled() {
        return true;
    }


    private void verifyCode() {
        String code = codeEditText.getText().toString();
        // An empty code is rejected here, with no request sent.
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        HashMap<String, String> data = ApiClient.newParams();
        data.put("vcode", code);
        ApiClient.postXml(HttpUri.SIGNOUT_VALIDCODE, data, this);
    }


    private void sendSms() {
        HashMap<String, String> data = ApiClient.newParams();
        ApiClient.postXml(HttpUri.SIGNOUT_SENDSMS, data, this);
    }


    @Override
    public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData origData) {
        super.onRequestFailure(uri, code, message, origData);
        showToast(message);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
        super.onRequestSuccess(uri, node);
        if (HttpUri.SIGNOUT_SENDSMS.equals(uri)) {
            sending = true;
            countdown = 60;
            timer = new Timer();
            // The first tick comes after one second, then one every second. Starting from 60, the
            // label first shows 59 and shows the request label again on the sixtieth tick, when
            // the timer cancels itself.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        countdown--;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = countdown;
                        handler.sendMessage(msg);

                        if (countdown <= 0) {
                            timer.cancel();
                            sending = false;
                            timer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000, 1000);
        } else if (HttpUri.SIGNOUT_VALIDCODE.equals(uri)) {
            // Both flags are static, so RecognizeActivity picks up phoneSucceeded in its onResume
            // after this screen finishes.
            RecognizeActivity.phoneSucceeded = true;
            LogOffActivity.phoneVerified = true;
            finish();
        }
    }


    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cancelling the timer and dropping queued messages stops label updates after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

}
