/*
 * Lets the user set a new password. Tapping the change button checks that the new password has
 * exactly six characters and matches the confirmation. It then posts CHANGE_PASSWORD with the
 * value returned by Md5Utils.encrypt. A successful reply opens ChangePasswordSuccessActivity.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.network.ApiClient;
import app.util.Md5Utils;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.HashMap;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    public Button changeBtn;
    public EditText newPasswordEt;
    public EditText confirmPasswordEt;



    @Override
    public void initContent() {

        changeBtn = (Button)findViewById(R.id.btn_change);
        changeBtn.setOnClickListener(this);

        newPasswordEt = (EditText)findViewById(R.id.et_new_password);
        confirmPasswordEt = (EditText)findViewById(R.id.et_comfirm_new_password);

    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);

        switch (httpUri) {
            case CHANGE_PASSWORD:
                // A success reply for this request opens the success screen; other URIs are
                // ignored here.
                Intent passwrodChangeIntent = new Intent();
                passwrodChangeIntent.setClass(this, ChangePasswordSuccessActivity.class);
                startActivity(passwrodChangeIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // Only the length is checked: "12345" fails here, while any six characters, such
                // as "abc123", pass on to the equality check.
                if(newPasswordEt.getText().length() != 6) {
                    showToast("需要输入六位密码");
                } else if(newPasswordEt.getText().toString().equals(confirmPasswordEt.getText().toString())){
                    HashMap<String,String> params = ApiClient.newParams();
                    // The typed text itself is not put in the params; only Md5Utils.encrypt's
                    // output goes out as "newPwd".
                    params.put("newPwd", Md5Utils.encrypt(newPasswordEt.getText().toString()));
                    ApiClient.postXml(HttpUri.CHANGE_PASSWORD, params, this);
                } else {
                    // Reached only after the length check has passed, so a mismatch is reported
                    // without any request being sent.
                    showToast("两次密码输入不相同");
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        setLeftVisible(true);
        setContentView(R.layout.activity_change_password);
    }


}
