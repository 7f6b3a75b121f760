/*
 * Receives the ICBC SDK's payment return: onCreate and onNewIntent pass the intent to IcbcPayApi,
 * which calls back onResp or onErr on this handler. Each callback reports the outcome to
 * IcbcPayUtil's listener, when one is set, and then finishes the activity, listener or not.
 * ActivityManager tracks the activity between create and destroy.
 */
package com.talvatia.pay.lib.bank.activity.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.pay.payimpl.icbc.IcbcPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import bank.icbc.sdk.IcbcPayApi;
import bank.icbc.sdk.IcbcPayError;
import bank.icbc.sdk.IcbcPayResult;
import bank.icbc.sdk.IcbcPayResultHandler;

public class IcbcPayResultActivity extends Activity implements IcbcPayResultHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        IcbcPayApi.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent being handled when the running activity
        // receives a new one.
        setIntent(intent);
        IcbcPayApi.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onErr(IcbcPayError icbcAppPayErrCode) {
        LogUtils.i("fyPaySdk-icbc", "onErr() ...... ");
        if(IcbcPayUtil.getPayResultListener()!=null){
            // Any SDK error becomes failure code "3" carrying the SDK's own message.
            IcbcPayUtil.getPayResultListener().payFail("3", icbcAppPayErrCode.getErrMsg());
        }
        finish();
    }

    @Override
    public void onResp(IcbcPayResult icbcAppPayRetInfo) {
        LogUtils.i("fyPaySdk-icbc", "onResp() ...... ");
        String returnCode = icbcAppPayRetInfo.getReturnCode();
        String returnMsg = icbcAppPayRetInfo.getReturnMsg();
        String extendInfo = icbcAppPayRetInfo.getExtendInfo();
        if(IcbcPayUtil.getPayResultListener()!=null){
            // Return code "1" is a success passed on as "code|msg|extendInfo", e.g. "1|OK|x". Code
            // "4" becomes failure "2" with its standard description, and any other code, null
            // included, becomes failure "3".
            if("1".equals(returnCode)){
                IcbcPayUtil.getPayResultListener().paySuccess(returnCode+"|"+returnMsg+"|"+extendInfo);
            }else if("4".equals(returnCode)){
                IcbcPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
            }else{
                if(returnMsg==null){
                    // A null message is replaced by an empty string, so the listener never
                    // receives null here.
                    returnMsg="";
                }
                IcbcPayUtil.getPayResultListener().payFail("3", returnMsg);
            }
        }
        finish();
    }
}
