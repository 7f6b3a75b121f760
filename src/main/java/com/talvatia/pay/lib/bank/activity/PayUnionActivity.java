/*
 * Launches a UnionPay SDK payment for the transaction number in the "tn" extra and turns the SDK's
 * answer into a FUPayResultUtil call using the static mPayCallBack. onCreate registers the
 * activity with ActivityManager and starts the payment. onActivityResult maps pay_result to
 * success, failure, cancel or a network query, a back press reports cancel, and onDestroy
 * unregisters the activity.
 */
package com.talvatia.pay.lib.bank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.unionpay.UPPayAssistEx;

public class PayUnionActivity extends Activity {
    /**
     * Static, so it is shared by every instance; each result path reads it when reporting.
     */
    public static FUPayCallBack mPayCallBack;

    private void unionPay(String unionpayOrderId, String payType) {
        // 模式："00" 正式环境，"01" 测试环境
        if (TextUtils.isEmpty(payType)) {// 未指定支付类型时使用普通支付
            UPPayAssistEx.startPay(this, "", "", unionpayOrderId, FUPayManager
                    .getInstance().isRelease() ? "00"
                    : "01");
        } else {
            // A non-empty payType selects startSEPay and is passed along; the environment argument
            // follows FUPayManager's isRelease flag in both branches.
            UPPayAssistEx.startSEPay(this, "", "", unionpayOrderId, FUPayManager
                    .getInstance().isRelease() ? "00"
                    : "01", payType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ActivityManager can track it; onDestroy removes it again.
        ActivityManager.getInstance().addActivity(this);
        Intent i = getIntent();
        String unionpayOrderId = i.getStringExtra("tn");
        String payType = i.getStringExtra("payType");
        unionPay(unionpayOrderId, payType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("fyPaySdk-union", "onActivityResult,requestCode="
                + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // With no result data, the outcome is unknown, so it is confirmed through a network query
        // instead.
        if (data == null) {
            FUPayResultUtil.queryNetResult(this, mPayCallBack);
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        LogUtils.i("fyPaySdk-union", "onActivityResult,pay_result="
                + payResult);
        // Matching ignores case; any value other than success, fail or cancel falls through to a
        // network query.
        if (payResult.equalsIgnoreCase("success")) {
            FUPayResultUtil.success(this, mPayCallBack);
        } else if (payResult.equalsIgnoreCase("fail")) {
            FUPayResultUtil.fail(this, mPayCallBack, "支付失败", "1");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            FUPayResultUtil.fail(this, mPayCallBack, "用户取消支付", "2");
        } else {
            FUPayResultUtil.queryNetResult(this, mPayCallBack);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel is reported with code "2" before the default back handling closes the page.
        FUPayResultUtil.fail(this, mPayCallBack, "用户取消支付", "2");
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
