/*
 * Shows an ad served through a JsAdWebView and handles its click, app launch and APK download
 * flow. The constructor calls loadAd, which puts a 1×1 pixel web view into the config's parent
 * view to fetch the ad. On success that view becomes adEntity and adCallBack receives this object;
 * on failure the view is removed and the message passed on. renderTemplate inflates one of two
 * layouts by ad type, reports exposure and wires the image click. A click either opens the
 * installed app or starts a download that registers a package receiver, whose install events reach
 * onInstalled; each step goes both to adEntity.report and hit.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.FileDownloader;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.download.AdUiState;
import com.meltezo.adsdkgroup.model.jsad.JsAdData;
import com.meltezo.adsdkgroup.model.jsad.JsAdWebView;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

import java.io.File;
import java.util.List;

public class CAdDataJsAdTemplate extends CAdBase<JsAdWebView> implements AppInstallListener {

    /**
     * Created on first need by registerReceivers, so one object registers at most one receiver;
     * destroy unregisters it.
     */
    private ReceiverApps receiverApps;
    private Activity activity;
    /**
     * Raw type; receives this object on success or the failure message, and may be null.
     */
    private AdLoadCallback adCallBack;

    public CAdDataJsAdTemplate(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData> adCallBack) {
        this.activity = activity;
        this.config = config;
        this.adCallBack = adCallBack;
        loadAd();
    }

    private void loadAd() {
        // The loading web view is attached to the config's parent view and then shrunk to 1×1
        // pixel, so it stays in the layout while hardly visible.
        final JsAdWebView adWebView = new JsAdWebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        config.getParentView().addView(adWebView, layoutParams);
        adWebView.getLayoutParams().width = 1;
        adWebView.getLayoutParams().height = 1;
        adWebView.requestLayout();
        adWebView.loadAd(config.getPosId(), new AdLoadCallback<JsAdWebView>() {
            @Override
            public void onAdLoad(JsAdWebView jsAdWebView) {
                adEntity = jsAdWebView;
                if (adCallBack != null) {
                    adCallBack.onAdLoad(CAdDataJsAdTemplate.this);
                }
            }

            @Override
            public void onAdFail(String msg) {
                // On failure the hidden web view is detached again; on success it stays in the
                // parent view.
                config.getParentView().removeView(adWebView);
                if (adCallBack != null) {
                    adCallBack.onAdFail(msg);
                }
            }
        });
    }

    @Override
    public void renderTemplate(ViewGroup viewGroup) {
        super.renderTemplate(viewGroup);

        // Old content is removed so a repeated render replaces the ad instead of adding to it.
        if (viewGroup != null) viewGroup.removeAllViews();

        // Both sizes come from the configured width in dp, with height half of it by integer
        // division, e.g. width 321 gives 321 by 160 dp before dpToPx turns them into pixels.
        int w = Ui.dpToPx(config.getAdWidth());
        int h = Ui.dpToPx(config.getAdWidth() / 2);

        LayoutInflater mLayoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = null;
        final JsAdData ad = adEntity.getAd();
        ImageView adImage = null;

        // Type 1 uses the banner layout with picture and title, type 2 the download layout with
        // icon, title and description; any other type leaves view null and the method returns
        // before reporting exposure.
        if (adEntity.getAdType() == 1) {
            view = mLayoutInflater.inflate(R.layout.sdk_layout_ad_js, null);
            adImage = view.findViewById(R.id.ad_js_image);
            TextView title = view.findViewById(R.id.ad_js_title);

            Glide.with(activity).load(ad.banner).into(adImage);
            title.setText(ad.title);

            view.setTag("ad_js");
            // The view was inflated with no root, so it gets layout params only when added to
            // viewGroup; width and height are therefore set after addView.
            viewGroup.addView(view);

            view.getLayoutParams().width = w;
            view.getLayoutParams().height = h;
            view.requestLayout();

        } else if (adEntity.getAdType() == 2) {
            view = mLayoutInflater.inflate(R.layout.sdk_layout_ad_js_download, null);
            view.setTag("ad_js");
            viewGroup.addView(view);

            view.getLayoutParams().width = w;
            view.getLayoutParams().height = h;
            view.requestLayout();

            adImage = view.findViewById(R.id.ad_js_image);
            RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            // Icon size and margins scale with the ad height: for h = 400 px the icon is 232 px
            // square with a 72 px top margin, and the description's top margin is 200 px.
            adImage.getLayoutParams().width = (int) (h * 0.58);
            adImage.getLayoutParams().height = (int) (h * 0.58);
            adImageParams.topMargin = (int) (h * 0.18);
            adImage.requestLayout();

            TextView desc = view.findViewById(R.id.ad_js_des);
            TextView title = view.findViewById(R.id.ad_js_title);
            RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) desc.getLayoutParams();
            descParams.topMargin = (int) (h * 0.5);
            desc.requestLayout();

            Glide.with(activity).load(ad.advIcon).into(adImage);
            title.setText(ad.advTitle);
            desc.setText(ad.advDesc);

        }

        if (view == null) return;

        //曝光
        adEntity.report(3);
        hit("exposure", true);

        final ImageView finalAdImage = adImage;
        // Only the image is clickable; title and description get no listener.
        finalAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hit("click", true);
                adEntity.report(4);
                // When the advertised package is already installed, a click records "open" and
                // launches it; otherwise the APK download starts.
                if (PackageHelper.isPackageInstalled(ad.pkgName)) {
                    hit("open", true);
                    adEntity.report(10);
                    PackageHelper.launchApp(ad.pkgName);
                } else {
                    download();
                }
            }
        });

    }

    @Override
    public void destroy() {
        super.destroy();
        // Also drops the package receiver registered by a download, if any.
        unregisterReceiver();
    }

    /**
     * The download-state hooks from here to uiChange do nothing or return null, false or 0;
     * download progress is handled only by the listener built in download.
     */
    public void onDownload() {

    }

    public void onDownloadFinish() {

    }

    public String downloadUrl() {
        return null;
    }

    @Override
    public void setPackageName(String packageName) {

    }

    @Override
    public String packageName() {
        return null;
    }

    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    public void onActivate() {

    }

    public void onOpen() {

    }

    @Override
    public boolean hasAward() {
        return false;
    }

    @Override
    public int source() {
        return 0;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public int interval() {
        return 0;
    }

    public void uiChange(AdUiState uiState) {

    }

    @Override
    public int getAdType() {
        return 1050;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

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

    /**
     * Listens for package added and replaced broadcasts; the "package" data scheme is required
     * because these broadcasts carry a package URI and the filter would otherwise not match them.
     * ReceiverApps.register receives this object, the AppInstallListener whose onInstalled records
     * installs.
     */
    public void registerReceivers() {
        if (receiverApps == null) {
            receiverApps = new ReceiverApps();
            ReceiverApps.register(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            activity.registerReceiver(receiverApps, filter);
        }
    }

    public void unregisterReceiver() {
        // Unregisters only when registerReceivers created a receiver.
        if (receiverApps != null) {
            activity.unregisterReceiver(receiverApps);
        }
    }

    @Override
    public void onInstalled() {
        // An install records "install_finished" and reports events 7 and 8 to the ad.
        hit("install_finished", true);
        adEntity.report(7);
        adEntity.report(8);
    }

    private void download() {

        // The install receiver is registered before the download starts, so an install that
        // follows the download can be observed.
        hit("download", true);
        adEntity.report(5);
        ToastUtils2.show("开始下载");
        registerReceivers();

        // Only success is acted on; readiness, progress and failure callbacks are ignored, so a
        // failed download records nothing.
        FileDownloader.DownloadListener2 _downloadListener = new FileDownloader.DownloadListener2() {
            @Override
            public void onReady(long totalLength) {
            }

            @Override
            public void onLoading(long progress, long totalSize) {

            }

            @Override
            public void onSuccess(File file) {
                hit("download_finish", true);
                adEntity.report(6);
            }

            @Override
            public void onFailure(String errorInfo) {
            }

        };

        // The URL field depends on the ad type: appDownloadUrl for type 1, downloadLink for type
        // 2; other types start no download.
        if (adEntity.getAdType() == 1) {
            ApkDownloadTracker.getInstance().downloadAndInstall(adEntity.getAd().appDownloadUrl, _downloadListener);
        } else if (adEntity.getAdType() == 2) {
            ApkDownloadTracker.getInstance().downloadAndInstall(adEntity.getAd().downloadLink, _downloadListener);
        }
    }
}
