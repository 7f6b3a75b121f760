/*
 * A registration chooser screen. The non-Alipay option opens NewRegistActivity. The Alipay option
 * posts the common parameters to ALI_REGURL and leaves the response to AliRegisterCallback.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;

import app.courier.core.callback.AliRegisterCallback;
import app.network.ApiClient;

import java.util.HashMap;

public class RegistAndAliRegistActivity extends BaseActivity {

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_regist_and_ali_regist, 0);


        findViewById(R.id.cl_back).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.llNoAlipay).setOnClickListener(view -> {
            Intent intent = new Intent(this, NewRegistActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.llAlipay).setOnClickListener(view -> {
            // No fields beyond those ApiClient.newParams supplies are added.
            HashMap<String, String> requestParams = ApiClient.newParams();
            ApiClient.postXml(HttpUri.ALI_REGURL,
                    requestParams, new AliRegisterCallback(this));
        });

    }

    @Override
    public void initContent() {

    }

}
