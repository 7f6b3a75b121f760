/*
 * Shows the paid amount after checkout and sends the courier onward. The isContinuePay extra,
 * false unless PayModeChooseActivity sets it, picks the target. That target is the contract list
 * for a contract re-payment, and otherwise the tab menu or, through the done button,
 * ContractInfoActivity with the hostId, vallage and address from PayChooseActivity.
 */
package com.talvatia.courier.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.ContractInfoActivity;
import com.talvatia.courier.activity.ContractListActivity;

import app.util.NavigationHelper;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    public TextView amtView;
    public boolean continuePay;

    @Override
    public void initContent() {
        setTitle("订单支付");
        amtView = (TextView) findViewById(R.id.amtTv);
        // amt is already formatted by the calling screen, so here it only gets the currency sign
        // and unit.
        amtView.setText("¥ " + getIntent().getStringExtra("amt") + "元");
        continuePay = getIntent().getBooleanExtra("isContinuePay", false);
        findViewById(R.id.doneBtn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (continuePay)
            goToContractList();
        else
            CustomApplication.getInstance().openTabMenu(this);
        // The next screen is started first, and then the default back handling closes this one.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Unlike onBackPressed, this opens the next screen without finishing this one.
                if (continuePay)
                    goToContractList();
                else
                    CustomApplication.getInstance().openTabMenu(this);
                break;
            case R.id.doneBtn:
                // In the contract flow, done only closes the screen; otherwise it opens contract
                // details with normorIntent false.
                if (continuePay)
                    finish();
                else
                    NavigationHelper.intentFor(this, ContractInfoActivity.class)
                            .putString("hostId", getIntent().getStringExtra("hostId"))
                            .putString("vallage", getIntent().getStringExtra("vallage"))
                            .putString("address", getIntent().getStringExtra("address"))
                            .putBoolean("normorIntent", false)
                            .start();
                break;
        }
    }

    private void goToContractList() {
        NavigationHelper.intentFor(this, ContractListActivity.class).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_result);
    }
}
