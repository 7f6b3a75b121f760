/*
 * Starts a WeChat app payment. pay parses order_json and copies its appid, partnerid, prepayid,
 * package, noncestr, timestamp and sign into a PayReq. It then sends the PayReq through an IWXAPI
 * created for that appid. A JSONException from parsing or from a missing key is caught in pay and
 * reported as a failure with code "3". The payment outcome itself does not arrive through this
 * class.
 */
package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.Context;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 微信支付
 */
public class WxPay implements BaseFUPay {
    public Activity context;
    public FUPayCallBack pcb;

    @Override
    public void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack pcb) {
        this.context = context;
        this.pcb = pcb;
        LogUtils.e("packageName:" + context.getPackageName());
        try {
            // Malformed JSON or any missing key ends here before sendReq, so nothing is sent to
            // WeChat.
            doRealWxPay(context, allPayRes.order_json);
        } catch (JSONException e) {
            e.printStackTrace();
            FUPayResultUtil.fail(context, pcb, "异常错误", "3");
        }
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        return true;
    }

    @Override
    public String bankCode() {
        return PayModeCd.WX;
    }

    private void doRealWxPay(Activity context, String orderJson) throws JSONException {
        LogUtils.i("wxPayInfo: " + orderJson);
        JSONObject object = new JSONObject(orderJson);
        // getString throws when the key is absent, and pay turns that into the code "3" failure.
        String appId = object.getString("appid");
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = object.getString("partnerid");
        request.prepayId = object.getString("prepayid");
        // PayReq calls this field packageValue because package is a Java keyword.
        request.packageValue = object.getString("package");
        request.nonceStr = object.getString("noncestr");
        request.timeStamp = object.getString("timestamp");
        request.sign = object.getString("sign");
        msgApi.sendReq(request);
    }
}
