/*
 * Hosts one draw video ad as a page whose skip control unlocks after a countdown. newInstance
 * stores the ad and an eCPM reporter. onInit renders the ad by its concrete type. For the
 * non-template type it also fills the info panel, drives the action button from download events
 * and registers the panel as the click area. A 15.2 s timer sets canClose and turns the close view
 * into an icon. onDestroyView reports the ad's eCPM only if canClose was reached.
 */
package com.wj.yyrs.controller.other;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.util.StringUtil;
import com.android.base.helper.ViewUtils;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDrawTemplate;
import com.wj.yyrs.R;
import com.wj.yyrs.callback2.EcpmCallback;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.session.TimerUtils;
import com.wj.yyrs.views.VideoADButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdFragment extends BaseFragment {

    private EcpmCallback bidReporter;
    private CAdVideoData adData;
    private boolean canClose;
    /**
     * True while the delayed button update may still change the button. A finished download or an
     * install sets it false, so a late update leaves the final status in place.
     */
    private boolean adActive = true;

    private FrameLayout adContainer;
    private RelativeLayout adInfoLayout;
    private ImageView avatarView;
    private TextView titleView;
    private TextView descView;
    private VideoADButton actionButton;
    private TextView closeView;
    private ImageView coinIcon;

    private boolean downloadStarted = false;
    private boolean downloadFinished = false;
    private boolean appInstalled = false;
    private CountDownTimer skipTimer;
    /**
     * Remote flag read in onInit. When it is on, the skip text counts the last five seconds. When
     * it is off, the info panel is forced to 190 dp.
     */
    private boolean clickChanceEnabled;

    /** The page of a loaded draw video ad; bidReporter gets its eCPM once watched to the end of the countdown. */
    public static AdFragment newInstance(CAdVideoData adData, EcpmCallback bidReporter) {
        AdFragment fragment = new AdFragment();
        fragment.adData = adData;
        fragment.bidReporter = bidReporter;
        return fragment;
    }

    @Override
    public void onInit() {
        adContainer = (FrameLayout) findView(R.id.fragment_ad_container);
        adInfoLayout = (RelativeLayout) findView(R.id.mini_video_detail_ad_info);
        titleView = (TextView) findView(R.id.mini_video_detail_title);
        coinIcon = (ImageView) findView(R.id.mini_video_detail_ad_coin);
        avatarView = (ImageView) findView(R.id.mini_video_detail_avatar);
        descView = (TextView) findView(R.id.mini_video_detail_des);
        actionButton = (VideoADButton) findView(R.id.mini_video_detail_button);
        adInfoLayout.setVisibility(View.GONE);
        closeView = (TextView) findView(R.id.ad_close);

        closeView.setOnClickListener(view -> onCloseClicked(view));
        closeView.setClickable(false);

        clickChanceEnabled = VmConf.loadConfig().ttDrawAdClickChance;

        // The two type checks are independent. An ad of neither type leaves the container empty
        // and the panel hidden, but the skip timer still runs.
        if (adData instanceof CAdVideoTTDrawTemplate) {
            ((CAdVideoTTDrawTemplate) adData).renderDraw(adContainer);
        }

        if (adData instanceof CAdVideoTTDraw) {
            CAdVideoTTDraw adVideoTTDraw = (CAdVideoTTDraw) adData;
            adVideoTTDraw.renderDraw(adContainer);
            bindFeedAd(adVideoTTDraw.getAdEntity());
            // Only the info panel is registered as a click view, and the panel itself is passed as
            // the parent.
            List<View> cvs = new ArrayList<>();
            cvs.add(adInfoLayout);
            adVideoTTDraw.registerClickViews(adInfoLayout, cvs);
        }

        //15.2秒倒计时结束后可关闭广告
        skipTimer = new CountDownTimer(15200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are floored, so 4,900 ms left shows as 4.
                int time = (int) (millisUntilFinished / 1000);
                // With the flag off, the text is never updated before onFinish, and the view stays
                // unclickable from onInit.
                if (time <= 5 && clickChanceEnabled) {
                    ViewUtils.clearAnimation(closeView);
                    //未倒计时结束前，禁止点击跳过
                    closeView.setClickable(false);
                    closeView.setText(MessageFormat.format("{0}S 跳过", time));
                }
            }

            @Override
            public void onFinish() {
                ViewUtils.clearAnimation(closeView);
                // onDestroyView checks canClose before reporting, so a page left before this point
                // reports nothing.
                canClose = true;
                //倒计时结束后，可点击跳过
                closeView.setClickable(true);
                closeView.setText("");
                closeView.setBackgroundResource(R.mipmap.icon_ad_video_close);
            }
        };
        skipTimer.start();

    }


    private void onCloseClicked(View view) {
        // Reachable only after onFinish or onVideoError has made the view clickable. After a video
        // error canClose is still false, so no eCPM is reported.
        navigateToSelf();
    }


    private void setRandomAvatar() {
        coinIcon.setImageResource(R.mipmap.ad_icon_tt_video);
        // nextInt(5) yields 0 to 4, one value per case, so every call sets an avatar.
        int random = new Random().nextInt(5);
        switch (random) {
            case 0:
                avatarView.setImageResource(R.mipmap.icon_ad_avatar1);
                break;
            case 1:
                avatarView.setImageResource(R.mipmap.icon_ad_avatar2);
                break;
            case 2:
                avatarView.setImageResource(R.mipmap.icon_ad_avatar3);
                break;
            case 3:
                avatarView.setImageResource(R.mipmap.icon_ad_avatar4);
                break;
            case 4:
                avatarView.setImageResource(R.mipmap.icon_ad_avatar5);
                break;
        }
    }


    private void bindFeedAd(final TTDrawFeedAd feedAd) {
        if (feedAd == null) {
            // A draw ad without an entity leaves the page at once, before any panel setup.
            navigateToSelf();
            return;
        }
        setRandomAvatar();

        adInfoLayout.setVisibility(View.VISIBLE);
        if (!clickChanceEnabled) {
            // Without the flag the panel is set to 190 dp. With the flag on, it keeps its layout
            // height.
            ViewUtils.setHeight(adInfoLayout, ViewUtils.dpToPx(190));
        }
        //可根据广告类型，为交互区域设置不同提示信息
        titleView.setText(StringUtil.isEmpty(feedAd.getSource()) ? "精选" : feedAd.getSource());
        descView.setText(feedAd.getDescription());
        actionButton.setVisibility(View.VISIBLE);
        if (feedAd.getInteractionType() != 4) {//当前广告为“非下载类广告”
            actionButton.setStatus(8);
        } else {//当前广告为“下载类广告”
            actionButton.setStatus(1);
        }
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // A playback error makes the close view clickable early but does not set canClose.
                ViewUtils.clearAnimation(closeView);
                closeView.setClickable(true);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
            }
        });
        if (feedAd.getInteractionType() == 4) {
            feedAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Guards the division: an unknown total shows 0. Otherwise the value is a
                    // percentage, e.g. 30 of 120 bytes gives 25.
                    if (totalBytes <= 0L) {
                        actionButton.setProgress(0);
                    } else {
                        actionButton.setProgress((int) (currBytes * 100 / totalBytes));
                    }
                    //防止下载中途暂停，再次回调下载中，此处状态需要更新
                    if (feedAd != null && !downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    actionButton.setStatus(3);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    //下载完成后不再定时更新按钮状态
                    adActive = false;
                    // Clears adActive first, so the delayed update cannot overwrite this status.
                    actionButton.setStatus(5);
                    if (!downloadFinished) {
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    //安装完成后不再定时更新按钮状态
                    adActive = false;
                    actionButton.setStatus(6);
                    if (!appInstalled) {
                        appInstalled = true;
                    }
                }
            });
        }

        // Runs for every bound ad, download kind or not.
        scheduleButtonUpdate(feedAd);
    }

    private void scheduleButtonUpdate(final TTDrawFeedAd feedAd) {
        // Posts once on the current thread's looper, three seconds after binding.
        // updateActionButton checks adActive before touching the button.
        new Handler().postDelayed(() -> {
            updateActionButton(feedAd);
        }, 3000);
    }

    /**
     * 广告还在播放时，延时更新actionButton UI
     */
    private void updateActionButton(TTDrawFeedAd ad) {
        // Returns if a download has finished or the app is installed, so their statuses stay.
        if (!adActive) {
            return;
        }

        // Interaction type 4 is the download kind, as the comments above mark it. Type 5 gets its
        // own status, and every other type shares a default.
        switch (ad.getInteractionType()) {
            case 4://下载类广告
                actionButton.setStatus(3);
                break;
            case 5:
                actionButton.setStatus(7);
                break;
            default:
                actionButton.setStatus(2);
                break;
        }
        actionButton.playAnimation();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the skip timer along with the view, so its ticks no longer touch released widgets.
        TimerUtils.cancelTimer(skipTimer);
        // Reports only if the countdown finished while the view existed, and only when both a
        // reporter and an ad were supplied.
        if (bidReporter != null && canClose && adData != null) {
            bidReporter.onEcpm(adData.getECPM());
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true for every back press, whatever the countdown state.
        return true;
    }

}
