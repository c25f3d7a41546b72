/*
 * Fetches a splash ad from an ad API and renders it into a host layout. The constructor starts the
 * request at once. A result with a landing page URL becomes adEntity and is reported through
 * onAdLoad; anything else goes through onAdFail. renderSplash reads adEntity, so it must follow
 * onAdLoad. It shows the first image and a skip label with a five-second countdown, then reports
 * exposure. Touch listeners record the coordinates and times of the last press, and the click
 * handler passes them to ApiAdHelper together with the ad.
 */
package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.api.ApiAdHelper;
import com.meltezo.adsdkgroup.api.VmAd3rd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.utils.StringUtils;

public class CAdDataApiSplash extends CAdSplashBase<AdEntity.AdExt> {

    private ApiAdHelper apiAdHelper;
    private AdLoadCallback<CAdSplashData> callBack;
    private TextView tvJump;

    /**
     * Seconds shown on the skip label. The value drops by one on each timer tick and is not
     * derived from millisUntilFinished, so the first tick shows "跳过  4".
     */
    private int closeTime = 5;
    private Point pointDown = new Point();
    private Point pointUp = new Point();
    private Point rawPointDown = new Point();
    private Point rawPointUp = new Point();
    private long downTime;
    private long upTime;
    /**
     * Created with the object but started only in renderSplash. It runs for 5000 ms with 1000 ms
     * ticks; when it finishes it notifies onAdTimeOver and records a "timeover" hit.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            closeTime--;
            tvJump.setText("跳过  " + closeTime);
        }

        @Override
        public void onFinish() {
            tvJump.setText("跳过");
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
            hit("timeover", true);
        }
    };

    /**
     * callBack is assigned before loadAd runs because the request starts inside the constructor
     * and delivers its result to this callback.
     */
    public CAdDataApiSplash(BaseAdRequestConfig config, AdLoadCallback<CAdSplashData> callBack) {
        super(null, config);
        this.callBack = callBack;
        loadAd();
    }

    private void loadAd() {
        SdkLoaderAd.getInstance()
                .ad3rd(config.getAdid())
                .subscribe(new ResponseObserver<VmAd3rd>(null) {
                    @Override
                    public void onSuccess(VmAd3rd ad3rd) {
                        // Both a result and a non-empty lpUrl are required. A result without a
                        // landing page counts as a failure.
                        if (ad3rd.result != null && StringUtils.isNotEmpty(ad3rd.result.lpUrl)) {
                            adEntity = ad3rd.result;
                            callBack.onAdLoad(CAdDataApiSplash.this);
                        } else {
                            callBack.onAdFail("AdType:" + config.getAdType() + "  msg:api 广告拉取失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        callBack.onAdFail("api 接口请求失败" + e.getMessage());
                    }
                });

    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void renderSplash(final Activity activity, final ViewGroup viewGroup) {
        // The layout is inflated without a parent and then added, so the lookups on viewGroup find
        // the views inside it. The get(0) call needs at least one entry in adEntity.imgs.
        View mSplashContainer = activity.getLayoutInflater().inflate(R.layout.sdk_splash_api, null);
        viewGroup.addView(mSplashContainer);
        ImageView imageView = viewGroup.findViewById(R.id.iv_splash);
        tvJump = viewGroup.findViewById(R.id.tv_jump);
        Glide.with(activity)
                .load(adEntity.imgs.get(0))
                .into(imageView);

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashAdListener != null) {
                    splashAdListener.onAdSkip();
                }
                hit("skip", true);
                // Cancelling and clearing the timer stops onFinish from also reporting a timeover
                // after a skip. The null check lets repeated taps pass without a second cancel.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Local coordinates, screen coordinates and wall-clock times of the latest down
                // and up events are kept for the click handler. Returning false leaves the event
                // unconsumed, so the click listener still fires.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pointDown.x = (int) motionEvent.getX();
                    pointDown.y = (int) motionEvent.getY();
                    rawPointDown.x = (int) motionEvent.getRawX();
                    rawPointDown.y = (int) motionEvent.getRawY();
                    downTime = System.currentTimeMillis();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    pointUp.x = (int) motionEvent.getX();
                    pointUp.y = (int) motionEvent.getY();
                    rawPointUp.x = (int) motionEvent.getRawX();
                    rawPointUp.y = (int) motionEvent.getRawY();
                    upTime = System.currentTimeMillis();
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashAdListener != null) {
                    splashAdListener.onAdClick();
                }
                // A new ApiAdHelper is built on each click. The points are ordered down, up, raw
                // down, raw up, and the times are ordered down, up.
                apiAdHelper = new ApiAdHelper(adEntity, new Point[]{pointDown, pointUp, rawPointDown, rawPointUp}, new long[]{downTime, upTime}, viewGroup, config);
                apiAdHelper.doClick(activity, v);
                hit("click", true);
            }
        });
        // The countdown, the exposure hit and the pvUrls tracking all start when the view is
        // rendered, not when the ad loads.
        timer.start();
        hit("exposure", false);
        SdkLoaderAd.getInstance().adApiExposureTracks(adEntity.pvUrls, viewGroup);
    }

}
