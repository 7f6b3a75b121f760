/*
 * Shows a submission-success screen whose button and back key both set RESULT_OK before closing,
 * so the caller sees OK however the user leaves.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatia.courier.R;

public class SucComfirmActivity extends BaseActivity implements View.OnClickListener {

    public Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suc_comfirm);

    }

    @Override
    public void initContent() {
        setTitle("提交成功");
        this.confirmButton = (Button)findViewById(R.id.btn_back_comfirm);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back_comfirm) {
            onBackClick();
        }
    }

    @Override
    public void onBackClick() {
        // The result is set before the base back handling runs, which ensures it is in place
        // before the activity closes.
        setResult(RESULT_OK);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
