/*
 * Loads one template-rendered native ad through NativeExpressAD2 and adapts it to the CAdBase
 * model. The constructor stores the activity, config and callback, then starts a request at once.
 * The library answers on this object through onLoadSuccess or onNoAD, which keep the first ad in
 * adEntity and notify adCallBack and templateEventListener. renderTemplate must follow a
 * successful load: it attaches event listeners to adEntity and calls render, and the ad view joins
 * the container only when the library reports render success. Clicks, exposures and closes go to
 * the listeners and are recorded through hit.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.utils.DownloadConfirmHelper;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CAdDataGdtTemplate2 extends CAdBase<NativeExpressADData2> implements NativeExpressAD2.AdLoadListener {

    /**
     * Only setClosed sets this flag and only isClosed reads it; nothing in this class clears it
     * again.
     */
    private boolean isClosed;
    private NativeExpressAD2 nativeExpressAD;
    private Activity mActivity;
    /**
     * Receives this object on load success or a message on failure; when null, results reach only
     * templateEventListener.
     */
    private AdLoadCallback<CAdData> adCallBack;

    public CAdDataGdtTemplate2(Activity activity, BaseAdRequestConfig requestConfig, AdLoadCallback<CAdData> adCallBack) {
        this.config = requestConfig;
        this.mActivity = activity;
        this.adCallBack = adCallBack;
        requestAd();
    }

    private void requestAd() {
        nativeExpressAD = new NativeExpressAD2(mActivity, config.getPosId(), this);


        // Width and height are passed from config unchanged, in whatever unit the config holds.
        nativeExpressAD.setAdSize(config.getAdWidth(), config.getAdHight());

        // 自动播放策略设置
        VideoOption2.Builder builder = new VideoOption2.Builder();
        // Video ads autoplay muted in the ad itself but keep sound on the detail page.
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .setMaxVideoDuration(0)
                .setMinVideoDuration(0);
        nativeExpressAD.setVideoOption2(builder.build());

        // Requests a single ad, which is why onLoadSuccess reads only index 0.
        nativeExpressAD.loadAd(1);
    }

    @Override
    public void renderTemplate(final ViewGroup viewGroup) {
        super.renderTemplate(viewGroup);

        // Returns silently when no ad has loaded, including after an empty load result, and leaves
        // the container untouched.
        if (adEntity == null) return;

        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }

        // Listeners are attached before render() is called at the end of this method.
        adEntity.setAdEventListener(new AdEventListener() {
            @Override
            public void onClick() {
                if (templateEventListener != null) {
                    templateEventListener.onAdClick();
                }

                if (eventListener != null) {
                    eventListener.onAdClick(null);
                }
                hit("click", false);
            }

            @Override
            public void onExposed() {

                if (templateEventListener != null) {
                    templateEventListener.onAdShow();
                }

                if (eventListener != null) {
                    eventListener.onAdShow();
                }
                hit("exposure", false);

            }

            @Override
            public void onRenderSuccess() {
                // The container is emptied again because the ad view is only added after rendering
                // succeeds; when getAdView returns null the container stays empty.
                viewGroup.removeAllViews();
                if (adEntity.getAdView() != null) {
                    viewGroup.addView(adEntity.getAdView());
                }
            }

            @Override
            public void onRenderFail() {
                // A render failure is passed to both listeners but, unlike click, exposure and
                // close, is not recorded with hit.
                if (templateEventListener != null) {
                    templateEventListener.onRenderFail();
                }

                if (eventListener != null) {
                    eventListener.onRenderFail();
                }
            }

            @Override
            public void onAdClosed() {

                // Closing removes the view and destroys the ad data; only templateEventListener
                // hears of the close, not eventListener.
                viewGroup.removeAllViews();

                adEntity.destroy();

                if (templateEventListener != null) {
                    templateEventListener.onAdClose();
                }
                hit("close", false);
            }
        });

        // Video lifecycle callbacks are accepted and ignored.
        adEntity.setMediaListener(new MediaEventListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCache() {

            }

        });

        adEntity.render();

    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        // An empty or null list counts as a failure: both callbacks get the same message and
        // "download_failed" is recorded, while onNoAD records no hit.
        if (list != null && list.size() > 0) {
            adEntity = list.get(0);
            if (templateEventListener != null) {
                templateEventListener.onAdLoad();
            }
            if (adCallBack != null) {
                adCallBack.onAdLoad(this);
            }
        } else {
            if (adCallBack != null) {
                adCallBack.onAdFail("广告加载失败");
            }
            if (templateEventListener != null) {
                templateEventListener.onAdFail("广告加载失败");
            }
            hit("download_failed", false);
        }
        // Runs after either branch and is skipped when adEntity is still null; the download
        // confirmation listener is attached only when AdSdkManager reports isTtAltInit.
        if (AdSdkManager.getInstance().isTtAltInit() && adEntity != null) {
            adEntity.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        }

    }

    @Override
    public void onNoAD(AdError adError) {
        if (templateEventListener != null) {
            // The error text is the code and message joined by a colon, e.g. code 102 with message
            // "none" gives "102:none".
            templateEventListener.onAdFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        if (adCallBack != null) {
            adCallBack.onAdFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    @Override
    public void setClosed() {
        isClosed = true;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the ad data is released if one was loaded.
        super.destroy();
        if (adEntity != null) {
            adEntity.destroy();
        }
    }

    @Override
    public int getAdType() {
        return 1057;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    /**
     * Title, description, source, icon, interaction type and image URLs return null or 0, since
     * the ad draws its own content from its template.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public InteractionType getInteractionType() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> list, List<View> list1) {
    }

    @Override
    public int getRenderType() {
        return 3;
    }
}
