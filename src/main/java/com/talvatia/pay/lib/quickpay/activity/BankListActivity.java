/*
 * Lists the banks supported for quick pay, read from a JSON file in assets, on separate debit and
 * credit tabs. Which tabs are shown, and which one starts selected, come from the
 * supportBankCardType of the pay model held by FUPayManager. Tapping a tab sets curType and
 * refills the adapter from the matching list.
 */
package com.talvatia.pay.lib.quickpay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.LmtQueryListModel;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.QuickPayRaramModel;
import com.talvatia.pay.lib.quickpay.adapter.BankListAdapter;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.sdk.FUBankCardType;
import com.talvatia.pay.sdk.FUPayManager;
import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

public class BankListActivity extends BaseTalvatiaActivity {

    public static final int TYPE_DEBIT = 0;
    public static final int TYPE_CREDIT = 1;
    /**
     * Holds TYPE_DEBIT or TYPE_CREDIT and selects which list showViewWithType puts into the
     * adapter.
     */
    public int curType = TYPE_DEBIT;
    public TextView debitTv;
    public View lineView;
    public TextView creditTv;
    public ListView listView;
    public BankListAdapter mAdapter;
    /**
     * The empty model from the constructor is replaced in initData by the one parsed from the
     * asset.
     */
    public LmtQueryListModel lmtQueryListModel;

    public QuickPayRaramModel quickPayRaramModel;

    public BankListActivity() {
        lmtQueryListModel = new LmtQueryListModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_quickpay_bank_list);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        debitTv = findViewById(R.id.debitTv);
        lineView = findViewById(R.id.lineView);
        creditTv = findViewById(R.id.creditTv);
        listView = findViewById(R.id.listView);
        mAdapter = new BankListAdapter(this);
        listView.setAdapter(mAdapter);
        // 仅支持贷记卡时默认显示贷记卡列表，其余情况默认显示借记卡列表
        curType = FUPayManager.getInstance().getPayModel().supportBankCardType == FUBankCardType.CREDIT ? TYPE_CREDIT : TYPE_DEBIT;

        // DEBIT shows only the debit tab and CREDIT only the credit tab. Any other value shows
        // both tabs with the divider between them.
        switch (FUPayManager.getInstance().getPayModel().supportBankCardType) {
            case FUBankCardType.DEBIT:
                debitTv.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                creditTv.setVisibility(View.GONE);
                break;
            case FUBankCardType.CREDIT:
                debitTv.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                creditTv.setVisibility(View.VISIBLE);
                break;
            default:
                //全部卡支持
                debitTv.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                creditTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initData() {
        quickPayRaramModel = (QuickPayRaramModel) getIntent().getSerializableExtra("quickPayRaramModel");
        // The bank list comes from a file bundled in the app's assets, not from a network request.
        String json = QuickPayHelp.getFromAssets(this, "fyquickpay/lmt_query_list.json");

        Gson gson = new Gson();
        lmtQueryListModel = gson.fromJson(json, LmtQueryListModel.class);
        // The list is filled only when Gson produced a model. Otherwise the adapter keeps whatever
        // state it was constructed with.
        if (lmtQueryListModel != null) {
            queryBankList();
        }
    }

    private void setListener() {
        debitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curType = TYPE_DEBIT;
                showViewWithType();
            }
        });

        creditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curType = TYPE_CREDIT;
                showViewWithType();
            }
        });
    }

    /**
     * Builds nothing itself: it just shows the list already parsed for the current tab.
     */
    private void queryBankList() {
        showViewWithType();
    }

    /**
     * Highlights the selected tab in blue, sets the other to black, and gives the adapter that
     * tab's list.
     */
    private void showViewWithType() {
        if (curType == TYPE_DEBIT) {
            debitTv.setTextColor(ContextCompat.getColor(this, R.color.talvatia_quickpay_blue));
            creditTv.setTextColor(ContextCompat.getColor(this, R.color.talvatia_black));
            mAdapter.setModels(lmtQueryListModel.debitList);
        } else {
            creditTv.setTextColor(ContextCompat.getColor(this, R.color.talvatia_quickpay_blue));
            debitTv.setTextColor(ContextCompat.getColor(this, R.color.talvatia_black));
            mAdapter.setModels(lmtQueryListModel.creditList);
        }
    }
}
