package com.talvatia.pay.lib.bank.activity.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.pay.payimpl.icbc.IcbcPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import h.i.a.a.b;
import h.i.a.a.c_2;
import h.i.a.a.f.a_2;

public class IcbcPayResultActivity extends Activity implements c_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        b.a().b(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        b.a().b(intent, this);
    }

    @Override
    public void onErr(h.i.a.a.f.b icbcAppPayErrCode) {
        LogUtils.i("fyPaySdk-icbc", "onErr() ...... ");
        if(IcbcPayUtil.getPayResultListener()!=null){
            IcbcPayUtil.getPayResultListener().payFail("3", icbcAppPayErrCode.a());
        }
    }

    @Override
    public void onResp(a_2 icbcAppPayRetInfo) {
        LogUtils.i("fyPaySdk-icbc", "onResp() ...... ");
        String returnCode = icbcAppPayRetInfo.b();
        String returnMsg = icbcAppPayRetInfo.c();
        String extendInfo = icbcAppPayRetInfo.a();
        if(IcbcPayUtil.getPayResultListener()!=null){
            if("1".equals(returnCode)){
                IcbcPayUtil.getPayResultListener().paySuccess(returnCode+"|"+returnMsg+"|"+extendInfo);
            }else if("4".equals(returnCode)){
                IcbcPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
            }else{
                if(returnMsg==null){
                    returnMsg="";
                }
                IcbcPayUtil.getPayResultListener().payFail("3", returnMsg);
            }
        }
        finish();
    }
}
