/*
 * On each resume, hands the from_bankabc_param intent extra, after logging it, to AbcPayUtil's
 * result listener as a success, then finishes at once; create and destroy register and unregister
 * it with ActivityManager.
 */
package com.talvatia.pay.lib.bank.activity.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.pay.payimpl.abc.AbcPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.LogUtils;

public class AbcPayResultActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String from_abc = intent.getStringExtra("from_bankabc_param");
        LogUtils.i("fyPaySdk-abc","from_bankabc_param="+from_abc);
        // The extra is passed on unchanged, even when it is null.
        AbcPayUtil.getPayResultListener().paySuccess(from_abc);
        finish();
    }
}
