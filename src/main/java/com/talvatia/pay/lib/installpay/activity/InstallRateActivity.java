/*
 * Second screen of the installment flow. It shows the bank chosen earlier and loads installment
 * rates for the model into a list. Once a rate row is picked, it stores that rate in the model and
 * opens InstallAddBankCardActivity. Request failures, empty rate lists and exceptions while
 * handling the response are reported through FUPayResultUtil.fail with the SDK pay callback.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;
import com.talvatia.pay.lib.installpay.adapter.InstallRateAdapter;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class InstallRateActivity extends BaseTalvatiaActivity {

    public InstallPayRaramModel installPayRaramModel;

    public Button nextBtn;

    public ListView listView;

    public InstallRateAdapter mAdapter;

    public TextView bankNameTv;

    public InstallRateActivity() {
        // Replaced in initData by the model sent from InstallBankListActivity.
        installPayRaramModel = new InstallPayRaramModel();
    }

    private void initData() {
        installPayRaramModel = (InstallPayRaramModel) getIntent().getSerializableExtra("installPayRaramModel");
        // The bank name is set only when both the model and its pay parameters arrived.
        if (installPayRaramModel != null && installPayRaramModel.fuPayParamModel != null) {
            bankNameTv.setText(installPayRaramModel.bank_name);
        }

        mAdapter = new InstallRateAdapter(this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap records the choice in the adapter and enables next; the click handler
                // reads that checked row.
                mAdapter.setCheck(position);
                nextBtn.setEnabled(true);
            }
        });
        // Called after the adapter is attached because the callback fills it.
        requestInstalRate();
    }

    private void initView() {
        bankNameTv = findViewById(R.id.bankNameTv);
        nextBtn = findViewById(R.id.nextBtn);
        listView = findViewById(R.id.listView);
    }

    private void requestInstalRate() {
        DataManager.getInstance().doAllInstalRate(installPayRaramModel, new OnDataListener<AllInstalRateRes>() {
            @Override
            public void callBack(HttpStatus<AllInstalRateRes> status) {
                if (status.success) {
                    try {
                        LogUtils.i("status.obj:" + String.valueOf(status.obj));
                        // Success with no object or an empty rate_list is reported as an unknown
                        // error.
                        if (status.obj == null || status.obj.rate_list == null || status.obj.rate_list.isEmpty()) {
                            FUPayResultUtil.fail(InstallRateActivity.this, FUPayManager.getInstance().getFUPayCallBack(), "未知错误", "3");
                        } else {
                            handleResultData(status);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response is reported with the
                        // decryption-error message.
                        e.printStackTrace();
                        FUPayResultUtil.fail(InstallRateActivity.this, FUPayManager.getInstance().getFUPayCallBack(), "解密异常", "3");
                    }
                } else {
                    // On a failed request status.msg is passed on as the failure message.
                    FUPayResultUtil.fail(InstallRateActivity.this, FUPayManager.getInstance().getFUPayCallBack(), status.msg, "3");
                }
            }
        });
    }

    private void handleResultData(HttpStatus<AllInstalRateRes> status) {
        mAdapter.addModels(status.obj.rate_list);
    }

    private void setListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllInstalRateRes.RateListBean rateListBean = (AllInstalRateRes.RateListBean) mAdapter.getItem(mAdapter.getCheck());
                // The whole selected rate bean is kept, so the card and verify screens receive it
                // inside the model.
                installPayRaramModel.rateListBean = rateListBean;

                Intent intent = new Intent(InstallRateActivity.this, InstallAddBankCardActivity.class);
                intent.putExtra("installPayRaramModel", installPayRaramModel);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talvatia_activity_install_bank_type);
        // Views must be found before initData sets the bank name and adapter on them.
        initView();
        initData();
        setListener();
    }
}
