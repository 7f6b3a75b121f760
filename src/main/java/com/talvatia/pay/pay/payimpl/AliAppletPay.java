package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.lib.bank.activity.AliAppletDialogActivity;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import java.net.URLEncoder;

/**
 * description ：支付宝小程序支付
 */
public class AliAppletPay implements BaseFUPay {
    //支付宝支付业务
    public static final int SDK_PAY_FLAG = 1;
    public Activity context;

    public FUPayCallBack pcb;

    /**
     * Asks the package manager whether any activity resolves an ACTION_VIEW intent for the alipays
     * scheme; a null component means nothing can open the deep link.
     */
    public boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public void pay(Activity context, FUPayParamModel fuPayParamModel, AllPayRes allPayRes, FUPayCallBack pcb) {
        this.context = context;
        this.pcb = pcb;
        // Failures are reported through the callback held by FUPayManager rather than the pcb
        // argument, and only when one is registered.
        if (!isAliPayInstalled(context)) {
            if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "未安装支付宝", "1");
                FUPayManager.getInstance().setFUPayCallBack(null);
            }

            ActivityManager.getInstance().finishFUActivity();
            return;
        }
        String jumpUrl = "";
        //跳转支付链接
        try {
            // Fields prefixed aliXcx override the defaults when non-empty: with developerId "A"
            // and aliXcxAppId "B", appId becomes "B". The page path is chosen the same way from
            // payPath and aliXcxPath.
            String appId = fuPayParamModel.developerId;
            if (!TextUtils.isEmpty(fuPayParamModel.aliXcxAppId)) {
                appId = fuPayParamModel.aliXcxAppId;
            }
            String pagePath = fuPayParamModel.payPath;
            if (!TextUtils.isEmpty(fuPayParamModel.aliXcxPath)) {
                pagePath = fuPayParamModel.aliXcxPath;
            }
            jumpUrl = "alipays://platformapi/startapp?appId=" + appId + "&page=" + pagePath;
            String mchntCd = fuPayParamModel.mchntCd;
            String orderAmt = fuPayParamModel.orderAmt + "";
            String orderId = fuPayParamModel.orderId;
            // The extra data, including any raw aliappletParams appended after orderCd, is encoded
            // as one string and joined directly after the page path. With page "p", mchntCd "M"
            // and orderId "O", the link ends in page=p%3FmchntCd%3DM%26orderCd%3DO; if encoding
            // throws, nothing is appended.
            StringBuilder extraDatabuilder = new StringBuilder();
            extraDatabuilder.append("?mchntCd=" + mchntCd);
            extraDatabuilder.append("&orderCd=" + orderId);
            if (!TextUtils.isEmpty(fuPayParamModel.aliappletParams)) {
                extraDatabuilder.append(fuPayParamModel.aliappletParams);
            }
            LogUtils.d("jumpUrl params:" + extraDatabuilder);
            //特殊字符UTF-8编码
            String extraDataEncoder = "";
            try {
                extraDataEncoder = URLEncoder.encode(extraDatabuilder.toString(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            jumpUrl = jumpUrl + extraDataEncoder;
            LogUtils.d("jumpUrl:" + jumpUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // jumpUrl is assigned before any encoding, so it stays empty only if something throws
        // earlier, for example a null parameter model at the first field read.
        if (TextUtils.isEmpty(jumpUrl)) {
            if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "支付宝小程序跳转数据为空", "1");
                FUPayManager.getInstance().setFUPayCallBack(null);
            }

            ActivityManager.getInstance().finishFUActivity();
            return;
        }
        // When the host app handles the result itself, the link is opened from the calling
        // activity and the callback is cleared without being invoked.
        if (fuPayParamModel.isHideQueryDialog) {
            //App自己处理回调，直接启动小程序即可
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                context.startActivity(intent);
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }

                ActivityManager.getInstance().finishFUActivity();
            } catch (Exception e) {
                e.printStackTrace();
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "发生异常或未安装支付宝", "1");
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }

                ActivityManager.getInstance().finishFUActivity();
                return;
            }
        } else {
            //sdk需要处理查询回调在启动小程序业务
            try {
                // Only this path requires a configured mini-program id; the direct path opens the
                // link even when both ids are empty.
                if (TextUtils.isEmpty(fuPayParamModel.developerId) && TextUtils.isEmpty(fuPayParamModel.aliXcxAppId)) {
                    if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "支付宝小程序ID为空，请后端配置", "1");
                        FUPayManager.getInstance().setFUPayCallBack(null);
                    }

                    ActivityManager.getInstance().finishFUActivity();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent intent = new Intent(context, AliAppletDialogActivity.class);
                // The dialog activity receives the finished link in the "data" extra and is
                // started in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", jumpUrl);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    // Launch failures use code 3 with its description from FUPayResultUtil, unlike
                    // the code 1 used by the earlier checks.
                    FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, FUPayResultUtil.getErrorDes("3"), "3");
                    FUPayManager.getInstance().setFUPayCallBack(null);
                }

                ActivityManager.getInstance().finishFUActivity();
            }
        }
    }

    @Override
    public String bankCode() {
        // Fixed identifier for this payment channel.
        return "AliAppletPay";
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        //默认返回true
        return true;
    }


}
