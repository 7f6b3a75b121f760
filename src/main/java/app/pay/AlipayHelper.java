/*
 * Runs an Alipay payment through the SDK's PayTask on a new background thread and hands the result
 * map back to the main thread through a main-looper Handler. The Handler turns the map's
 * resultStatus into a success flag for the listener. setListener should be called before pay,
 * because a result that arrives with no listener is dropped.
 */
package app.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.talvatia.courier.activity.BaseActivity;

import java.util.Map;

public class AlipayHelper {

    public final int sdkPayFlag = 22;

    public PayTask payTask;
    public PayResultListener listener;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            String resultStatus = resultMap.get("resultStatus");

            if (listener != null) {
                if ("9000".equals(resultStatus)) {  //9000表示支付成功
                    listener.onPayResult(true);
                } else {   //否则视为支付失败
                    listener.onPayResult(false);
                }
            }
        }
    };

    public AlipayHelper(BaseActivity activity) {
        payTask = new  PayTask(activity);
    }

    public void pay(String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The call returns only once the payment has finished, so it runs on its own
                // thread rather than the caller's.
                Map<String, String> resultMap = payTask.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = sdkPayFlag;
                msg.obj = resultMap;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    public interface PayResultListener {
        void onPayResult(boolean success);
    }

}
