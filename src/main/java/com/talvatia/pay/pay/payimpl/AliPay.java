/*
 * Runs an Alipay payment. pay takes the "qr_code" value from the order JSON as the SDK order
 * string, runs PayTask.payV2 on a new thread and posts the resulting map to a Handler on the main
 * looper. There the result status decides between FUPayResultUtil success, a failure with a code,
 * or a server query. Reporting uses the context and callback that pay stored in fields.
 */
package com.talvatia.pay.pay.payimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.help.PayModeCd;
import com.talvatia.pay.pay.help.PayResult;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import java.util.Map;

public class AliPay implements BaseFUPay {
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Read by mHandler when the result arrives; a later pay call replaces them.
     */
    public Activity context;
    public FUPayCallBack pcb;

    @Override
    public void pay(Activity context, FUPayParamModel payModel, AllPayRes allPayRes, FUPayCallBack pcb) {
        this.context = context;
        this.pcb = pcb;
        doRealAliPay(context, allPayRes.getOrderJsonKeyValue("qr_code"));
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        // Returns true without checking the device.
        return true;
    }

    @Override
    public String bankCode() {
        return PayModeCd.ALIPAY;
    }

    private void doRealAliPay(final Activity context, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.i("msp " + result.toString());
                // Handing the result to the main looper makes every FUPayResultUtil call below run
                // on the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map the pay thread attached under SDK_PAY_FLAG.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // 9000 counts as success. The other outcomes are decided by this
                    // status alone.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        FUPayResultUtil.success(context, pcb);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        if (TextUtils.equals(resultStatus, "4000")) {
                            // "4000" and "6002" both map to fail code "1", and "6001" maps to code
                            // "2". Any other status that is not "9000", such as an empty one,
                            // leads to a server query instead of a failure.
                            FUPayResultUtil.fail(context, pcb, "订单支付失败", "1");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            FUPayResultUtil.fail(context, pcb, "订单取消支付", "2");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            FUPayResultUtil.fail(context, pcb, "网络连接异常", "1");
                        } else {
                            //其他状态向服务端查询结果
                            FUPayResultUtil.queryNetResult(context, pcb);
                        }
                    }
                    break;
            }
        }
    };
}
