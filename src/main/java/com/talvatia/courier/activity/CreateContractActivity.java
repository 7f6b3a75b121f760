/*
 * Lets a courier choose how many monthly cycles to contract a box for, shows the running total,
 * then creates a contract order and pays it through WeChat. The box model arrives in the intent.
 * The cycle count lives in cycleNumText, which changeCycle steps within the box's maximum and
 * updateTotal turns into cycleCount and totalAmount. Submitting posts an order request, and its
 * success response goes to WechatPayHelper. The pay callback registered in onCreate then opens the
 * result screen or reports failure.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;
import app.util.TextFormatUtil;
import app.pay.WechatPayHelper;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.network.HttpUri;
import app.network.ApiClient;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.pay.PayResultActivity;

import java.util.HashMap;

/**
 * 
* @ClassName: CreateContractActivity 
* @Description: 设定承包周期页
 */
public class CreateContractActivity extends BaseActivity implements View.OnClickListener {
    private TextView areaText, addressText, totalAmountText, couponPromptText;
    private ContractBoxModel contractBox;
    private Button cycleAddButton, cycleRemoveButton;
    private TextView cycleNumText, contractAmountText, contractCycleText, agreementText;
    private HashMap<String, String> requestParams;
    private WechatPayHelper payHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contract);
        payHelper = new WechatPayHelper(this);
        // Runs after a WeChat payment. On success, the result screen gets the formatted total and
        // the box's host id, so totalAmount must already hold the submitted value.
        payHelper.setPayListener(new WechatPayHelper.PayCallback() {
            @Override
            public void onPayResult(boolean isSuccess) {
                if(isSuccess){
                    Intent intent = new Intent(CreateContractActivity.this, PayResultActivity.class);
                    intent.putExtra("amt", TextFormatUtil.formatMoney("" + totalAmount));
                    intent.putExtra("hostId", contractBox.getHostId());
                    startActivity(intent);
                } else {
                    showToast("支付失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver held by the helper created in onCreate.
        payHelper.unregisterReceiver();
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("设定承包周期");
        
        // One parameter map is created here and reused on every submit, and each submit overwrites
        // the same keys.
        requestParams = ApiClient.newParams();
        
        areaText = (TextView) findViewById(R.id.vallage);
        addressText = (TextView) findViewById(R.id.address);
        
        totalAmountText = (TextView) findViewById(R.id.total_amount);
        couponPromptText = (TextView) findViewById(R.id.coupon_prompt);
        
        cycleNumText = (TextView) findViewById(R.id.cycle_num);
        contractAmountText = (TextView) findViewById(R.id.contract_amount);
        contractCycleText = (TextView) findViewById(R.id.contract_cycle);
        
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementText.setOnClickListener(this);
        
        cycleAddButton = (Button) findViewById(R.id.cycle_add);
        cycleAddButton.setOnClickListener(this);
        
        cycleRemoveButton = (Button) findViewById(R.id.cycle_remove);
        cycleRemoveButton.setOnClickListener(this);
        
        findViewById(R.id.submit).setOnClickListener(this);

        cycleRemoveButton.setEnabled(false);
        
        // The previous screen passes the box under _contract_box, and every handler below needs
        // it.
        contractBox = (ContractBoxModel) getIntent().getSerializableExtra("_contract_box");
        bindContractData();
    }
    
    private void bindContractData() {
        areaText.setText(contractBox.getAreaNm());
        addressText.setText(contractBox.getHostAddrShort());
        
        contractAmountText.setText(TextFormatUtil.formatMoney("" + contractBox.getContractAmt()));
        // The screen starts at one cycle, so the cycle label shows one month.
        contractCycleText.setText(TextFormatUtil.formatMonths(1));
        initCycleButtons(contractBox.getMaxContractTime(), cycleAddButton, cycleRemoveButton, cycleNumText);
        
        
        // A null or blank booking text hides the prompt. Otherwise, each '|' in the text starts a
        // new line.
        if (contractBox.getBookContent()==null||contractBox.getBookContent().trim().length()<1) {
            couponPromptText.setVisibility(View.GONE);
        }else {
            String content = contractBox.getBookContent().replace("|", "\n");
            couponPromptText.setText(content);
        }
        
        updateTotal();
    }
    
    /**
     * Puts the stepper at its starting count of 1 with decreasing disabled.
     */
    private void initCycleButtons(int maxNum, Button addBtn,
            Button removeBtn, TextView cycleNumView){
        removeBtn.setEnabled(false);
        // A maximum of 1 or below also disables increasing, so the count stays at 1.
        if(maxNum <= 1) {
            addBtn.setEnabled(false);
        }
        cycleNumView.setText("1");
    }

    private int totalAmount;
    private int cycleCount;
    /**
     * Refreshes cycleCount and totalAmount from the displayed count before checking it, so submit
     * always uses the latest value. A count of 0 blocks submission.
     */
    public boolean validate(boolean isToast) {
        updateTotal();
        if(cycleCount == 0 ) {
            showToast("至少选择一个箱子");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cycle_remove:
            changeCycle(contractBox.getMaxContractTime(), cycleAddButton, cycleRemoveButton,cycleNumText, contractCycleText, false,true);
            break;
        case R.id.cycle_add:
            changeCycle(contractBox.getMaxContractTime(), cycleAddButton, cycleRemoveButton,cycleNumText, contractCycleText, true,true);
            break;
        case R.id.agreement:
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("_title", "柜子承包协议");
            intent.putExtra("_url", "http://contract.example/page/agreement.html");
            startActivity(intent);
            break;
        case R.id.submit:
            if(validate(true)){
                // The chosen count and total are copied onto the model before the order request,
                // and orderMonths is read back from the model below.
                contractBox.setContractDate(""+cycleCount);
                contractBox.setTotalAmount(totalAmount);
                // The order is not created when WeChat is missing, since payment goes through it.
                if (!payHelper.isWechatInstalled()) {
                    showToast("您没有安装微信，请先安装微信");
                    return;
                }
                // The extra defaults to true, so a missing _is_contract gives contract type 1.
                // Type 2 also sends the box's existing order number.
                if(getIntent().getBooleanExtra("_is_contract", true)) {
                    requestParams.put("contractType", "1");
                }else {
                    requestParams.put("contractType", "2");
                    requestParams.put("orderNo", contractBox.orderNo);
                }
                
                requestParams.put("hostId", contractBox.getHostId());
                requestParams.put("contractSsn", contractBox.getContractSsn());
                requestParams.put("orderMonths", contractBox.getContractDate());
                requestParams.put("payMode", "1");
                ApiClient.postXml(HttpUri.CONTRACT_ORDER_CRT, requestParams, this);
            }
            break;
        }
    }
    
    /**
	 * 控制"加减号"按钮,以及"租赁周期"
	 * @param maxCycle
	 * @param addButton "加"按钮
	 * @param removeButton "减"按钮
	 * @param cycleNumText "租赁数量"
	 * @param contractTime "租赁时间"
	 * @param add true:加一个周期,false:减一个周期
	 * @param isLease true:租赁, false:经营
	 */
	private void changeCycle(int maxCycle, Button addButton, Button removeButton, 
			TextView cycleNumText, TextView contractTime, boolean add, boolean isLease){
		// A maximum of 0 disables both buttons and leaves the count and total as they are.
		if(maxCycle == 0) {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
		}else {
			// Reads the current count back from the text view and steps it by one. The button
			// rules then apply in order, so later checks override earlier ones.
			int selectCycle = Integer.parseInt(cycleNumText.getText().toString());
			if(add) {
				selectCycle += 1;
			} else {
				selectCycle -= 1;
			}
			
			// Example with a maximum of 3: adding from 1 gives 2, which is below the maximum, so
			// both buttons are enabled. Adding again gives 3, equal to the maximum, which disables
			// adding. Removing back down to 1 disables removing.
			if(selectCycle < maxCycle) {
				addButton.setEnabled(true);
				removeButton.setEnabled(true);
			}
			if(selectCycle == 1) {
				addButton.setEnabled(true);
				removeButton.setEnabled(false);
			}
			if(selectCycle == maxCycle) {
				addButton.setEnabled(false);
				removeButton.setEnabled(true);
			}
			cycleNumText.setText(""+selectCycle);
			// Both onClick callers pass true, so the month label is the branch used. The other
			// branch shows how many cycles remain below the maximum.
			if(isLease) {
				contractTime.setText(TextFormatUtil.formatMonths(selectCycle));
			}else {
				contractTime.setText(getString(R.string.contract_total_numer_format,
						String.valueOf(maxCycle-selectCycle)));
			}
			updateTotal();
		}
	}

    private void updateTotal() {
        // The total is the per-cycle amount times the count. For example, an amount of 300 over 3
        // cycles gives 900, which formatMoney formats for display.
        cycleCount = Integer.parseInt(cycleNumText.getText().toString());
        totalAmount = contractBox.getContractAmt()*(cycleCount);
        totalAmountText.setText(TextFormatUtil.formatMoney("" + totalAmount));
    }
    
    @Override
    public void onRequestSuccess(HttpUri action, XmlNodeData data) {
        super.onRequestSuccess(action, data);
        // Every successful response on this screen goes to the pay helper, and the order creation
        // request is the only one posted here.
        payHelper.pay(data);
    }
}
