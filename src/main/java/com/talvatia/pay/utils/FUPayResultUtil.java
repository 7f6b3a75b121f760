/*
 * success, fail and queryNetResult all report through result(). result clears the manager's
 * isGoPay flag and then either opens PayResultActivity with the outcome as extras or calls the
 * callback and finishes the SDK screens. Both query methods set a listener on the shared
 * PayQueryManager before starting it. queryOnceNetResult never goes through result(), so its
 * listener alone decides what happens. getErrorDes maps the FUPayResult codes to fixed texts.
 */
package com.talvatia.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.PayResultActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayResult;

/**
 * Hands a pay outcome to the caller: through the SDK result screen when it is enabled and a pay model is
 * set, otherwise straight to the FUPayCallBack (msg, code). Results are delivered on the main thread.
 */
public class FUPayResultUtil {

    /**
     * Each equals is called on the constant, so a null code is safe and falls through to the
     * generic text.
     */
    public static String getErrorDes(String code) {
        if (FUPayResult.SUCCESS.equals(code)) {
            return "支付成功";
        } else if (FUPayResult.FAIL.equals(code)) {
            return "支付失败";
        } else if (FUPayResult.CANCEL.equals(code)) {
            return "用户取消支付";
        } else if (FUPayResult.UNKOWN.equals(code)) {
            return "请查询支付结果";
        }
        return "未知错误";
    }

    public static void success(Context context, FUPayCallBack payCallBack) {
        result(context, payCallBack, true, getErrorDes(FUPayResult.SUCCESS), FUPayResult.SUCCESS, null);
    }

    public static void fail(Context context, FUPayCallBack payCallBack, String msg, String code) {
        result(context, payCallBack, false, msg, code, null);
    }

    public static void bankNotInstallfail(Context context, FUPayCallBack payCallBack) {
        // Reported with the FAIL code and a fixed message.
        fail(context, payCallBack, "未安装该银行app，请先安装", FUPayResult.FAIL);
    }

    /**
     * Asks the server for the order state (polling, see PayQueryManager) and reports what it answers.
     */
    public static void queryNetResult(final Context context, final FUPayCallBack payCallBack) {
        // Without a pay model no query is made, and the unknown outcome is reported at once.
        if (FUPayManager.getInstance().getPayModel() == null) {
            fail(context, payCallBack, getErrorDes(FUPayResult.UNKOWN), FUPayResult.UNKOWN);
            return;
        }
        PayQueryManager.getInstance().setOnPayQueryListener(new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(boolean isPay, String code, String msg, AllQueryRes allQueryRes) {
                result(context, payCallBack, isPay, msg, code, allQueryRes);
            }

            // Polling progress is not shown by this path.
            @Override
            public void progress(int second) {
            }
        });
        // Started only after the listener is set, so the answer is passed to result().
        PayQueryManager.getInstance().startQuery();
    }

    /**
     * A single order-state query; the listener decides what to show.
     */
    public static void queryOnceNetResult(Context context, PayQueryManager.OnPayQueryListener listener) {
        PayQueryManager.getInstance().setOnPayQueryListener(listener);
        PayQueryManager.getInstance().startQuery(1);
    }

    private static void result(final Context context, final FUPayCallBack payCallBack, final boolean isSuccess,
                               final String msg, final String code, final AllQueryRes allQueryRes) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LogUtils.i("payResult isSuccess=" + isSuccess + ",msg=" + msg + ",code=" + code);
                FUPayManager manager = FUPayManager.getInstance();
                // Cleared on every outcome, before either branch runs.
                manager.isGoPay = false;
                // The screen is used only when a context exists, a pay model is set and the
                // manager's show flag is on; otherwise the callback is called directly.
                if (context != null && manager.getPayModel() != null && manager.isShowFUResultView()) {
                    // The result screen reports to the manager's callback when it closes.
                    if (payCallBack != null) {
                        // A null payCallBack keeps whatever callback the manager already holds.
                        manager.setFUPayCallBack(payCallBack);
                    }
                    Intent intent = new Intent(context, PayResultActivity.class)
                            .putExtra("isSuccess", isSuccess)
                            .putExtra("msg", msg)
                            .putExtra("code", code)
                            .putExtra("allQueryRes", allQueryRes);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }
                if (payCallBack != null) {
                    payCallBack.payResultCallBack(isSuccess, msg, code);
                }
                // The manager's stored callback is cleared only when it is the one just called; a
                // different stored callback is kept.
                if (payCallBack == manager.getFUPayCallBack()) {
                    manager.setFUPayCallBack(null);
                }
                // Only the direct path finishes the SDK screens; the result-screen path has
                // already returned.
                ActivityManager.getInstance().finishFUActivity();
            }
        };
        // On the main thread the callback has already run when result returns; from any other
        // thread it runs later, once posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
