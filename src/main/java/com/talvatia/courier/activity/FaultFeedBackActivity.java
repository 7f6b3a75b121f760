/*
 * Collects a locker fault report and posts it for the locker passed in the starting intent under
 * "_model". The user picks a fault type from a radio group, and onCheckedChanged stores its code
 * in faultType. It also shows the description box only for the sixth choice, whose code is "0".
 * submitFaultReport checks faultType and the text, then posts the repair request, and
 * onRequestSuccess shows a toast and closes the screen. Tapping the support phone text opens the
 * dialer with that number.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;

import java.util.HashMap;

/**
 * 柜子故障反馈界面
 * ***/
public class FaultFeedBackActivity extends BaseActivity {

    public RadioGroup faultRadioGroup;
    public EditText faultEditText;
    public TextView kefuPhoneView;

    /**
     * Code of the selected fault: "1" to "5" for the first five radio buttons and "0" for the
     * sixth. It is null until a button is checked, and submitFaultReport rejects that.
     */
    public String faultType;
    /**
     * Locker read from the "_model" extra in onCreate; its area name and host id go into the
     * report.
     */
    public BoxModel box;

    /**
     * 设置文字编辑框可见性
     * @param visibility {@link View#VISIBLE}、{@link View#INVISIBLE} 、 {@link View#GONE}
     */
    private void setFaultTextVisibility(int visibility ){
        // Skips the call when the box already has the requested visibility.
        if(faultEditText.getVisibility() == visibility){
            return;
        }
        faultEditText.setVisibility(visibility);
    }

    /**
     * 校验输入并组装故障报修参数
     */
    private void submitFaultReport() {
        if(TextUtils.isEmpty(faultType)){
            showToast("请选择故障类型");
            return;
        }

        String faultDescribe = faultEditText.getText().toString().trim();
        // Only type "0" needs a description. For example, type "3" with an empty box passes, while
        // "0" with only spaces fails because the text is trimmed before the check.
        if("0".equals(faultType) && TextUtils.isEmpty(faultDescribe)){
            showToast("请输入问题描述");
            return;
        }

        HashMap<String, String> params = ApiClient.newParams();
        params.put("repairType", faultType);
        params.put("content", faultEditText.getText().toString());
        params.put("areaName", box.areaNm);
        params.put("hostId", box.hostId);
        // The courier's login id and name come from the current Session user.
        params.put("kdyMobile", Session.getUser().loginId);
        params.put("userName", Session.getUser().userNm);
        // The reply comes back through this activity's callbacks; onRequestSuccess handles
        // success.
        ApiClient.postXml(HttpUri.KDY_HOST_REPAIR, params, this);
    }

    @Override
    public void initContent() {
        setTitle("故障报修");
        setLeftVisible(true);
        faultRadioGroup = (RadioGroup) findViewById(R.id.fault_RG);
        faultEditText = (EditText) findViewById(R.id.fault_et);
        kefuPhoneView = (TextView) findViewById(R.id.kefu_phone);

        // This activity is the check listener, so onCheckedChanged sets faultType and the text box
        // visibility.
        faultRadioGroup.setOnCheckedChangeListener(this);

        // 给电话加下划线
        kefuPhoneView.getPaint().setFlags(kefuPhoneView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        kefuPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统应用拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Hyphens are removed from the shown number before building the tel: URI, so text
                // like 12-34 dials 1234. ACTION_DIAL only fills in the dialer and does not place
                // the call.
                intent.setData(Uri.parse("tel:" + kefuPhoneView.getText().toString().replace("-", "")));
                startActivity(intent);
            }
        });

        findViewById(R.id.fault_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFaultReport();
            }
        });
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xmlNodeData) {
        super.onRequestSuccess(uri, xmlNodeData);
        showToast("反馈成功!");
        // Closing the screen after the toast returns the user to the previous page.
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed here leave faultType and the text box unchanged.
        switch (checkedId){
            case R.id.fault_rb1:
                faultType = "1";
                setFaultTextVisibility(View.INVISIBLE);
                break;
            case R.id.fault_rb2:
                faultType = "2";
                setFaultTextVisibility(View.INVISIBLE);
                break;
            case R.id.fault_rb3:
                faultType = "3";
                setFaultTextVisibility(View.INVISIBLE);
                break;
            case R.id.fault_rb4:
                faultType = "4";
                setFaultTextVisibility(View.INVISIBLE);
                break;
            case R.id.fault_rb5:
                faultType = "5";
                setFaultTextVisibility(View.INVISIBLE);
                break;
            case R.id.fault_rb6:
                faultType = "0";
                setFaultTextVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fault_feedback);

        // Read after setContentView; submitFaultReport takes its area name and host id from this
        // locker.
        box = (BoxModel) getIntent().getSerializableExtra("_model");
    }
}
