package com.talvatia.courier.utils;

import com.talvatia.courier.network.HttpUri;

import java.util.TimerTask;

import app.config.Session;
import app.network.ApiClient;
import app.util.PeriodicTask;

/**
 * Keeps the open cabinet session alive while an older cabinet screen (CabinetPackageActivity, the
 * scanner variants) is shown: start() sends kdyAppLoginHeartBeat for the deliver's cabinet every
 * 5 s, as BoxSelectAct does; stop() ends it.
 */
public class HeartBeatUtil {
    public static PeriodicTask task;

    public static void start() {
        stop();
        task = new PeriodicTask(5 * 1000L, new TimerTask() {
            @Override
            public void run() {
                if (Session.getDeliver() != null) {
                    ApiClient.request(HttpUri.KDY_APP_LOGIN_HEART_BEAT).setShowDialog(false).addParam("hostId", Session.getDeliver().hostId).send();
                }
            }
        });
        task.start();
    }

    public static void stop() {
        if (task != null) {
            task.stop();
            task = null;
        }
    }
}
