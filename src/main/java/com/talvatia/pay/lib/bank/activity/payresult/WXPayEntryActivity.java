/*
 * Entry activity for the WeChat open SDK's payment result. It builds an IWXAPI with the app id
 * from FUPayManager and passes the launching intent, and any later one, to handleIntent, which
 * calls onReq or onResp. Pay responses become FUPayResultUtil success, failure or network-query
 * calls on FUPayManager's callback, and responses of other types are only logged.
 */
package com.talvatia.pay.lib.bank.activity.payresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static String TAG = WXPayEntryActivity.class.getSimpleName();

    public IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Concatenating with "" turns the id into a String, and a null id becomes "null"; the
        // false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, ""+FUPayManager.getInstance().getWxAppId(), false);

        // If handleIntent throws here, the stack trace is printed and the activity stays open.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
        // Any request from the SDK is logged and closes the activity.
        LogUtils.e(TAG+" onReq:req=" + req);
        finish();
    }

	@Override
	public void onResp(BaseResp resp) {
        LogUtils.d(TAG+" resp:code=" + resp.errCode + ",str=" + resp.errStr);
        LogUtils.d(TAG+" resp.getType()=" + resp.getType());
        // Only pay responses are acted on; for other types nothing is reported and finish is not
        // called here.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LogUtils.d(TAG+" 支付成功");
                    // ERR_OK is reported as a success through FUPayResultUtil.
                    FUPayResultUtil.success(this, FUPayManager.getInstance().getFUPayCallBack());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtils.d(TAG+" 用户取消支付");
                    // A user cancel is reported as failure code "2".
                    FUPayResultUtil.fail(this, FUPayManager.getInstance().getFUPayCallBack(), "用户取消支付", "2");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    LogUtils.d(TAG+" 发生错误,可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
                    // ERR_COMM is reported as failure code "1", with a message listing likely
                    // causes such as a bad signature or an unregistered or mismatched app id.
                    FUPayResultUtil.fail(this, FUPayManager.getInstance().getFUPayCallBack(), "发生错误,可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。", "1");
                    break;
                default:
                    // Any other error code is not decided here; the result is queried over the
                    // network instead.
                    FUPayResultUtil.queryNetResult(this, FUPayManager.getInstance().getFUPayCallBack());
                    break;
            }
        }
    }
}
