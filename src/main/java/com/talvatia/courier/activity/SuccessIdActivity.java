/*
 * Shows a submission-success screen that reports RESULT_OK to its caller whether it is left by its
 * button, the title-bar back action or the system back key.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatia.courier.R;

public class SuccessIdActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_id);
    }

    @Override
    public void initContent() {
        setTitle("提交成功");
        this.backButton = (Button)findViewById(R.id.btn_back_id);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back_id) {
            onBackClick();
        }
    }

    @Override
    public void onBackClick() {
        // The result must be set before super closes the activity, or the caller would not see OK.
        setResult(RESULT_OK);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
