/*
 * Shows a full-screen splash ad, then moves on to LoginActivity. Two paths lead to goToLogin: the
 * ad listener, on dismiss or load failure, and a five-second CountDownTimer started alongside the
 * ad request. goToLogin cancels the timer and finishes this activity, and onDestroy releases both
 * the ad and the timer.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.talvatia.courier.R;

import xyz.adscope.amps.ad.splash.AMPSSplashAd;
import xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;
import xyz.adscope.amps.tool.util.AMPSScreenUtil;

public class AdSplashActivity extends FragmentActivity {


    public static final String TAG = "SplashActivity";
    public AMPSSplashAd splashAd;
    public RelativeLayout adContainer;

    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars; with the sticky immersive flag a swipe reveals
        // them only temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_ad_splash);

        adContainer = (RelativeLayout) findViewById(R.id.adsFl);
        loadSplashAd();
        startCountDown();
    }

    /**
     * Cancelling and clearing the timer first keeps an ad-driven exit from being followed by a
     * second LoginActivity when the timer would have finished.
     */
    private void goToLogin() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }


    private void loadSplashAd() {
        //创建广告请求参数AMPSRequestParameters，宽高使用屏幕宽高
        AMPSRequestParameters adRequest = new AMPSRequestParameters.Builder()
                .setSpaceId("116323")
                .setTimeOut(5000)
                .setWidth(AMPSScreenUtil.getScreenWidth(this))
                .setHeight(AMPSScreenUtil.getScreenHeight(this))
                .build();

        splashAd = new AMPSSplashAd(this, adRequest, new AMPSSplashLoadEventListener() {


            @Override
            public void onAmpsAdLoaded() {
                Log.e("ygyg", "SplashActivity onAdLoad");
                // The ad is shown in the container found in onCreate as soon as it loads.
                if (splashAd != null) {
                    splashAd.show(adContainer);
                }
            }

            @Override
            public void onAmpsAdShow() {

            }

            @Override
            public void onAmpsAdClicked() {

            }

            @Override
            public void onAmpsAdDismiss() {
                Log.e("ygyg", "SplashActivity onAmpsAdDismiss");
                goToLogin();
            }

            @Override
            public void onAmpsAdFailed(AMPSError error) {
                Log.e("ygyg", "SplashActivity onAdError code:" + error.getCode() + "; message:" + error.getMessage());
                goToLogin();
            }
        });


        splashAd.loadAd();

    }

    /**
     * The timer is not stopped when the ad shows, so after 5 seconds the screen goes to login even
     * while an ad is displayed. The null check prevents a second timer.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 5, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    goToLogin();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the ad and cancelling the timer here stop callbacks from reaching a destroyed
        // activity.
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
