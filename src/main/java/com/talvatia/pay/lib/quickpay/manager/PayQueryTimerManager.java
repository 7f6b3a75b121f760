/*
 * Runs a single countdown on java.util.Timer. The first tick comes 100 ms after startTimer and
 * then one each second, and each tick reports the remaining count to TimerCallback.timerProgress.
 * The tick after the count reaches zero cancels the timer and calls timerFinish. startTimer
 * replaces any running countdown, cancelTimer stops it, and both hold the singleton's lock.
 */
package com.talvatia.pay.lib.quickpay.manager;

import com.talvatia.pay.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayQueryTimerManager {
    public static final String TAG = "PayQueryTimerManager";
    public Timer timer;
    /**
     * Shared by all ticks and reset to COUNT_MAX by startTimer. Starting from 11, the ticks at 0.1
     * s through 10.1 s report 10 down to 0, and the tick at 11.1 s finishes.
     */
    public static int count = 11;
    public static final int COUNT_MAX = 11;


    public interface TimerCallback {
        void timerFinish();
        void timerProgress(int second);
    }

    public PayQueryTimerManager.TimerCallback timerCallback;
    public static PayQueryTimerManager payQueryTimerManager;

    public static synchronized PayQueryTimerManager getInstance() {
        if (payQueryTimerManager == null) {
            payQueryTimerManager = new PayQueryTimerManager();
        }
        return payQueryTimerManager;
    }

    /**
     * 开启定时器
     */
    public synchronized void startTimer() {
        LogUtils.e(TAG + " 开启定时器");
        // Cancelling the old Timer first stops its task from also decrementing the shared count.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        count = COUNT_MAX;

        // This local reference lets the task check whether it still owns the timer field.
        final Timer current = new Timer();
        timer = current;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count != 0) {
                    count--;
                    if (timerCallback != null) {
                        timerCallback.timerProgress(count);
                    }
                } else {
                    synchronized (PayQueryTimerManager.this) {
                        // A countdown replaced or cancelled meanwhile (its Timer is already
                        // cancelled) reports nothing.
                        if (timer != current) {
                            return;
                        }
                        // cancelTimer re-enters the same lock, and timerFinish is then called
                        // outside it.
                        cancelTimer();
                    }
                    LogUtils.e(TAG + " 定时器计时结束,通知查询界面展示结果");
                    if (timerCallback != null) {
                        timerCallback.timerFinish();
                    }
                }
            }
        }, 100, 1000);
    }

    /**
     * 取消定时器
     */
    public synchronized void cancelTimer() {
        LogUtils.e(TAG + " 取消定时器");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTimerCallback(PayQueryTimerManager.TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }
}
