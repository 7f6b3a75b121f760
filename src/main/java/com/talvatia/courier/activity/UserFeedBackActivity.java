/*
 * Feedback form: initContent fills the phone field from the session user's loginId and wires the
 * submit button. onClick runs checkNetwork, which this class overrides to require both fields
 * before the base network check. It then posts the message and phone to FEEDBACK, and the success
 * callback shows a toast and closes the screen.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;

import java.util.HashMap;

public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener {

    public EditText feedbackInput;
    public TextView userIdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        setLeftVisible(true);
    }

    @Override
    public boolean checkNetwork(boolean showErr) {

        if (userIdView.getText().toString().length() < 1) {
            showToast("请输入用户手机号");
            return false;
        }

        if (feedbackInput.getText().toString().length() < 1) {
            showToast("请输入反馈内容");
            return false;
        }

        return super.checkNetwork(showErr);
    }

    @Override
    public void initContent() {

        userIdView = (TextView) findViewById(R.id.user_id);
        feedbackInput = (EditText) findViewById(R.id.feedback);

        userIdView.setText(Session.getUser().loginId);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData nodeData) {
        // Finishes on any successful tag, since FEEDBACK is the only request this screen sends.
        super.onRequestSuccess(tag, nodeData);
        showToast("提交反馈成功");
        finish();
    }

    @Override
    public void onClick(View view) {
        if (!checkNetwork(true)) return;
        HashMap<String, String> params = ApiClient.newParams();
        params.put("msg", feedbackInput.getText().toString());
        params.put("phone", userIdView.getText().toString());
        ApiClient.postXml(HttpUri.FEEDBACK, params, this);
    }

}
