/*
 * Shows a five-second countdown saying the terminal has no empty box, then logs the courier out of
 * the host and closes. A Timer ticks once a second on a background thread and posts each tick to
 * the UI thread. Each tick updates the text or, at zero, stops the timers and sends the logout.
 * The confirm button sends the logout at once. A failed logout is retried once, and both success
 * and a second failure remove this activity from the application's list and finish it.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.core.base.util.RequestKeys;

import java.util.Timer;
import java.util.TimerTask;

public class NoAvailableActivity extends AppCompatActivity {
    public Timer timer;
    public TimerTask timerTask;
    public TextView tipView;
    /**
     * Set by the first failed logout, so the second failure exits instead of retrying again.
     */
    public boolean logoutRetried = false;
    /**
     * Seconds left; each tick subtracts one, so the text shows 4, 3, 2 and 1, and the logout fires
     * at 0.
     */
    public int countdown = 5;

    /**
     * Nulls both fields after cancelling, so later calls from exitApplication and onDestroy find
     * nothing left to cancel.
     */
    private void cancelTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

    }
    static void retryLogout(NoAvailableActivity noAvailableActivity) {
        noAvailableActivity.sendLogout();
    }

    /**
     * Sends the delivery session's hostId, plus a SOURCE value naming this screen.
     */
    private void sendLogout() {
        ApiClient.newRequest(HttpUri.KDY_APP_LOGIN_OUT_HOST).
                addParam("hostId", Session.getDeliver().hostId).
                showLoading(true).
                addParam(RequestKeys.SOURCE, "NoAvailableActivity").
                setListener(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri request, String code, String msg, XmlNodeData data) {
                        // retry the logout once before leaving anyway
                        if (!NoAvailableActivity.this.logoutRetried) {
                            NoAvailableActivity.this.logoutRetried = true;
                            NoAvailableActivity.retryLogout(NoAvailableActivity.this);
                        } else {
                            NoAvailableActivity.exitOnLogoutFailure(NoAvailableActivity.this);
                        }

                    }

                    @Override
                    public void onRequestSuccess(HttpUri request, XmlNodeData data) {
                        // Success leads to the same exit as a second failure.
                        NoAvailableActivity.exitOnLogoutFailure(NoAvailableActivity.this);
                    }

                    @Override
                    public void onRequestStart(HttpUri request, boolean isShow) {
                    }
                }).
                send();
    }

    static void exitOnLogoutFailure(NoAvailableActivity noAvailableActivity) {
        noAvailableActivity.exitApplication();
    }

    /**
     * Stops the countdown as well, so no tick can send another logout after the screen closes.
     */
    private void exitApplication() {
        CustomApplication.getInstance().removeActivity(this);
        this.finish();
        this.cancelTimers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_no_available);
        this.findViewById(R.id.tv_confirm).setOnClickListener((v) -> {
            this.sendLogout();
        });
        this.tipView = (TextView) this.findViewById(R.id.tv_tips);
        this.startCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cancelTimers();
    }

    /**
     * The first tick runs one second after scheduling, then one each second. The null check means
     * a second call starts no extra timer.
     */
    private void startCountdown() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timerTask = new TimerTask() {
                public void run() {
                    NoAvailableActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            NoAvailableActivity.this.countdown--;
                            if (NoAvailableActivity.this.countdown == 0) {
                                // Timers are cancelled before the logout so that no further tick
                                // decrements past zero.
                                NoAvailableActivity.this.cancelTimers();
                                NoAvailableActivity.retryLogout(NoAvailableActivity.this);
                            } else {
                                NoAvailableActivity.this.tipView.setText(String.format("本终端暂无空箱，%s秒后将退出投递", NoAvailableActivity.this.countdown));
                            }

                        }
                    });
                }
            };
            this.timer.schedule(this.timerTask, 1000L, 1000L);
        }

    }
}
