/*
 * First screen of the installment flow. It takes the pay parameters from the "payModel" extra and
 * loads the bank list into an adapter. After a row is picked, it passes the chosen bank code and
 * name on to InstallRateActivity. A failed, empty or throwing list response is reported through
 * FUPayResultUtil.fail with the SDK's pay callback.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllInstalListRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;
import com.talvatia.pay.lib.installpay.adapter.InstallBankAdapter;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class InstallBankListActivity extends BaseTalvatiaActivity {

    public InstallPayRaramModel installPayRaramModel;

    public Button nextBtn;

    public ListView listView;

    public InstallBankAdapter mAdapter;

    public InstallBankListActivity() {
        installPayRaramModel = new InstallPayRaramModel();
    }

    private void initData() {
        FUPayParamModel payParamModel = (FUPayParamModel) getIntent().getSerializableExtra("payModel");
        // The model is built here rather than read from an extra, so at first it carries only
        // these pay parameters.
        installPayRaramModel.fuPayParamModel = payParamModel;

        mAdapter = new InstallBankAdapter(this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row marks it in the adapter and enables the next button, whose click
                // then reads the checked row.
                mAdapter.setCheck(position);
                nextBtn.setEnabled(true);
            }
        });
        // Runs last, after the adapter is attached, because the callback adds rows to it.
        requestInstalList();
    }

    private void initView() {
        nextBtn = findViewById(R.id.nextBtn);
        listView = findViewById(R.id.listView);
    }

    private void requestInstalList() {
        DataManager.getInstance().doAllInstalList(installPayRaramModel, new OnDataListener<AllInstalListRes>() {
            @Override
            public void callBack(HttpStatus<AllInstalListRes> status) {
                if (status.success) {
                    try {
                        LogUtils.i("status.obj:" + String.valueOf(status.obj));
                        // A successful response with no object or an empty bank_list is treated as
                        // an unknown error.
                        if (status.obj == null || status.obj.bank_list == null || status.obj.bank_list.isEmpty()) {
                            FUPayResultUtil.fail(InstallBankListActivity.this, FUPayManager.getInstance().getFUPayCallBack(), "未知错误", "3");
                        } else {
                            handleResultData(status);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling the response is reported with the
                        // decryption-error message.
                        e.printStackTrace();
                        FUPayResultUtil.fail(InstallBankListActivity.this, FUPayManager.getInstance().getFUPayCallBack(), "解密异常", "3");
                    }
                } else {
                    // On a failed request status.msg is passed on as the failure message.
                    FUPayResultUtil.fail(InstallBankListActivity.this, FUPayManager.getInstance().getFUPayCallBack(), status.msg, "3");
                }
            }
        });
    }

    private void handleResultData(HttpStatus<AllInstalListRes> status) {
        mAdapter.addModels(status.obj.bank_list);
    }

    private void setListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllInstalListRes.BankListBean bankListBean = (AllInstalListRes.BankListBean) mAdapter.getItem(mAdapter.getCheck());
                // Copies only the bank code and name into the model; InstallRateActivity shows
                // bank_name as its bank label.
                installPayRaramModel.bank_cd = bankListBean.bank_cd;
                installPayRaramModel.bank_name = bankListBean.bank_name;

                Intent intent = new Intent(InstallBankListActivity.this, InstallRateActivity.class);
                intent.putExtra("installPayRaramModel", installPayRaramModel);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talvatia_activity_install_bank_list);
        // initView must run before initData, which uses listView and nextBtn.
        initView();
        initData();
        setListener();
    }
}
