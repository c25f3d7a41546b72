/*
 * Shows a splash ad and races its load against a countdown. onInit starts the ad load, then a
 * timer whose length comes from the remote config. A loaded ad cancels the timer, so only the ad's
 * callbacks close the page after that. A load failure, either ad callback, or the timer running
 * out finishes the activity through closeSplash.
 */
package com.wj.yyrs.controller.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.android.base.controller.BaseActivity;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.wj.yyrs.R;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.ad.view.SplashAdLoader;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.callback2.AdStateCallback;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.share.analytics.TrackEvents;

/**
 * 热启动广告页面
 */
public class SplashHotActivity extends BaseActivity {

    /**
     * A null activity is ignored, and no screen starts.
     */
    public static void invoke(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SplashHotActivity.class));
        }
    }

    private SplashCountDownTimer countDownTimer;
    private FrameLayout container;

    @Override
    public void onInit() {
        super.onInit();
        container = findView(R.id.layout_splash_container);
        loadSplashAd();
        startCountDown();
        TrackEvents.trackPageView(getSplashPosition());
    }


    private void loadSplashAd() {
        AdSdkManager.ensureReady();
        // Uses slot unitId1 with the fixed "hotSplash" position and 0 as the third argument.
        SplashAdLoader.create(this, getSplashPosition(), 0, container, AdSlotType.unitId1, new AdStateCallback() {
            @Override
            public void onShown() {
                // Called on a click on the ad (its page opens): the hot splash is done.
                closeSplash();
            }

            @Override
            public void onClosed() {
                closeSplash();
            }
        }).setSuccessCallback(data -> onSplashAdLoaded(data)).setFailCallback(s -> onSplashAdFailed(s)).load();
    }

    private void onSplashAdLoaded(CAdSplashData data) {
        // Once an ad is loaded the timeout no longer applies.
        cancelCountDown();
    }

    private void onSplashAdFailed(String errStr) {
        closeSplash();
    }


    private void startCountDown() {
        try {
            // The null check stops a second timer from starting. If reading the config throws, no
            // timer exists, and only the ad callbacks can close the page.
            if (countDownTimer == null) {
                countDownTimer = new SplashCountDownTimer(VmConf.loadConfig().splashAdTimeOut, 1000);
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void closeSplash() {
        // Guarded because a timer or ad callback may fire after the activity is destroyed.
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a pending onFinish from reaching a torn-down activity.
        cancelCountDown();
        super.onDestroy();
    }


    @Override
    public int viewId() {
        return R.id.layout_splash_root;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }

    private String getSplashPosition() {
        return "hotSplash";
    }


    class SplashCountDownTimer extends CountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            closeSplash();
            // Clearing the field lets cancelCountDown skip a timer that has already finished.
            countDownTimer = null;
        }
    }
}
