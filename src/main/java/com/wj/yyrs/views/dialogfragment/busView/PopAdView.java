/*
 * Pop-up layer that shows a feed ad inside the wrapped content's gdt_ad_container. createView has
 * to run before loadAd, because loadAd does nothing while container is null. A successful load
 * renders the ad through a handler picked by its render type, then attaches an AdRenderer once the
 * ad is shown. A failed load or a dislike choice hides the container. The constructor registers
 * the view on the given lifecycle, so resume and destroy reach the ad loader.
 */
package com.wj.yyrs.views.dialogfragment.busView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.base.helper.LogUtil;
import com.android.base.helper.ViewUtils;
import com.meltezo.adsdkgroup.callback.DislikeListener;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.R;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.ad.view.FeedAdLoader;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.views.ad.AdRenderer;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;

public class PopAdView extends BasePopView implements LifecycleObserver {
    private ViewGroup container;
    private FeedAdLoader adLoader;
    private AdRenderer renderer;
    private final Lifecycle lifecycle;

    public PopAdView(@NonNull PopContent content, Lifecycle lifecycle) {
        super(content);
        this.lifecycle = lifecycle;
        // Registration happens in the constructor, so the lifecycle must not be null here.
        this.lifecycle.addObserver(this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable PopDelegate delegate) {
        View contentView = super.createView(inflater, parent, delegate);
        container = (ViewGroup) ViewUtils.findView(contentView, R.id.gdt_ad_container);
        LogUtil.log("广告==23", "view是否是空" + (container != null));
        return contentView;
    }

    @Override
    protected View getContentView() {
        // Returning null makes the base class skip its own inner animation and pass enter and exit
        // straight to the wrapped content.
        return null;
    }

    public void loadAd(Activity activity, String adId) {
        LogUtil.log("广告==s", "view是否是空" + (container != null));
        if (container != null) {
            // The requested width is the screen width in dp minus 50; for example, a 360 dp screen
            // gives 310.
            adLoader = FeedAdLoader.create(
                    activity, adId, 0, container, AdSlotType.unitId2, ViewUtils.px2dp(ViewUtils.getScreenWidth()) - 50, 235)
                    .setSuccessCallback(adData -> showAd(activity, adData))
                    .setFailCallback(this::closeAd)
                    .load(false);
        }
    }

    private void showAd(Activity activity, CAdData adData) {
        // The handler is chosen from adData's render type; bindRenderedAd runs only through its
        // show callback.
        AdSdkManager.getHandler(adData.getRenderType())
                .setShowCallback(() -> bindRenderedAd(adData)).render(adData, activity, container);
        adData.setDislikeListener(new DislikeListener() {
            @Override
            public void onSelected(int position, String value) {
                // Any dislike choice hides the whole container, whatever its position or value.
                ViewUtils.hide(container);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void bindRenderedAd(CAdData ad) {
        // For render type 3 the container gets padding of 15 pixels and a white layout as its
        // first child, so it draws beneath the ad. The renderer is attached to the whole
        // container. For other types it is attached to the image_container inside it.
        if (ad.getRenderType() == 3) {
            renderer = new AdRenderer();
            container.setPadding(15, 15, 15, 15);
            View inflate = ViewUtils.inflate(R.layout.layout_ad_white, null);
            container.addView(inflate, 0);
            renderer.attach(container);
        } else {
            ViewGroup imageCount = (ViewGroup) container.findViewById(R.id.image_container);
            renderer = new AdRenderer();
            renderer.attach(imageCount);
        }
        renderer.start();
    }

    /**
     * The failure message is not used; the ad area is simply hidden.
     */
    private void closeAd(String s) {
        ViewUtils.hide(container);
    }

    public boolean isStarted() {
        // True only in the STARTED or RESUMED state.
        return lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        LogUtil.log("广告弹窗=resume");
        // adLoader stays null until loadAd has run with a container present.
        if (isStarted() && adLoader != null) {
            adLoader.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destory() {
        final FeedAdLoader loader = adLoader;
        if (loader != null) {
            loader.destroy();
        }
    }

}
