/*
 * Checks a phone number and an ID number against the account before the password change or account
 * unlock step. onClick checks lengths locally and posts ID_COMFIRM. onRequestSuccess then opens
 * AccountUnlockResultAct when the intent's page type is TYPE_UNLOCK, and ChangePasswordActivity
 * otherwise. The page type arrives from ForgetPasswordActivity, which forwards its own intent
 * here.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.accountManager.view.AccountUnlockResultAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

import java.util.HashMap;

public class IdConfirmActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit;
    public EditText idNoEdit;

    @Override
    public void initContent() {
        setTitle("身份信息验证");
        setLeftVisible(true);
        findViewById(R.id.btn_next_two).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_forget_phone_num_two);
        idNoEdit = (EditText) findViewById(R.id.et_id_no);
    }

    @Override
    public void onRequestSuccess(HttpUri httpTag, XmlNodeData result) {
        super.onRequestSuccess(httpTag, result);
        // Only the ID_COMFIRM reply moves on, and the new intent carries no extras from this
        // screen.
        if(httpTag == HttpUri.ID_COMFIRM){
            Intent intent = new Intent();
            if(ForgetPasswordActivity.TYPE_UNLOCK == getIntent().
                    getIntExtra(ForgetPasswordActivity.EXTRA_PAGE_TYPE, ForgetPasswordActivity.TYPE_DEFAULT)){
                intent.setClass(this, AccountUnlockResultAct.class);
            }else{
                intent.setClass(this, ChangePasswordActivity.class);
            }
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next_two) {
            // Only length is checked: the phone must be exactly 11 characters and the ID number
            // exactly 18. For example, a 17-character ID is rejected before any request is sent.
            if (phoneEdit.getText() == null || phoneEdit.getText().length() != 11) {
                phoneEdit.setError("账号输入错误");
                phoneEdit.requestFocus();
                return;
            }

            if (idNoEdit.getText() == null || idNoEdit.getText().length() != 18) {
                idNoEdit.setError("身份证号输入错误");
                idNoEdit.requestFocus();
                return;
            }

            // Values are sent as typed, without trimming.
            HashMap<String, String> params = ApiClient.newParams();
            params.put("loginId", phoneEdit.getText().toString());
            params.put("idNo", idNoEdit.getText().toString());

            ApiClient.postXml(HttpUri.ID_COMFIRM, params, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_comfirm);
    }
}
