/*
 * Keeps retrying initialisation of EncapsulationSDK for up to 10 seconds. Each 500 ms tick, and
 * the final finish callback, starts a new thread that calls initSDK with the current top activity.
 */
package com.talvatia.courier.utils;

import android.os.CountDownTimer;

import com.talvatia.courier.CustomApplication;

public class BDInitUtil {
    /**
     * Non-null while a retry timer exists; initBd starts a timer only when this is null.
     */
    public static CountDownTimer bdDownTime;

    public static void initBd() {
        if (bdDownTime == null) {
            // Runs for 10 000 ms with a tick every 500 ms, so there are about 20 attempts plus one
            // in onFinish.
            bdDownTime = new CountDownTimer(10 * 1000, 1000/2) {
                @Override
                public void onTick(long l) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean init = EncapsulationSDK.initSDK(CustomApplication.getInstance().getTopActivity());
                            // Only a successful attempt cancels the timer and clears the field,
                            // and a later initBd can then start a new timer. If no attempt
                            // succeeds, the field stays set, so later initBd calls start nothing.
                            if (init) {
                                CountDownTimer timer = bdDownTime;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                bdDownTime = null;
                            }
                        }
                    }).start();
                }

                @Override
                public void onFinish() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean init = EncapsulationSDK.initSDK(CustomApplication.getInstance().getTopActivity());
                            if (init) {
                                CountDownTimer timer = bdDownTime;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                bdDownTime = null;
                            }
                        }
                    }).start();
                }
            }.start();
        }
    }
}
