/*
 * Shows the outcome of a recharge from the "result" and "money" intent extras. When the recharge
 * succeeded, it reports RESULT_OK to the caller on either back path.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.util.TextFormatUtil;

/**
 * 充值结果页
 */
public class RechargeResultActivity extends BaseActivity {

	public boolean success;
	public ImageView resultImg;
	public TextView resultTv;
	public TextView amountTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_result);
	}

	@Override
	public void initContent() {
		setTitle("充值结果");
		setLeftVisible(true);
		resultImg = (ImageView) findViewById(R.id.resultImg);
		resultTv = (TextView) findViewById(R.id.txtTv);
		amountTv = (TextView) findViewById(R.id.amtTv);

		// A missing "result" extra counts as success.
		success = getIntent().getBooleanExtra("result", true);
		if (success) {
			resultImg.setImageResource(R.drawable.recharge_result_success);
			resultTv.setText("充值成功");
		} else {
			resultImg.setImageResource(R.drawable.recharge_result_fail);
			resultTv.setText("充值失败");
		}
		// money defaults to 0 and is passed to TextFormatUtil.formatMoney as a string, with the
		// currency suffix appended after it.
		int money = getIntent().getIntExtra("money", 0);
		amountTv.setText(TextFormatUtil.formatMoney("" + money) + "元");
	}

	@Override
	public void onBackPressed() {
		// On failure no result is set, so the caller receives the activity's default result.
		// onBackClick below applies the same rule.
		if (success) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public void onBackClick() {
		if (success) {
			setResult(RESULT_OK);
		}
		super.onBackClick();
	}
}
