/*
 * Collects a cancellation reason from a radio group or a free-text box and submits it as an
 * ADD_SIGN_OUT request. The radio listener stores preset reasons in the shared reason field, while
 * the free-text option only shows the input box. The field is filled from that box at submit time.
 * After a successful submission the result screen opens and this one finishes.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

import java.util.Map;

/**
 * 注销原因界面
 */
public class LogoffReasonActivity extends BaseActivity implements View.OnClickListener {

    public RadioGroup reasonGroup;
    /**
     * An empty string means no preset has been chosen yet, which checkReasonInput treats as a
     * missing choice.
     */
    public String reason = "";
    public EditText otherReasonEdit;


    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("注销账号");
        reasonGroup = (RadioGroup) findViewById(R.id.payModeRG);
        otherReasonEdit = (EditText) findViewById(R.id.otherEditText);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //重置 其它原因的输入隐藏
                otherReasonEdit.setVisibility(View.GONE);
                // Choosing the fourth option leaves reason unchanged, so it may still hold an
                // earlier preset until checkReasonInput overwrites it from the text box.
                if (checkedId == R.id.btn1) {
                    //有其他常用账号
                    reason = "有其他常用账号";
                } else if (checkedId == R.id.btn2) {
                    //以后不想使用了
                    reason = "以后不想使用示例通了";
                } else if (checkedId == R.id.btn3) {
                    //不做快递员了
                    reason = "不做快递员了";
                } else if (checkedId == R.id.btn4) {
                    //其他原因，此时需要用户输入原因
                    otherReasonEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(this);
    }

    private boolean checkReasonInput() {
        //检查输入
        boolean checkResult = true;
        // For the free-text option the box content always replaces reason; for example, choosing
        // btn1 and then btn4 with an empty box fails here even though reason held a preset.
        if (reasonGroup.getCheckedRadioButtonId() == R.id.btn4) {
            //其它原因
            reason = otherReasonEdit.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                showToast("请输入其他原因");
                checkResult = false;
            }
        } else {
            // With no radio checked, reason is still the initial empty string, so this branch also
            // covers nothing being selected.
            if (TextUtils.isEmpty(reason)) {
                showToast("请选择原因");
                checkResult = false;
            }
        }
        return checkResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                if (checkReasonInput()) {
                    //提交注销
                    Map<String, String> requestMap = ApiClient.newParams();
                    // The reason is sent under the key "msg", alongside whatever base parameters
                    // ApiClient.newParams supplies.
                    requestMap.put("msg", reason);
                    ApiClient.postXml(HttpUri.ADD_SIGN_OUT, requestMap, this);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff_reason);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorCode, String errorMessage, XmlNodeData data) {
        super.onRequestFailure(httpUri, errorCode, errorMessage, data);
        switch (httpUri) {
            case ADD_SIGN_OUT:
                showToast(errorMessage);
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        switch (httpUri) {
            case ADD_SIGN_OUT:
                Intent intent = new Intent(this, ResultZxActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the result
                // screen does not return to the reason form.
                finish();
                break;
        }
    }
}
