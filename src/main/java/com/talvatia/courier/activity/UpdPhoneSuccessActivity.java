/*
 * Shows confirmation after a phone-number change has been submitted. The title-bar back, the
 * system back and the on-screen button all set RESULT_OK before the screen closes.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatia.courier.R;

/**
 * 提交修改手机号成功
 */
public class UpdPhoneSuccessActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in initContent from btn_back_phone.
	 */
	public Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_succ_phone);
	}

	@Override
	public void initContent() {
		setTitle("提交成功");

		backButton = findViewById(R.id.btn_back_phone);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onBackClick() {
		// The result is set before the inherited back handling closes the screen.
		setResult(RESULT_OK);
		super.onBackClick();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_phone) {
			// Reuses the title-bar back path, so the button returns the same RESULT_OK.
			onBackClick();
		}
	}


}
