/*
 * Plays a rewarded video ad full screen, then shows an HTML end card in a WebView, and turns
 * player progress, page loads, taps and downloads into tracking calls and reward-listener
 * callbacks. The ad, its listener and its request config come from a CAdVideoBase that must
 * already be stored in MemoryStore under "apiVideo" before the activity starts; without it the
 * screen closes at once. Player state callbacks drive the milestone trackers and, on completion,
 * showEndCard. The WebView's link and download handling then leads to app launches, APK downloads
 * or a landing page. Boolean fields make each tracker fire at most once, and touch points recorded
 * on the WebView are shared with every click and download call.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.callback.DownLoadListener;
import com.meltezo.adsdkgroup.listener.RewardVideoListener;
import com.meltezo.adsdkgroup.api.ApiAdHelper;
import com.meltezo.adsdkgroup.api.VmApiGdt;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.broadcast.VolumeChangeReceiver;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.download.AdUiState;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.FileDownloader;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.video.CAdVideoBase;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ScreenUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.view.transform.RoundCornerTransform;
import com.meltezo.player.base.listener.OnProgressChangeListener;
import com.meltezo.player.base.listener.OnVideoStateChangeListener;
import com.meltezo.player.base.player.IjkVideoView;
import com.meltezo.player.noland.NoLandVideoController;

import java.io.File;

/**
 * Acts as its own volume listener, which ignores changes, and as an AppInstallListener whose only
 * real handler is onInstalled; the other interface methods return neutral defaults.
 */
public class ApiRewardVideoActivity extends AppCompatActivity implements VolumeChangeReceiver.VolumeChangeListener, AppInstallListener {
    private IjkVideoView videoPlayer;
    private RewardVideoListener rewardVideoListener;
    private ImageView closeEndCardView;
    private WebView webView;
    private View pageHelperView;
    private ReceiverApps packageReceiver;
    private RelativeLayout endCardLayout, timeLayout, bottomLayout;
    private TextView timesText, endCardTitle, endCardDesc, endCardEnter, openButton, appTitle;
    private ImageView endCardIcon, endCardClose, appIcon;
    private boolean controlsShown = true;
    private AdEntity.AdExt adExt;
    private View containerView;
    private int playbackState = -1;
    private boolean webCardVisible = false;
    private CAdVideoBase videoAd;
    private boolean videoFinished;
    /**
     * Coordinates of the latest press and release on the WebView: the plain pair is view-relative
     * and the Raw pair is screen-absolute. The same four objects are updated in place, and every
     * Point[] built from them holds them in the order down, up, raw down, raw up.
     */
    private Point touchDownPoint = new Point();
    private Point touchUpPoint = new Point();
    private Point touchDownRawPoint = new Point();
    private Point touchUpRawPoint = new Point();
    private BaseAdRequestConfig adConfig;
    /**
     * Once-only guards: exposureTracked for exposureAd, clickTracked for clickAd, the start,
     * quarter, half, threeQuarter and end flags for playback milestones, and endCardShown to tell
     * the first end-card load from later ones.
     */
    private boolean exposureTracked, startTracked, quarterTracked, halfTracked, threeQuarterTracked, endTracked, clickTracked, downloadStarted, endCardShown;
    private int statusHeight;
    private String endCardScript;
    /**
     * Set by showEndCard when the server supplies a positive endCardReward. clickAd reads it to
     * decide whether to grant the extra reward.
     */
    private boolean hasEndCardReward;
    private boolean videoStartTracked;
    private boolean videoFinishTracked;
    /**
     * Built lazily by whichever WebView path first needs it, then reused for every later APK
     * download. The second path therefore gets the first path's listener body: the
     * download-listener version reports no "download_finish" and has no landing-page fallback on
     * failure.
     */
    private FileDownloader.DownloadListener2 downloadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.sdk_activity_api_reward_video);
        initViews();
    }


    /**
     * Pulls the stored ad, binds the views, builds the optional bottom bar, configures and starts
     * the player, then wires the WebView. Touch recording is attached last, after setupWebView.
     */
    private void initViews() {
        videoAd = (CAdVideoBase) MemoryStore.getInstance().getValue("apiVideo");
        // With nothing stored there is nothing to play, so the method returns before any use of
        // adExt.
        if (videoAd == null) {
            finish();
            return;
        }
        // The cast requires the stored entity to be an AdEntity.AdExt; any other type throws here.
        adExt = (AdEntity.AdExt) videoAd.getAdEntity();
        rewardVideoListener = videoAd.getRewardVideoAdListener();
        adConfig = videoAd.getConfig();
        videoPlayer = findViewById(R.id.video_player);
        closeEndCardView = findViewById(R.id.close_end_card);
        webView = findViewById(R.id.web_view);
        containerView = findViewById(R.id.container);
        pageHelperView = findViewById(R.id.pageHelper);
        endCardLayout = findViewById(R.id.ll_card);
        timesText = findViewById(R.id.tv_times);
        endCardTitle = findViewById(R.id.tv_title_card);
        endCardDesc = findViewById(R.id.tv_des_card);
        endCardEnter = findViewById(R.id.tv_enter_card);
        endCardIcon = findViewById(R.id.iv_card);
        endCardClose = findViewById(R.id.close_card);
        timeLayout = findViewById(R.id.time_rl);
        bottomLayout = findViewById(R.id.rl_api_video_bottom);
        appIcon = findViewById(R.id.iv_api_video_icon);
        appTitle = findViewById(R.id.tv_api_video_title);
        openButton = findViewById(R.id.tv_api_video_open);
        // The app bar with icon, title and open button is shown only when the ad has an icon URL.
        // Otherwise it stays as the layout defines it.
        if (StringUtils.isNotEmpty(adExt.icon)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Each icon load rounds its corners with a RoundCornerTransform of 12.
            RequestOptions opt = new RequestOptions().transform(new RoundCornerTransform(12));
            Glide.with(this).load(adExt.icon).apply(opt).into(appIcon);
            appTitle.setText(adExt.title);
            // Each tap first counts a click, once per activity, and then builds a fresh
            // ApiAdHelper. The helper gets the touch points last recorded on the WebView (not on
            // this button) and a timing pair of {0, 0}.
            openButton.setOnClickListener((View v) -> {
                        clickAd();
                        ApiAdHelper diffApiAdHelper = new ApiAdHelper(adExt, new Point[]{touchDownPoint, touchUpPoint, touchDownRawPoint, touchUpRawPoint}, new long[]{0, 0}, openButton, adConfig);
                        // The ad lifecycle callbacks are left empty; only the download callbacks
                        // below feed the trackers and the reward listener.
                        diffApiAdHelper.setEventListener(new AdEventListener2() {
                            @Override
                            public void onAdClick(View view) {

                            }

                            @Override
                            public void onADStatusChanged() {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdClose() {

                            }

                            @Override
                            public void onAdSkip() {

                            }

                            @Override
                            public void timeOver() {

                            }

                            @Override
                            public void onRenderFail() {

                            }
                        });
                        diffApiAdHelper.setDownLoadListener(new DownLoadListener() {

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloading(long downloadId, long progress) {

                            }

                            @Override
                            public void onDownloadFinished() {
                                // A finished download fires both the finish-download and the
                                // start-install monitor URLs, each with the current clickId.
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.finishDownloadMonitorUrls, adExt.clickId);
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startInstallMonitorUrls, adExt.clickId);
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onDownloadFinished();
                                }
                            }

                            @Override
                            public void onDownloadFailed() {

                            }

                            @Override
                            public void onInstalled() {
                                // Install completion fires the end-install and app-active
                                // monitors, the same pair used by the activity's own onInstalled.
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.endInstallMonitorUrls, adExt.clickId);
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.appActiveMonitorUrls, adExt.clickId);
                                reportEvent("install_finished");
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onInstalled();
                                }
                            }

                            @Override
                            public void onDownloadPaused() {

                            }

                            @Override
                            public void onDownLoadStart(String url, String title) {
                                // The start-download monitor, the toast, the "download" hit and
                                // the listener all fire only when the helper reports a start, not
                                // on the tap itself.
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
                                ToastUtils2.show("开始下载");
                                reportEvent("download");
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onDownloadStart();
                                }
                            }

                        });
                        // doClick runs after both listeners are attached, so no early download
                        // event is missed.
                        diffApiAdHelper.doClick(ApiRewardVideoActivity.this, openButton);
                    }
            );
        }
        // A null listener still makes the view clickable, so it absorbs taps instead of passing
        // them to the views beneath it.
        pageHelperView.setOnClickListener(null);
        statusHeight = ScreenUtils.getStatusBarHeight(this);
        // Registered here and unregistered in onDestroy. The activity is the listener for both
        // calls.
        VolumeChangeReceiver.register(this);
        NoLandVideoController controller = new NoLandVideoController(this);
        controller.setPlayRes(R.mipmap.ic_action_play);
        // progress is compared against 25, 50 and 75. currentPosition is forwarded to the
        // per-report trackers.
        controller.setOnProgressChangeListener(new OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, int bufferedProgress, int currentPosition) {
                if (adExt == null) return;
                // Because the checks are chained with else-if, at most one milestone fires per
                // callback. A jump from 10 to 80 fires the 25 mark now, then the 50 and 75 marks
                // on the next two callbacks that still report 80 or more.
                if (progress >= 25 && !quarterTracked) {
                    quarterTracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play41);
                } else if (progress >= 50 && !halfTracked) {
                    halfTracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play42);
                } else if (progress >= 75 && !threeQuarterTracked) {
                    threeQuarterTracked = true;
                    SdkLoaderAd.getInstance().adTracks(adExt.play43);
                }
                // Every report gets the current position on every tick. Any de-duplication is left
                // to VideoPlayReport.report.
                if (adExt.videoPlayReports != null)
                    for (AdEntity.VideoPlayReport videoPlayReport :
                            adExt.videoPlayReports) {
                        videoPlayReport.report(currentPosition, true);
                    }
            }
        });
        // The controller is attached and initialised before the URL is set. Playback is started
        // only after the state listener below is registered, so the first playing state is seen.
        controller.setAlwaysAutoPlay(true);
        videoPlayer.setVideoController(controller);
        controller.initControls();
        videoPlayer.setUrl(adExt.videourl);
        videoPlayer.addOnVideoStateChangeListener(new OnVideoStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int mode) {
            }

            @Override
            public void onPlayStateChanged(int action) {
                switch (action) {
                    case -1: // error
                        if (adExt != null)
                            SdkLoaderAd.getInstance().adTracks(adExt.error);
                        break;
                    case 4: // paused
                        if (adExt != null) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoStop);
                            SdkLoaderAd.getInstance().adTracks(adExt.videoPauseTrackUrl);
                        }
                        break;
                    case 2: // playing
                        // The first time playback starts counts as loaded, as the play40 start,
                        // and as both a video_start and an exposure hit. videoStartTracked
                        // separately guards the start track URL, and both flags are set on the
                        // same callback.
                        if (adExt != null && !startTracked) {
                            startTracked = true;
                            SdkLoaderAd.getInstance().adTracks(adExt.videoloaded);
                            SdkLoaderAd.getInstance().adTracks(adExt.play40);
                            reportEvent("video_start");
                            reportEvent("exposure");
                        }
                        if (adExt != null && !videoStartTracked) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoStartTrackUrl);
                            videoStartTracked = true;
                        }
                        break;
                    case 5: // playback completed
                        // The completion callback and the "video_end" hit run on every completion.
                        // The trackers below stay once-only.
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onVideoComplete();
                        }
                        videoFinished = true;
                        if (adExt == null) return;
                        if (webView != null) {
                            // The first completion passes true, so the server reward is written
                            // into the card. Later completions pass false and reload
                            // adExt.endcardhtml, which was already rewritten in place.
                            showEndCard(!endCardShown);
                        }
                        if (!endTracked) {
                            endTracked = true;
                            SdkLoaderAd.getInstance().adTracks(adExt.play44);
                        }
                        reportEvent("video_end");
                        controlsShown = true;
                        if (adExt != null && !videoFinishTracked) {
                            SdkLoaderAd.getInstance().adTracks(adExt.videoFinishTrackUrl);
                            videoFinishTracked = true;
                        }
                        break;
                    case 13: // stop cancelled
                        if (adExt != null)
                            SdkLoaderAd.getInstance().adTracks(adExt.videoCancelStop);
                        break;
                }
            }
        });
        // Autoplay is forced on the controller, and start() begins loading the URL set above.
        videoPlayer.start();
        // The WebView gets its download and navigation handlers before any end card can be loaded
        // into it.
        setupWebView();
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only press and release are stored. A move between them leaves the down point as
                // it was.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownPoint.x = (int) motionEvent.getX();
                    touchDownPoint.y = (int) motionEvent.getY();
                    touchDownRawPoint.x = (int) motionEvent.getRawX();
                    touchDownRawPoint.y = (int) motionEvent.getRawY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchUpPoint.x = (int) motionEvent.getX();
                    touchUpPoint.y = (int) motionEvent.getY();
                    touchUpRawPoint.x = (int) motionEvent.getRawX();
                    touchUpRawPoint.y = (int) motionEvent.getRawY();
                }
                // Returning false leaves the event to the WebView, so scrolling and link taps
                // still work.
                return false;
            }
        };
        webView.setOnTouchListener(onTouchListener);
    }

    /**
     * Hides the app bar and loads the end-card HTML. When isServer is true and endCardReward is
     * positive, the reward placeholder is rewritten first: with endCardReward 3, "var
     * endCardReward=0" becomes "var endCardReward=3". replaceAll treats that text as a regex,
     * which holds here because it contains no special characters. adExt.endcardhtml must be
     * non-null whenever the reward branch runs.
     */
    private void showEndCard(boolean isServer) {
        bottomLayout.setVisibility(View.GONE);
        endCardShown = true;
        if (isServer && adExt.endCardReward > 0) {
            hasEndCardReward = true;
            endCardScript = "var endCardReward=" + adExt.endCardReward;
            adExt.endcardhtml = adExt.endcardhtml.replaceAll("var endCardReward=0", "var endCardReward=" + adExt.endCardReward);
        }
        // loadData gets no encoding argument, so the charset is carried only in the MIME type
        // string.
        webView.loadData(adExt.endcardhtml, "text/html;charset=utf-8", null);
        webView.setVisibility(View.VISIBLE);
        pageHelperView.setVisibility(View.GONE);
        closeEndCardView.setVisibility(View.VISIBLE);
        // The listener is set on every call, replacing the previous one. While webCardVisible is
        // true, a tap only hides the card and restores the helper view. Otherwise it reports the
        // close and finishes, which is the screen's exit, since the back key is swallowed.
        closeEndCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webCardVisible) {
                    webCardVisible = false;
                    webView.setVisibility(View.GONE);
                    pageHelperView.setVisibility(View.VISIBLE);
                    closeEndCardView.setVisibility(View.GONE);
                } else {
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onAdClose();
                    }
                    finish();
                }
            }
        });
    }


    /**
     * Handles two things: files the WebView would download, and navigations away from the end
     * card. Both count as a click.
     */
    private void setupWebView() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Any download from the page counts as a click, once, and is reported to the
                // listener right away.
                downloadStarted = true;
                clickAd();
                if (rewardVideoListener != null) {
                    rewardVideoListener.onDownloadStart();
                }
                // The choice rests only on the URL suffix. "x.apk" is downloaded in-app, while
                // "x.apk?v=1" goes to the external viewer branch.
                if (url.endsWith(".apk")) {
                    SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
                    ToastUtils2.show("开始下载");
                    // The package receiver is registered before the download starts, so the
                    // install broadcast that follows is caught.
                    registerReceivers();
                    if (downloadCallback == null) {
                        downloadCallback = new FileDownloader.DownloadListener2() {
                            @Override
                            public void onReady(long total) {

                            }

                            @Override
                            public void onSuccess(File file) {
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.finishDownloadMonitorUrls, adExt.clickId);
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startInstallMonitorUrls, adExt.clickId);
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onDownloadFinished();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {

                            }

                            @Override
                            public void onLoading(long readBytes, long totalBytes) {

                            }
                        };
                    }
                    ApkDownloadTracker.getInstance().downloadAndInstall(url, downloadCallback);
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onDownloadStart();
                    }
                } else {
                    // Non-APK downloads are handed to whichever app handles the URL; no tracker
                    // fires for this branch.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation attempt counts as a click, even one that ends in default
                // loading.
                clickAd();
                // Non-http links are treated as app deep links. The wake-up try is tracked before
                // launch and success after, and a launch failure lands in the catch block.
                if (!LinkHandler.isHttpUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        SdkLoaderAd.getInstance().adDownloadTracks(adExt.wakeUpTry, adExt.clickId);
                        startActivity(intent);
                        SdkLoaderAd.getInstance().adDownloadTracks(adExt.wakeUpSuccess, adExt.clickId);
                        return true;
                    } catch (Exception e) {
                        // When the app cannot be opened, the fallback order is: download from
                        // downloadUrl if present, else load lpUrl if present, else the default
                        // handling at the end.
                        SdkLoaderAd.getInstance().adDownloadTracks(adExt.wakeUpError, adExt.clickId);
                        e.printStackTrace();
                        registerReceivers();
                        if (StringUtils.isNotEmpty(adExt.downloadUrl)) {
                            if (downloadCallback == null) {
                                downloadCallback = new FileDownloader.DownloadListener2() {
                                    @Override
                                    public void onReady(long total) {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        SdkLoaderAd.getInstance().adDownloadTracks(adExt.finishDownloadMonitorUrls, adExt.clickId);
                                        SdkLoaderAd.getInstance().adDownloadTracks(adExt.startInstallMonitorUrls, adExt.clickId);
                                        reportEvent("download_finish");
                                        if (rewardVideoListener != null) {
                                            rewardVideoListener.onDownloadFinished();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        if (StringUtils.isNotEmpty(adExt.lpUrl))
                                            webView.loadUrl(adExt.lpUrl);
                                    }

                                    @Override
                                    public void onLoading(long readBytes, long totalBytes) {

                                    }
                                };
                            }
                            // This download type first resolves the real link through gdtApi,
                            // using the download URL after getReplacedUrl has processed it with
                            // the WebView and the touch points.
                            if (adExt.isGdtDownload()) {
                                SdkLoaderAd.getInstance().gdtApi(SdkLoaderAd.getReplacedUrl(webView, new Point[]{touchDownPoint, touchUpPoint, touchDownRawPoint, touchUpRawPoint}, adExt.downloadUrl))
                                        .subscribe(new ResponseObserver<VmApiGdt>(null) {
                                            @Override
                                            public void onSuccess(VmApiGdt gdt) {
                                                ToastUtils2.show("开始下载");
                                                // The clickid from the response replaces
                                                // adExt.clickId, so this and every later download
                                                // and install tracker use the new value. dstlink is
                                                // the file that gets downloaded.
                                                adExt.clickId = gdt.data.clickid;
                                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
                                                ApkDownloadTracker.getInstance().downloadAndInstall(gdt.data.dstlink, downloadCallback);
                                                reportEvent("download");
                                                if (rewardVideoListener != null) {
                                                    rewardVideoListener.onDownloadStart();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e) {
                                                // A failed lookup falls back to the landing page
                                                // when one exists, and no download starts.
                                                super.onFailure(e);
                                                if (StringUtils.isNotEmpty(adExt.lpUrl))
                                                    webView.loadUrl(adExt.lpUrl);
                                            }
                                        });
                            } else {
                                SdkLoaderAd.getInstance().adDownloadTracks(adExt.startDownloadMonitorUrls, adExt.clickId);
                                ToastUtils2.show("开始下载");
                                // The receiver was already registered in the catch block; the null
                                // check in registerReceivers makes this call a no-op.
                                registerReceivers();
                                ApkDownloadTracker.getInstance().downloadAndInstall(adExt.downloadUrl, downloadCallback);
                                reportEvent("download");
                                if (rewardVideoListener != null) {
                                    rewardVideoListener.onDownloadStart();
                                }
                            }
                            // The URL is consumed whether the download is direct or still waiting
                            // on the lookup.
                            return true;
                        } else if (StringUtils.isNotEmpty(adExt.lpUrl)) {
                            webView.loadUrl(adExt.lpUrl);
                            return true;
                        }
                    }
                }
                // http(s) links, and deep links with no fallback, go to the WebView's default
                // handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page load calls exposureAd, but only the first one records the
                // exposure.
                exposureAd();
            }
        });
    }

    /**
     * Fires the pv URLs and an "ed_exposure" hit once per activity. It returns early when no ad is
     * loaded.
     */
    public void exposureAd() {
        if (adExt == null || exposureTracked) return;
        exposureTracked = true;
        SdkLoaderAd.getInstance().adTracks(adExt.pvUrls);
        reportEvent("ed_exposure");
    }

    /**
     * Fires the click URLs and a "click" hit once per activity, whichever of the open button, a
     * page link or a page download comes first. The extra reward is granted only if that first
     * click happens after showEndCard set hasEndCardReward. A click during the video sets
     * clickTracked, so a later end-card click grants nothing.
     */
    public void clickAd() {
        if (adExt == null || clickTracked) return;
        clickTracked = true;
        reportEvent("click");
        // The tracker gets the WebView together with the shared touch points, even when the click
        // came from the open button.
        SdkLoaderAd.getInstance().adApiClickTracks(adExt.cliUrls, webView, new Point[]{touchDownPoint, touchUpPoint, touchDownRawPoint, touchUpRawPoint});
        if (rewardVideoListener != null) {
            rewardVideoListener.onAdClick(null);
            if (hasEndCardReward) {
                ToastUtils2.show("额外奖励已发放");
                rewardVideoListener.onExtraReward();
            }
        }
    }


    /**
     * Sends one hit per action with the position and ad fields of the request config, which must
     * be non-null. The sixth argument is always false here.
     */
    protected void reportEvent(String action) {
        SdkHit.hit(action, adConfig.getRequestPosid(), adConfig.getAdid(), adConfig.getAdPage(), adConfig.getHitAdPostion(), false, adConfig.isDefaultAd(), adConfig.isGoldPosition(), adConfig.getAdType());
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are released after the superclass call. unregisterReceiver acts only when a
        // package receiver was created.
        unregisterReceiver();
        VolumeChangeReceiver.unregister(this);
    }


    /**
     * The null check makes repeat calls no-ops, so every download path can call this freely.
     * ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REPLACED broadcasts carry a package: URI, so the
     * filter must declare that scheme to match them.
     */
    public void registerReceivers() {
        if (packageReceiver == null) {
            packageReceiver = new ReceiverApps();
            ReceiverApps.register(this);
            IntentFilter iF = new IntentFilter();
            iF.addAction(Intent.ACTION_PACKAGE_ADDED);
            iF.addAction(Intent.ACTION_PACKAGE_REPLACED);
            iF.addDataScheme("package");
            registerReceiver(packageReceiver, iF);
        }
    }

    /**
     * Does nothing when no download path ever registered the receiver.
     */
    public void unregisterReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    /**
     * The AppInstallListener queries below report no source, no package, no download, no award, no
     * callback and a zero interval.
     */
    @Override
    public int source() {
        return 0;
    }


    @Override
    public void setPackageName(String pkg) {

    }

    @Override
    public String packageName() {
        return null;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean hasAward() {
        return false;
    }

    /**
     * UI state changes from the install flow are ignored.
     */
    public void uiChange(AdUiState adUiState) {

    }

    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    @Override
    public int interval() {
        return 0;
    }


    /**
     * The remaining download and open hooks are empty and return no URL.
     */
    public void onOpen() {

    }

    public void onDownload() {

    }

    public String downloadUrl() {
        return null;
    }

    public void onActivate() {

    }

    public void onDownloadFinish() {

    }

    /**
     * Install completion reported through the AppInstallListener fires the same end-install and
     * app-active trackers and listener call as the open button's download listener. It needs adExt
     * to be loaded.
     */
    @Override
    public void onInstalled() {
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.endInstallMonitorUrls, adExt.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adExt.appActiveMonitorUrls, adExt.clickId);
        reportEvent("install_finished");
        if (rewardVideoListener != null) {
            rewardVideoListener.onInstalled();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed and never close the screen. The end-card close button is the
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控back键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity: paused when it leaves the foreground, resumed when it
        // returns. The null checks cover an activity that finished early in initViews.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }
}
