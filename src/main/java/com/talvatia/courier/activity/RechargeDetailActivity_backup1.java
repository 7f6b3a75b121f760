/*
 * Shows one recharge trade taken directly from the serialized "model" extra, with no network call.
 * tradeTp 0 gets a green plus sign and any other value a red minus sign. tradeSt 1 colours the
 * status green and reveals the payment trade number row. Amount and balance are formatted with
 * "元", and a formatting exception is printed and skipped.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeTradeModel;

import app.util.TextFormatUtil;

/**
 * 充值详情
 */
public class RechargeDetailActivity_backup1 extends BaseActivity{

	public TextView orderNoTv;
	
	public TextView fromTv;
	
	public TextView balanceTv;
	
	public TextView moneyTv;
	
	public TextView statusTv;
	
	public TextView timeTv;
	
	public TextView payWayNoTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechange_detail_backup1);
	}

	@Override
	public void initContent() {
		setTitle("记录详情");
		setLeftVisible(true);
		orderNoTv = (TextView) findViewById(R.id.noTv);
		fromTv = (TextView) findViewById(R.id.fromTv);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		statusTv = (TextView) findViewById(R.id.statusTv);
		balanceTv = (TextView) findViewById(R.id.balanceTv);
		payWayNoTv = (TextView) findViewById(R.id.payWaynoTv);
		
		// The "model" extra must be present; m is used without a null check.
		RechargeTradeModel m = (RechargeTradeModel) getIntent().getSerializableExtra("model");
		orderNoTv.setText(m.tradeNo);
		fromTv.setText(m.payModeDesc);
		statusTv.setText(m.tradeStDesc);
		if(m.tradeTp == 0){
			moneyTv.setText("＋");
			moneyTv.setTextColor(getResources().getColor(R.color.green));
		}else{
			moneyTv.setTextColor(getResources().getColor(R.color.red_btn));
			moneyTv.setText("－");
		}
		if(m.tradeSt == 1){
			statusTv.setTextColor(getResources().getColor(R.color.green));
			findViewById(R.id.payWaynoLl).setVisibility(View.VISIBLE);
			payWayNoTv.setText(m.payTradeNo);
		}else{
			statusTv.setTextColor(getResources().getColor(R.color.red_btn));
		}
		try {
			// If the amount fails to format, the balance line after it is skipped as well.
			moneyTv.append(TextFormatUtil.formatMoney(m.tradeAmt + "") + "元");
			balanceTv.setText(TextFormatUtil.formatMoney(m.balance + "") + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// crtTs must be at least 19 characters; only that prefix is shown.
		timeTv.setText(m.crtTs.substring(0, 19));
	}

}
