/*
 * Shows the payment agreements a user can open: one fixed agreement row and, when a name is found,
 * a bank-specific agreement for the bank passed in by toThree. initView must run before initData,
 * because initData fills and wires the bank row that initView looks up. Both rows open their
 * agreement URL in PDFFileLookActivity.
 */
package com.talvatia.pay.lib.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.activity.PDFFileLookActivity;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;
import com.talvatia.pay.utils.LogUtils;

/**
 * 协议查看界面
 */
public class AgreePickActivity extends BaseTalvatiaActivity {

    public LinearLayout onlineAgreeLl;
    public TextView onlineAgreeTv;//银行协议名称

    public boolean isDebitCard = false;//银行的银行卡类型；true：储蓄卡；false：信用卡

    public String insCd = "";
    public String bankName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_pick);

        initView();
        initData();
    }

    private void initData() {
        // Either extra may be null if the activity was started without toThree; TextUtils.isEmpty
        // treats null as empty.
        insCd = getIntent().getStringExtra("insCd");
        bankName = getIntent().getStringExtra("bankName");
        LogUtils.d("insCd:" + insCd + ",bankName:"+ bankName);
        if (!TextUtils.isEmpty(insCd)) {
            String bankAgreeName = QuickPayHelp.getBankAgrementName(insCd, isDebitCard,bankName);
            LogUtils.d("bankAgreeName:" + bankAgreeName);
            // The bank row is made visible only when QuickPayHelp returns a name for this bank.
            if (!TextUtils.isEmpty(bankAgreeName)) {
                onlineAgreeLl.setVisibility(View.VISIBLE);
                onlineAgreeTv.setText(bankAgreeName);
            }
        }
        //协议点击填充
        findViewById(R.id.fyLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is looked up again on each tap instead of being stored.
                String fyAgreementUrl = QuickPayHelp.getFyAgrementUrl();
                PDFFileLookActivity.toThere(AgreePickActivity.this, fyAgreementUrl);
            }
        });
        onlineAgreeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses insCd and isDebitCard as they are at tap time, so the row opens the
                // agreement for the same bank whose name it shows.
                String bankAgreementUrl = QuickPayHelp.getBankAgrementUrl(insCd, isDebitCard);
                PDFFileLookActivity.toThere(AgreePickActivity.this, bankAgreementUrl);
            }
        });

    }

    private void initView() {

        onlineAgreeLl = findViewById(R.id.onlineAgreeLl);
        onlineAgreeTv = (TextView) findViewById(R.id.onlineAgreeTv);

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreePickActivity.this.finish();
            }
        });

    }

    /**
     * Starts this screen with the two extra keys that initData reads, so the keys in both places
     * must match exactly.
     */
    public static void toThree (Context context, String insCd, String bankName){
        Intent intent = new Intent(context, AgreePickActivity.class);
        intent.putExtra("insCd",insCd);
        intent.putExtra("bankName",bankName);
        context.startActivity(intent);
    }

}
