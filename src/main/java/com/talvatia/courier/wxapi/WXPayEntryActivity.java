package com.talvatia.courier.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import app.util.AppConstants;

/**
 * Where WeChat returns to this package. It reuses the library's WXPayEntryActivity, as abcPay, cmbPay
 * and icbcPay reuse the library's result screens. A payment the app's own WechatPayHelper asked for
 * (its PayReq carries extData "app data") is handed to the helper's receiver as the broadcast
 * AppConstants.wxPayPackage with "result"; the pay library's own payments go on to the library.
 */
public class WXPayEntryActivity extends com.talvatia.pay.lib.bank.activity.payresult.WXPayEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && "app data".equals(((PayResp) resp).extData)) {
            Intent intent = new Intent(AppConstants.wxPayPackage).setPackage(getPackageName());
            intent.putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK);
            sendBroadcast(intent);
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
