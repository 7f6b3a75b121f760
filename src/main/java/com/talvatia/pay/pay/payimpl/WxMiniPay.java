/*
 * Launches a WeChat mini program to pay. It builds an IWXAPI for the app id held by FUPayManager
 * and fills a WXLaunchMiniProgram.Req with the program user name. It then passes the request and
 * pay model to Utils.handleReqPath, picks the program build from the environment type and sends
 * the request. The payment outcome does not come back through this method.
 */
package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.Context;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.sdk.EnvType;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniPay implements BaseFUPay {
    @Override
    public void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack pcb) {
        String appId = FUPayManager.getInstance().getWxAppId(); // 填应用AppId
        // A new IWXAPI is created on every pay call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始 id
        Utils.handleReqPath(payModel, req);
        // Picks the mini program build: DEV opens the development build, UAT the trial build,
        // PRO the release build. Any other env type leaves the field unset here.
        if (FUPayManager.getInstance().getPayEnvType() == EnvType.DEV) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
        } else if (FUPayManager.getInstance().getPayEnvType() == EnvType.UAT) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        } else if (FUPayManager.getInstance().getPayEnvType() == EnvType.PRO) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        // Returns true without checking whether WeChat is installed.
        return true;
    }

    @Override
    public String bankCode() {
        return PayModeCd.WXMINIPAY;
    }

}
