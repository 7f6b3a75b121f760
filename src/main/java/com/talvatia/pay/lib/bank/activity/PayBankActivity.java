/*
 * Shows the order being paid and a list of payment channels fetched from the server, then hands
 * the chosen channel to FUPayManager to start that payment. onCreate reads the FUPayParamModel
 * from the "model" intent extra, fills the amount and goods name, and calls requestBankList, whose
 * response handleResultData filters into the adapter. Failures, cancels and the payment result all
 * go through payCallBack. payCallBack sends failures to the caller's callback with
 * FUPayResultUtil.fail, and sends successes to FUPayResultUtil.queryNetResult to be checked.
 * isToNextPage guards the back paths so that finishing happens once.
 */
package com.talvatia.pay.lib.bank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.bank.adapter.PayBankAdapter;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.sdk.FUPayType;
import com.talvatia.pay.utils.AllPayHelp;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * 获取通道列表
 */
public class PayBankActivity extends BaseTalvatiaActivity implements View.OnClickListener {

    public View backIv;

    public TextView goodsTv, amtTv, orgzTv;

    public Button submitBtn;

    public ListView listView;

    public PayBankAdapter mAdapter;

    public FUPayParamModel payModel;

    /**
     * Set true by the first back or cancel, so finish or super.onBackPressed runs only on that
     * first press.
     */
    public boolean isToNextPage = false;

    /**
     * The caller's callback, taken from FUPayManager in onCreate; payCallBack forwards results to
     * it, and onDestroy clears it.
     */
    public FUPayCallBack userFUPayCallBack;

    // 支付回调
    public FUPayCallBack payCallBack = new FUPayCallBack() {
        @Override
        public void payResultCallBack(boolean isSuccess, String msg,
                                      String code) {
            // A success from the channel is not reported directly; it is confirmed through a
            // network query before the caller hears of it.
            if (isSuccess) {
                FUPayResultUtil.queryNetResult(PayBankActivity.this, userFUPayCallBack);
            } else {
                FUPayResultUtil.fail(PayBankActivity.this, userFUPayCallBack, msg, code);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_pay_bank);
        // The isFinish extra closes the page before any model is read, so no request is made and
        // no callback fires.
        if (getIntent() != null && getIntent().getBooleanExtra("isFinish", false)) {
            finish();
            return;
        }
        // Captured before any payment starts, so payCallBack can forward to it and submit can put
        // it back on the manager afterwards.
        userFUPayCallBack = FUPayManager.getInstance().getFUPayCallBack();
        payModel = (FUPayParamModel) getIntent().getSerializableExtra("model");
        backIv = findViewById(R.id.backIv);
        goodsTv = (TextView) findViewById(R.id.goodsTv);
        amtTv = (TextView) findViewById(R.id.amtTv);
        orgzTv = (TextView) findViewById(R.id.orgzTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new PayBankAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The selection lives in the adapter; submit reads it back with getCheck.
                mAdapter.setCheck(position);
            }
        });
        backIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // 支付信息为空时由 requestBankList() 回调错误
        if (payModel != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            // orderAmt is treated as hundredths, for example 12345 * 0.01 = 123.45, which is shown
            // as "123.45".
            amtTv.setText(df.format(payModel.orderAmt * 0.01));

            if (!TextUtils.isEmpty(payModel.goodsName)
                    && payModel.goodsName.length() > 60) {
                // This truncation changes the shared payModel, so the goods name sent by
                // doAllOrder and startPayType is also cut to at most 60 characters.
                payModel.goodsName = payModel.goodsName.substring(0, 60);
            }
            goodsTv.setText(payModel.goodsName);
        }
        // Runs even when payModel is null, so that case is reported through the callback with code
        // "3".
        requestBankList();
    }

    /**
     * 请求通道数据
     */
    private void requestBankList() {
        if (payModel == null) {
            LogUtils.i("requestBankList()-payModel 为空");
            if (payCallBack != null) {
                payCallBack.payResultCallBack(false, "支付信息为空", "3");
            }
            return;
        }
        // Stays an empty string if getPackageName throws; it is stored on payModel before
        // doAllOrder so the request carries it.
        String app_id = "";
        try {
            app_id = getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        payModel.app_id = app_id;

        DataManager.getInstance().doAllOrder(payModel, new OnDataListener<AllOrderRes>() {
            @Override
            public void callBack(HttpStatus<AllOrderRes> status) {
                if (status.success) {
                    try {
                        LogUtils.i("status.obj:" + status.obj);
                        // A missing body or an empty channel list counts as a failure, because the
                        // page would otherwise have nothing to choose from.
                        if (status.obj == null
                                || status.obj.paymode_list == null
                                || status.obj.paymode_list.isEmpty()) {
                            if (payCallBack != null) {
                                payCallBack.payResultCallBack(false, "未知错误", "3");
                            }
                            return;
                        }
                        handleResultData(status);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (payCallBack != null) {
                            payCallBack.payResultCallBack(false, "解密异常", "3");
                        }
                    }
                } else if (payCallBack != null) {
                    payCallBack.payResultCallBack(false, status.msg, "3");
                }
            }
        });

    }

    /**
     * 处理通道列表数据
     *
     * @param status
     */
    private void handleResultData(HttpStatus<AllOrderRes> status) {
        String name = status.obj.mchnt_name;
        // Falls back to the merchant code when no merchant name is returned.
        if (TextUtils.isEmpty(name)) {
            name = status.obj.mchnt_cd;
        }
        orgzTv.setText(name);
        // 过滤ApplePay通道
        Iterator<AllOrderRes.PaymodeListBean> iterator = status.obj.paymode_list.iterator();
        while (iterator.hasNext()) {
            AllOrderRes.PaymodeListBean paymode = iterator.next();
            // Only the first ApplePay entry is removed, and the loop stops there. For example, [A,
            // ApplePay, B] becomes [A, B], and a second ApplePay entry would stay.
            if ("ApplePay".equals(paymode.paymodeCd)) {
                iterator.remove();
                break;
            }
        }
        // The list is filtered in place before it is handed to the adapter.
        mAdapter.addModels(status.obj.paymode_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            // Cancel with code "2" is reported first; the isToNextPage guard only governs finish.
            payCallBack.payResultCallBack(false, "用户取消支付", "2");
            if (!isToNextPage) {
                isToNextPage = true;
                finish();
            }

        } else if (id == R.id.submitBtn) {
            // A negative check index means that no channel has been selected yet.
            if (mAdapter.getCheck() < 0) {
                Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_LONG).show();
                return;
            }
            AllOrderRes.PaymodeListBean item = (AllOrderRes.PaymodeListBean) mAdapter
                    .getItem(mAdapter.getCheck());
            String paymode_cd = item.paymodeCd;
            // The selected channel's notifyUrl overwrites the one on payModel before the payment
            // starts.
            payModel.notifyUrl = item.notifyUrl;// 设置默认通知地址
            // paymodeCd is mapped to a FUPayType. payCallBack is passed so the payment's result
            // comes back through this page's forwarding logic.
            FUPayType payType = AllPayHelp.getFUpayType(paymode_cd);
            FUPayManager.getInstance().startPayType(this, payType, payModel,
                    payCallBack, false);
            // 恢复上层设置的回调
            FUPayManager.getInstance().setFUPayCallBack(userFUPayCallBack);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the caller's callback when the page goes away.
        userFUPayCallBack = null;
    }

    @Override
    public void onBackPressed() {
        if (!isToNextPage) {// 没有跳转其它收银台时关闭页面
            isToNextPage = true;
            if (payCallBack != null) {
                payCallBack.payResultCallBack(false, "用户取消支付", "2");
            }
            super.onBackPressed();
        }
    }
}
