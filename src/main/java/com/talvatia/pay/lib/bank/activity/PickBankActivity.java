/*
 * Screen that lists banks to choose from, using a PickBankAdapter inside a ListViewForScrollView.
 * onCreate binds the list and the back button, and then initData attaches the adapter and fills it
 * with a list built in place. The back icon only closes the screen.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.bank.adapter.PickBankAdapter;
import com.talvatia.pay.sdk.FUPayParamModel;

import java.util.ArrayList;
import java.util.List;

public class PickBankActivity extends BaseTalvatiaActivity {
    public ListViewForScrollView listView;

    public PickBankAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_pick_bank);
        initView();
        initData();
    }


    private void requestInstalList(){

    }

    private void initData() {
        Intent intent = getIntent();
        FUPayParamModel fuPayParamModel = (FUPayParamModel)intent.getSerializableExtra("payModel");

        mAdapter = new PickBankAdapter(this);

        listView.setAdapter(mAdapter);

        // The same PaymodeListBean instance is added three times, so all three rows share one
        // object and show the same data.
        List<AllOrderRes.PaymodeListBean> dlist = new ArrayList<>();

        AllOrderRes.PaymodeListBean paymodeListBean = new AllOrderRes.PaymodeListBean();
        paymodeListBean.paymodeCd = "ApplePay";
        paymodeListBean.paymodeDesc="";
        paymodeListBean.paymodeLogo = "https://static.example/sys/aggpay/quickpay.png";
        paymodeListBean.paymodeNm = "中国银行";

        dlist.add(paymodeListBean);
        dlist.add(paymodeListBean);
        dlist.add(paymodeListBean);

        mAdapter.addModels(dlist);
    }

    private void initView() {
        // The layout's list must be a ListViewForScrollView, or this cast throws a
        // ClassCastException.
        listView = (ListViewForScrollView) findViewById(R.id.listView);

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
