/*
 * Polls the order status service for the current pay model until the order leaves the pending
 * state, the attempt limit is reached or the PayQueryTimerManager countdown ends, then reports
 * once to OnPayQueryListener. startQuery resets the attempt counter, runs the first attempt
 * directly on the caller's thread and starts the countdown. Each later attempt is posted with a
 * delay to a background HandlerThread. isStartQuery gates every step, so after stopQuery any late
 * response or queued retry does nothing. isQuerying keeps a second request from starting while one
 * is outstanding, and all of this state lives in a singleton next to the timer singleton.
 */
package com.talvatia.pay.lib.quickpay.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.AllPayHelp;
import com.talvatia.pay.utils.LogUtils;

/**
 * @Description: 查询管理类
 */
public class PayQueryManager {
    public static final String TAG = "PayQueryManager";
    /**
     * Set by doQuery and cleared by stopQuery; responses and queued refreshes are acted on only
     * while it is true.
     */
    public boolean isStartQuery = false;
    /**
     * True from the start of a request until its response either posts a retry or ends the query;
     * refreshes arriving in between are dropped.
     */
    public boolean isQuerying = false;
    //查询间隔
    public static final long UPDATE_SECOND = 200L;
    /**
     * Milliseconds between a response that is not final and the next attempt; it is read each time
     * a retry is posted, so a change applies to the next retry.
     */
    public long updateTimeSpace = UPDATE_SECOND;
    //最大查询次数
    public static long MAX_QUERY_TIME = 3;
    //当前查询次数
    public int queryTime = 0;

    /**
     * Created lazily by getInstance and holds the query state shared by all callers.
     */
    public static PayQueryManager instance;

    public interface OnPayQueryListener {
        void onQueryResult(boolean isPay, String code, String msg, AllQueryRes allQueryRes);

        void progress(int second);
    }

    /**
     * Only one listener is kept and a new one replaces it; it is read when a result or tick
     * arrives, not when the query starts.
     */
    public PayQueryManager.OnPayQueryListener onPayQueryListener;

    public Handler handler;
    public static final int MSG_REFRESH_STATUS = 0;

    public static synchronized PayQueryManager getInstance() {
        if (instance == null) {
            instance = new PayQueryManager();
        }
        return instance;
    }

    /**
     * Each construction starts a "payStatus" thread, and its looper runs the delayed
     * MSG_REFRESH_STATUS retries, so every attempt after the first runs there.
     */
    public PayQueryManager() {
        HandlerThread handlerThread = new HandlerThread("payStatus");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH_STATUS) {
                    refreshOrderStatus();
                }
                // Returning false also passes the message on to Handler.handleMessage, which does
                // nothing by default.
                return false;
            }
        });
    }

    public void setOnPayQueryListener(PayQueryManager.OnPayQueryListener listener) {
        onPayQueryListener = listener;
    }

    public void setUpdateTimeSpace(long updateTimeSpace) {
        this.updateTimeSpace = updateTimeSpace;
    }

    /**
     * 停止前台查询和计时
     */
    public void stopQuery() {
        LogUtils.i(TAG + " 停止查询");
        // Clearing isStartQuery first makes any response still in flight discard itself, and
        // removing the message and cancelling the timer keep a retry or timerFinish from reporting
        // a second time.
        isStartQuery = false;
        isQuerying = false;
        removeRefresh();
        PayQueryTimerManager.getInstance().cancelTimer();
    }

    /**
     * 开始查询前台订单状态
     */
    public void startQuery() {
        // MAX_QUERY_TIME is static, so the no-argument form resets it to 3 in case an earlier
        // startQuery(long) changed it.
        MAX_QUERY_TIME = 3;
        doQuery();
    }

    /**
     * 开始查询前台订单状态
     *
     * @param maxQueryTime 最大查询次数
     */
    public void startQuery(long maxQueryTime) {
        MAX_QUERY_TIME = maxQueryTime;
        doQuery();
    }

    public void refreshOrderStatus() {
        if (!isStartQuery) {
            LogUtils.i(TAG + " 已经发起查询了，本次操作丢弃");
            return;
        }
        if (isQuerying) {
            LogUtils.i(TAG + " 正在查询中，本次操作丢弃");
            return;
        }
        isQuerying = true;
        // Without this, a retry that is already queued would start another attempt right after
        // this one.
        removeRefresh();
        // Attempts are counted from 1, and the response handler compares the count with
        // MAX_QUERY_TIME.
        queryTime++;
        queryOrder();
    }

    /**
     * 移除查询消息
     */
    private void removeRefresh() {
        try {
            handler.removeMessages(MSG_REFRESH_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryOrder() {
        LogUtils.i(TAG + " 当前查询次数：" + queryTime);
        DataManager.getInstance().doAllQuery(FUPayManager.getInstance().getPayModel(), new OnDataListener<AllQueryRes>() {
            @Override
            public void callBack(HttpStatus<AllQueryRes> status) {
                if (!isStartQuery) {
                    LogUtils.i(TAG + " 查询已停止，本次结果丢弃");
                    return;
                }
                // These defaults apply when the request fails or returns no body: not paid, code
                // "3".
                boolean suc = false;
                String orderSt = "";

                String code = "3";
                String msg = "请查询支付结果";
                AllQueryRes allQueryRes = null;
                if (status.success && status.obj != null) {
                    allQueryRes = status.obj;
                    allQueryRes.isNetData = true;
                    orderSt = allQueryRes.order_st;
                    // A status of "1" means paid, with code "8000". Any other status from the
                    // service gives code "1" and the text AllPayHelp maps that status to.
                    if ("1".equals(orderSt)) {
                        suc = true;
                        code = "8000";
                        msg = "支付成功";
                    } else {
                        code = "1";
                        msg = AllPayHelp.getAllQueryOrderStDes(orderSt);
                    }
                }
                // The query ends on success, on any non-empty status other than "0", or once the
                // attempt limit is reached; otherwise it retries. With a limit of 3 and status "0"
                // on every response, attempts 1 and 2 retry and attempt 3 ends with code "1". With
                // three failed requests, attempt 3 ends with code "3". A null order_st counts as
                // empty.
                if (suc || ((!TextUtils.isEmpty(orderSt) && !"0".equals(orderSt)) || queryTime >= MAX_QUERY_TIME)) {
                    LogUtils.i(TAG + " 查询结果-suc：" + suc);
                    LogUtils.i(TAG + " 查询结果-code：" + code);
                    LogUtils.i(TAG + " 查询结果-msg：" + msg);
                    PayQueryTimerManager.getInstance().cancelTimer();
                    stopQuery();
                    if (onPayQueryListener != null) {
                        // With no response body the listener still gets a non-null result, built
                        // from the pay model's order id, amount and merchant code and flagged
                        // isNetData false.
                        if (allQueryRes == null) {
                            allQueryRes = new AllQueryRes();
                            allQueryRes.isNetData = false;
                            FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();
                            allQueryRes.order_id = payModel.orderId;
                            allQueryRes.order_amt = payModel.orderAmt + "";
                            allQueryRes.mchnt_cd = payModel.mchntCd;
                        }
                        onPayQueryListener.onQueryResult(suc, code, msg, allQueryRes);
                    }
                } else {
                    // The retry is posted first and isQuerying cleared afterwards, so the delayed
                    // refreshOrderStatus passes its guard.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, updateTimeSpace);
                    }
                    isQuerying = false;
                }
            }
        });
    }

    private void doQuery() {
        LogUtils.i(TAG + " 开始查询");
        LogUtils.i(TAG + " 最大查询次数：" + MAX_QUERY_TIME);
        isStartQuery = true;
        // The counter restarts before the first attempt, so each query gets the full
        // MAX_QUERY_TIME attempts.
        queryTime = 0;
        refreshOrderStatus();
        // The countdown runs alongside the attempts, and whichever finishes first calls stopQuery,
        // which cancels the other.
        PayQueryTimerManager.getInstance().startTimer();
        //计时结束后通知调用者 请查询支付结果
        PayQueryTimerManager.getInstance().setTimerCallback(new PayQueryTimerManager.TimerCallback() {
            @Override
            public void timerFinish() {
                // When the countdown ends before a final response, it reports not paid with code
                // "3" and a result built from the pay model, flagged isNetData false.
                LogUtils.i(PayQueryManager.TAG + " 超过最大时间还没有获取到界面，给调用者友好反馈");
                stopQuery();
                if (onPayQueryListener != null) {
                    AllQueryRes allQueryRes = new AllQueryRes();
                    allQueryRes.isNetData = false;
                    FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();
                    allQueryRes.order_id = payModel.orderId;
                    allQueryRes.order_amt = payModel.orderAmt + "";
                    allQueryRes.mchnt_cd = payModel.mchntCd;
                    onPayQueryListener.onQueryResult(false, "3", "请查询支付结果", allQueryRes);
                }
            }

            @Override
            public void timerProgress(int second) {
                if (onPayQueryListener != null) {
                    // This forwards the remaining seconds on the timer's thread, so a listener
                    // that updates views must switch to the main thread itself.
                    onPayQueryListener.progress(second);
                }
            }
        });
    }
}
