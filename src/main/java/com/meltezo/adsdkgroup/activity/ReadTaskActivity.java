/*
 * Shows a read-to-earn task page in a web view and decides when the user has read long enough to
 * be rewarded. When openType is not 2, a Handler timer grants the reward after readTime seconds;
 * with twiceJump set, that timer starts only at the first navigation after a 5-second grace
 * period. When openType is 2, a ReadProgressBar counts down from the user's upward swipes and from
 * counted navigations, and its completion grants the reward. In reward-video mode, a 31-second
 * close countdown fires the CAdRewardZK listener stored in MemoryStore under "zkReward" instead.
 * Each finished page also sends an "open" hit with dwell time and scroll depth, using a page
 * height reported through a JavaScript bridge.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.model.video.CAdRewardZK;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.view.TaskWallDialog;
import com.meltezo.adsdkgroup.view.ReadProgressBar;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读任务页面
 */
public class ReadTaskActivity extends BrowserBaseActivity
{

    /**
     * Task read from the intent extra "data"; when it is absent the activity finishes at once in
     * onInit.
     */
    private ReadTask  readTask;
    private String    firstUrl;
    /**
     * String form of the ad id, sent with every analytics hit.
     */
    private String    adIdText;
    /**
     * When true, the reward timer is not posted in onInit but by the first
     * shouldOverrideUrlLoading or onPageFinished call after the grace period.
     */
    private boolean   needsSecondJump;
    /**
     * Fixed at 3 in onInit; it is the jump-hint delay and is subtracted in the hint text, so a
     * readTime of 30 shows 27 seconds.
     */
    private int       hintLeadSeconds;
    private int       readTime;
    private String    rewardGoldText;
    /**
     * Same value as readTime, used as the reward delay in seconds, so 20 becomes a 20000 ms
     * postDelayed.
     */
    private int       totalReadSeconds;
    private String    creditName;
    private ReadProgressBar readTaskView;
    /**
     * Time of the last counted page finish; it stays 0 until the first page, so no "open" hit is
     * sent for a page that was never timed.
     */
    private long      pageOpenTime;
    /**
     * Page body height in pixels, set asynchronously by ContentHeightBridge; 0 means unknown and
     * makes the reported scroll depth -1.
     */
    private int       contentHeight;
    /**
     * Seconds left on the reward-video close countdown, set to 31 only by showCloseCountdown;
     * goBackOrClose lets the page close once it is 0 or less.
     */
    private int       countdownSeconds;
    /**
     * Deepest vertical scroll offset seen on the current page, reset in onPageFinished after each
     * hit.
     */
    private int       maxScrollY;
    /**
     * True for the first 5 seconds when openType is not 2; navigations during that time do not
     * start the twice-jump reward timer.
     */
    private boolean   inGracePeriod       = true;
    /**
     * True for the first 3 seconds when openType is 2; navigations during that time are not
     * counted as page reads.
     */
    private boolean   inOpenGracePeriod   = true;
    /**
     * Set once the reward timer has been posted in twice-jump mode, so it is posted only once and
     * the jump hints are no longer needed.
     */
    private boolean   autoRewardScheduled;
    /**
     * Intent extra "isTask"; it selects the changeState reward request and the progress bar's
     * initial finished state.
     */
    private boolean   fromTaskWall;
    /**
     * Makes the first close attempt show a "keep reading" toast and the next attempt actually
     * close.
     */
    private boolean   closeHintShown;
    private long      externalLaunchTime;
    /**
     * Time of the last counted navigation, used to count at most one page read per second.
     */
    private long      lastExternalLaunchTime;
    /**
     * Navigated URLs that were counted as page reads, keyed and valued by the URL itself; cleared
     * in onDestroy.
     */
    private Map<String, String> clickedUrls    = new HashMap<>();
    private boolean   isFirstUrl     = true;
    private boolean   taskDone;
    /**
     * Set when the reward is granted or when the close countdown expires with a stored zkReward;
     * it blocks a second grant, lets the close button exit with onAdClose, and stops onDestroy
     * from reporting failure.
     */
    private boolean   timeUp;
    /**
     * Timestamp of the previous onPageFinished call, updated on every call, so any burst of
     * finishes less than 500 ms apart is handled once.
     */
    private long      lastPageFinishedTime;
    private String    pageTitle;
    private String    currentUrl;
    private int       jumpTimes;
    private String    detailText;
    private boolean   openTypeTwo;
    private float     totalScrollDelta;
    private float     touchDownY;
    /**
     * Intent extra "isReward"; in this mode the reward is signalled through the CAdRewardZK
     * listener rather than grantReadReward.
     */
    private boolean   isRewardVideo;
    private Handler   handler;
    private Runnable  autoRewardRunnable;
    private Runnable  jumpHintRunnable;
	/**
	 * Intent extra "isOnlyTask"; when set, grantReadReward reports completion locally without a
	 * server request.
	 */
	private boolean isOnlyTask = false;

    /**
     * Uses an effectively endless duration so only onTick matters; ticks once a second while the
     * countdown runs and is started only by showCloseCountdown.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(Long.MAX_VALUE, 1000)
    {
        @Override
        public void onTick(long l)
        {
            // At zero the timer cancels itself and clears the field, so onRewardVerify fires at
            // most once.
            if (countdownSeconds <= 0)
            {
                if (countdownTimer != null)
                {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                // timeUp is set only when a zkReward is stored; without one the timer just stops.
                if (MemoryStore.getInstance().getValue("zkReward") != null)
                {
                    CAdRewardZK adRewardZK = (CAdRewardZK) MemoryStore.getInstance().getValue("zkReward");
                    if (adRewardZK != null && adRewardZK.getRewardVideoAdListener() != null)
                    {
                        adRewardZK.getRewardVideoAdListener().onRewardVerify();
                    }
                    timeUp = true;
                }
            }
            else
            {
                // Starting from 31, the value reaches 0 after 31 ticks and the next tick verifies
                // the reward.
                countdownSeconds--;
            }
        }

        @Override
        public void onFinish() { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        // The task must be present; the early return keeps the field copies below from reading a
        // null task.
        readTask = (ReadTask) getIntent().getSerializableExtra("data");
        fromTaskWall = getIntent().getBooleanExtra("isTask", false);
        if (readTask == null)
        {
            finish();
            return;
        }
        isRewardVideo = getIntent().getBooleanExtra("isReward", false);
		isOnlyTask = getIntent().getBooleanExtra("isOnlyTask",false);
        adIdText = readTask.adId + "";
        // Assigns the inherited url field, which is loaded just below when not empty.
        url = readTask.clkUrl;
        openTypeTwo = readTask.openType == 2;
        detailText = readTask.detail;
        pageTitle = readTask.title;
        needsSecondJump = readTask.twiceJump;
        jumpTimes = readTask.jumpTimes;
        hintLeadSeconds = 3;
        readTime = readTask.readTime;
        rewardGoldText = readTask.rewardGold + "";
        totalReadSeconds = readTask.readTime;
        creditName = readTask.creditName;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // Reserves 50 dp below the web view; requestLayout applies the changed margin.
        layoutParams.bottomMargin = Ui.dpToPx(this, 50);
        webView.requestLayout();
        if (StringUtils.isNotEmpty(url))
        {
            webView.loadUrl(url);
        }

        // The task's own detail text takes priority; otherwise a generic toast states the read
        // seconds and the reward, and reward-video mode shows neither.
        if (!TextUtils.isEmpty(detailText))
        {
            ToastUtils2.show(detailText);
        }
        else if (!isRewardVideo)
        {
            ToastUtils2.show("在页面认真阅读" + totalReadSeconds + "秒，即可获得" + rewardGoldText + creditName + "奖励");
        }

        // The name "meltezo" must match the script that onPageFinished injects as
        // window.meltezo.height(...).
        webView.addJavascriptInterface(new ContentHeightBridge(), "meltezo");
        handler = new Handler();
        // Time-based mode: the same autoRewardRunnable is posted here or later by navigation,
        // depending on twiceJump.
        if (!openTypeTwo)
        {
            autoRewardRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    grantReadReward();
                }
            };
            // Without a second jump the reward fires after totalReadSeconds, for example 15
            // seconds becomes 15000 ms.
            if (!needsSecondJump) {
                handler.postDelayed(autoRewardRunnable, totalReadSeconds * 1000);
            }
            webView.setOnScrollChangedListener(new BridgeWebView.OnScrollChangedListener()
            {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt)
                {
                    // Keeps only the maximum offset, so scrolling back up does not lower the
                    // reported depth.
                    if (t > maxScrollY)
                    {
                        maxScrollY = t;
                    }
                }
            });
            if (needsSecondJump)
            {
                jumpHintRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Skipped if a navigation already started the reward timer within the
                        // first 3 seconds.
                        if (!autoRewardScheduled)
                        {
                            ToastUtils2.show("点击您喜欢的内容继续阅读" + (totalReadSeconds - hintLeadSeconds) + "秒即可获得奖励");
                        }
                    }
                };
                handler.postDelayed(jumpHintRunnable, hintLeadSeconds * 1000);
            }

            // Ends the 5-second grace period after which a navigation counts as the second jump.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    inGracePeriod = false;
                }
            }, 5000);
        }
        else
        {
            // Progress-bar mode; navigations made in the first 3 seconds are ignored.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    inOpenGracePeriod = false;
                }
            }, 3000);
            readTaskView = ReadProgressBar.create(this, vBodyView, jumpTimes, Integer.valueOf(rewardGoldText), readTime);
            // Marks the bar finished when opened from the task wall.
            readTaskView.setFinished(fromTaskWall);
            if (isRewardVideo)
            {
                // The 31 passed here matches the 31-second close countdown set in
                // showCloseCountdown.
                readTaskView.showProgressAnimation(isRewardVideo, 31);
            }
            readTaskView.setListener(new ReadProgressBar.ReadCompleteListener()
            {
                @Override
                public void onComplete()
                {
                    // In reward-video mode the countdown's onRewardVerify handles the reward, so
                    // completion grants nothing here.
                    if (!isRewardVideo)
                    {
                        grantReadReward();
                    }
                }
            });
            readTaskView.setRewardText(creditName);

            // A one-element array lets the anonymous touch listener change this flag.
            final boolean[] scrollStarted = {false};
            // With clickEarnType 2 no swipe is needed: scroll checking is off, one scroll is
            // recorded and the countdown resumes immediately.
            if (readTask.clickEarnType == 2)
            {
                readTaskView.setScrollCheckEnabled(false);
                readTaskView.onUserScroll(System.currentTimeMillis());
                readTaskView.resumeCountDown();

                if (isRewardVideo)
                    showCloseCountdown();
            }
            else
                webView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        // Records where the finger went down; on release a positive delta means
                        // the finger moved up, for example down at 800 and up at 500 gives 300.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            touchDownY = motionEvent.getY();
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            float deltaY = touchDownY - motionEvent.getY();
                            totalScrollDelta += deltaY;
                            // The first upward swipe resumes the paused countdown; later upward
                            // swipes only report fresh scroll activity with the current time.
                            if (!scrollStarted[0])
                            {
                                if (touchDownY > motionEvent.getY())
                                {
                                    readTaskView.resumeCountDown();
                                    scrollStarted[0] = true;
                                }
                            }
                            else if (touchDownY - motionEvent.getY() > 0)
                            {
                                readTaskView.onUserScroll(System.currentTimeMillis());
                            }
                        }
                        // Returning false leaves the touch to the web view, so the page still
                        // scrolls.
                        return false;
                    }
                });
        }
    }
    /**
     * Adds a close bar as the last child of the body, full width and wrap height, then starts the
     * 31-second countdown.
     */
    private void showCloseCountdown()
    {
        View closeView = LayoutInflater.from(this).inflate(R.layout.sdk_view_close_time, null);
        vBodyView.addView(closeView, -1, new ViewGroup.LayoutParams(-1, -2));
        TextView closeButton = closeView.findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // After time is up, closing reports onAdClose; before that, a two-button dialog
                // warns that leaving forfeits the reward.
                if (timeUp)
                {
                    CAdRewardZK adRewardZK = (CAdRewardZK) MemoryStore.getInstance().getValue("zkReward");
                    if (adRewardZK != null && adRewardZK.getRewardVideoAdListener() != null)
                    {
                        adRewardZK.getRewardVideoAdListener().onAdClose();
                    }
                    // 安全销毁WebView
                    if (webView != null)
                    {
                        webView.destroy();
                    }
                    finish();
                }
                else
                {
                    TaskWallDialog leaveDialog = new TaskWallDialog(ReadTaskActivity.this).setStyle(TaskWallDialog.STYLE_TWO_BUTTON)
                            .setTitleStr(new SpannableString("现在退出不能获得奖励哦"));
                    // The left button leaves with onSkippedVideo; the right button and the close
                    // callback add no action of their own.
                    leaveDialog.setLeftBtStr("去意已决");
                    leaveDialog.setRightBtStr("继续阅读");
                    leaveDialog.show();
                    leaveDialog.setLeftClickCall(new ActionCallback()
                    {
                        @Override
                        public void onAction()
                        {
                            CAdRewardZK adRewardZK = (CAdRewardZK) MemoryStore.getInstance().getValue("zkReward");
                            if (adRewardZK != null && adRewardZK.getRewardVideoAdListener() != null)
                            {
                                adRewardZK.getRewardVideoAdListener().onSkippedVideo();
                            }
                            // 安全销毁WebView
                            if (webView != null)
                            {
                                webView.destroy();
                            }
                            finish();
                        }
                    });
                    leaveDialog.setRightClickCall(new ActionCallback()
                    {
                        @Override
                        public void onAction()
                        {

                        }
                    });
                    leaveDialog.setCloseCall(new ActionCallback()
                    {
                        @Override
                        public void onAction()
                        {
                        }
                    });
                }
            }
        });
        // Set just before start, so the first ticks count down from 31.
        countdownSeconds = 31;
        countdownTimer.start();
    }

    /**
     * Receives the page body height from injected script and converts it to pixels with dpToPx;
     * zero or negative values and calls after destroy are ignored.
     */
    private class ContentHeightBridge
    {
        @JavascriptInterface
        public void height(int height)
        {
            if (height > 0 && !isDestroyed())
            {
                contentHeight = Ui.dpToPx(ReadTaskActivity.this, height);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url)
    {
        // 宽限期过后的首次跳转开始计时领奖
        if (!inGracePeriod && needsSecondJump && !autoRewardScheduled)
        {
            autoRewardScheduled = true;
            handler.postDelayed(autoRewardRunnable, totalReadSeconds * 1000);
        }
        if (openTypeTwo)
        {
            // Stores the first URL seen; the flag also lets onPageFinished record it if no
            // navigation came first.
            if (isFirstUrl)
            {
                firstUrl = url;
                isFirstUrl = false;
            }

            if (!inOpenGracePeriod)
            {
                // Throttles counting, so redirects 300 ms apart add only one page read to the
                // progress bar.
                if (!isFirstUrl && System.currentTimeMillis() - lastExternalLaunchTime > 1000)
                {
                    clickedUrls.put(url, url);
                    readTaskView.onPageRead();
                    lastExternalLaunchTime = System.currentTimeMillis();
                }
            }
        }
        if (!LinkHandler.isHttpUrl(url) && !url.startsWith("ne://"))
        {
            // BROWSABLE restricts the target to apps that accept links, and NEW_TASK opens it
            // outside this task.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                startActivity(intent);
                externalLaunchTime = System.currentTimeMillis();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returns true whether or not an app was found, so the web view never tries to load
            // the scheme itself.
            return true;
        }
        else
        {
            return super.shouldOverrideUrlLoading(url);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Clears the external-launch timestamp when the user returns to the page.
        if (externalLaunchTime > 0)
        {
            externalLaunchTime = 0;
        }
    }

    @Override
    public boolean onReceivedTitle(WebView webView, String title)
    {
        // An empty page title is left unhandled; otherwise the toolbar always shows the task title
        // rather than the page's own.
        if (StringUtils.isEmpty(title))
        {
            return false;
        }
        titleView.setText(pageTitle);
        return true;
    }

    @Override
    public boolean onPageFinished(WebView view, String url)
    {
        // Same second-jump trigger as in shouldOverrideUrlLoading, for pages that finish without
        // an intercepted navigation.
        if (!inGracePeriod && needsSecondJump && !autoRewardScheduled)
        {
            autoRewardScheduled = true;
            handler.postDelayed(autoRewardRunnable, totalReadSeconds * 1000);
        }
        String webViewUrl = view.getUrl();

        if (openTypeTwo)
        {
            if (isFirstUrl)
            {
                firstUrl = webViewUrl;
                isFirstUrl = false;
            }
        }

        long currentTime = System.currentTimeMillis();
        // Finishes less than 500 ms after the previous one are treated as the same load, for
        // example at 1000 ms and 1300 ms only the first is measured.
        if (currentTime - lastPageFinishedTime > 500)
        {
            // An .apk download does not replace the tracked page URL.
            if (!url.endsWith(".apk"))
            {
                currentUrl = url;
            }
            // The height answer arrives later through ContentHeightBridge, so the hit below uses
            // the height reported before this call.
            webView.loadUrl("javascript:window.meltezo.height(document.body.offsetHeight);");
            if (pageOpenTime > 0)
            {
                // Reports the previous page: its dwell time and its depth in percent, for example
                // a maxScrollY of 1500 over a height of 3000 gives 50 by integer division.
                SdkHit.readTaskHit("open", adIdText, url, System.currentTimeMillis() - pageOpenTime, contentHeight,
                        contentHeight == 0 ? -1 : maxScrollY * 100 / contentHeight);
            }
            pageOpenTime = System.currentTimeMillis();
            // Starts timing and depth tracking afresh for the page that just finished.
            maxScrollY = 0;
        }
        lastPageFinishedTime = currentTime;
        return super.onPageFinished(view, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is always consumed and routed to goBackOrClose.
            goBackOrClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        // Leaving before time is up reports onFailed to the stored ReadTaskCallback and marks the
        // task done, which suppresses the toast below.
        if (!timeUp)
        {
            ReadTaskCallback readTaskCall = (ReadTaskCallback) MemoryStore.getInstance().getValue("readTaskCall");
            if (readTaskCall != null)
            {
                readTaskCall.onFailed();
            }
            taskDone = true;
        }

        // Clean up handlers
        if (handler != null)
        {
            // Removes pending reward and hint runnables so they cannot run after the activity is
            // gone.
            if (autoRewardRunnable != null)
            {
                handler.removeCallbacks(autoRewardRunnable);
            }
            if (jumpHintRunnable != null)
            {
                handler.removeCallbacks(jumpHintRunnable);
            }
            handler = null;
            autoRewardRunnable = null;
        }

        // Reached with taskDone still false only when timeUp was set but no success callback came,
        // for example while the reward request is pending or after it failed.
        if (!taskDone)
        {
            if (!isRewardVideo)
            {
                ToastUtils2.show("任务完成失败，继续完成可获取" + rewardGoldText + creditName + "！");
            }
        }
        openTypeTwo = false;
        inOpenGracePeriod = true;
        clickedUrls.clear();
        // Cancels the close countdown so its ticks stop touching this activity.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (readTaskView != null)
        {
            readTaskView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void goBackOrClose()
    {
        // In reward-video mode back walks the page history; at the first page it closes only after
        // the countdown has reached 0.
        if (isRewardVideo)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                if (countdownSeconds <= 0)
                {
                    CAdRewardZK adRewardZK = (CAdRewardZK) MemoryStore.getInstance().getValue("zkReward");
                    if (adRewardZK != null && adRewardZK.getRewardVideoAdListener() != null)
                    {
                        adRewardZK.getRewardVideoAdListener().onAdClose();
                    }
                    // 安全销毁WebView
                    if (webView != null)
                    {
                        webView.destroy();
                    }
                    finish();
                }
            }
        }
        else
        {
            // Outside reward-video mode, the first back navigation wires and enables the toolbar
            // close button once, since closeView is null only until then.
            if (webView.canGoBack())
            {
                webView.goBack();
                if (closeView == null)
                {
                    closeView = findViewById(R.id.actionbar_close);
                    closeView.setEnabled(true);
                    closeView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (openTypeTwo)
                            {
                                closeReadTask();
                            }
                            else
                            {
                                // Same two-step close as the back key: the first press shows a
                                // hint toast and a later press closes.
                                if (!closeHintShown && !taskDone)
                                {
                                    closeHintShown = true;
                                    // The hint asks for a click on new content while the
                                    // twice-jump timer has not started yet.
                                    if (needsSecondJump && !autoRewardScheduled)
                                    {
                                        ToastUtils2.show(
                                                "点击您喜欢的内容继续阅读就可以获得" + rewardGoldText + creditName);
                                    }
                                    else
                                    {
                                        ToastUtils2.show("继续阅读就可以获得" + rewardGoldText + creditName);
                                    }
                                }
                                else
                                {
                                    closeReadTask();
                                    webView.destroy();
                                }
                            }
                        }
                    });
                    if (closeView != null)
                    {
                        closeView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // In openType 2 there is no hint step; closing always goes through closeReadTask.
                if (!openTypeTwo && !closeHintShown && !taskDone)
                {
                    closeHintShown = true;
                    if (needsSecondJump && !autoRewardScheduled)
                    {
                        ToastUtils2.show("点击您喜欢的内容继续阅读就可以获得" + rewardGoldText + creditName);
                    }
                    else
                    {
                        ToastUtils2.show("继续阅读就可以获得" + rewardGoldText + creditName);
                    }
                }
                else
                {
                    closeReadTask();
                }
            }
        }
    }

    /**
     * In openType 2 the progress bar decides how to exit, and both of its outcomes destroy the web
     * view and finish; otherwise the activity just finishes.
     */
    private void closeReadTask()
    {
        if (openTypeTwo)
        {
            readTaskView.requestExit(new ReadProgressBar.ExitListener()
            {
                @Override
                public void onFinished()
                {
                    // 安全销毁WebView
                    if (webView != null)
                    {
                        webView.destroy();
                    }
                    finish();
                }

                @Override
                public void onLeave()
                {
                    // 安全销毁WebView
                    if (webView != null)
                    {
                        webView.destroy();
                    }
                    finish();
                }
            }, true);
        }
        else
        {
            finish();
        }
    }

    /**
     * Grants the reward at most once; isOnlyTask reports locally, the task wall sends changeState,
     * and other tasks post addReadTaskReward with the gold amount.
     */
    private void grantReadReward()
    {
        if (timeUp)
        {
            return;
        }
        // Set before the asynchronous request, so the timer and the progress bar cannot both send
        // a reward request.
        timeUp = true;
		if (isOnlyTask) {
			ToastUtils2.show("你已完成任务");
			ReadTaskCallback readTaskCall = (ReadTaskCallback) MemoryStore.getInstance().getValue("readTaskCall");
			if(readTaskCall != null)
			{
				// Local completion reports 0 to the callback, the same as the task-wall path.
				readTaskCall.onReward(0);
			}
			taskDone = true;
		} else if (fromTaskWall)
        {
            SdkLoaderAd.getInstance().changeState(readTask.adId, readTask.posId)
                    .subscribe(new ResponseObserver<BaseResponse>(null)
                    {
                        @Override
                        public void onSuccess(BaseResponse baseResponse)
                        {
                            SdkHit.readTaskHit("reward", adIdText);
                            // taskDone is set only on server success, so onDestroy can tell a
                            // failed request from a completed task.
                            taskDone = true;
                            ToastUtils2.show("你已完成任务");
                            ReadTaskCallback readTaskCall = (ReadTaskCallback) MemoryStore.getInstance().getValue("readTaskCall");
                            if(readTaskCall != null)
                            {
                                readTaskCall.onReward(0);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e)
                        {
                            super.onFailure(e);
                        }
                    });
        }
        else
        {
            SdkLoaderAd.getInstance().addReadTaskReward(readTask.adId, readTask.rewardGold, readTask.posId)
                    .subscribe(new ResponseObserver<BaseResponse>(null)
                    {
                        @Override
                        public void onSuccess(BaseResponse baseResponse)
                        {
                            SdkHit.readTaskHit("reward", adIdText);
                            taskDone = true;
                            ToastUtils2.show("你已完成任务");
                            ReadTaskCallback readTaskCall = (ReadTaskCallback) MemoryStore.getInstance().getValue("readTaskCall");
                            if(readTaskCall != null)
                            {
                                // Only this path passes the task's rewardGold to the callback.
                                readTaskCall.onReward(readTask.rewardGold);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e)
                        {
                            // Failure is left to ResponseObserver; taskDone stays false while
                            // timeUp stays true, so the reward is not retried.
                            super.onFailure(e);
                        }
                    });
        }
    }
}
