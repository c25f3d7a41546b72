/*
 * Runs a reading reward that needs two things: a set number of pages read and a countdown that
 * reaches zero while the reader keeps interacting. create inflates a progress bar at the bottom of
 * the reading area and builds the timer without starting it; the host then calls startCountdown,
 * onPageRead per page, onUserTouch on touches and setScrolling as scrolling changes. The timer
 * pauses itself while scrolling without touches, and a touch rebuilds it from remainingSeconds.
 * When both goals are met, showComplete notifies the RewardListener once, and requestExit lets the
 * host leave with or without the reward.
 */
package com.wj.yyrs.controller.reward;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.helper.ToastUtil;
import com.android.base.view.DrawableTextView;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;

import java.lang.ref.WeakReference;

/**
 * 文章阅读时的奖励任务
 */
public class ReadRewardTask {

    private CountDownTimer timer;
    private Activity activity;
    private int totalPages;
    private int readPages;
    /**
     * Seconds left on the countdown, refreshed on each tick and set to 0 when the timer finishes.
     */
    private int remainingSeconds;
    private int totalSeconds;
    /**
     * Time of the last touch in epoch milliseconds; it starts at 0, so the first idle check on a
     * tick already passes.
     */
    private long lastTouchTime;
    /**
     * Set by cancelTimer; onUserTouch reads it to decide whether to rebuild and restart the timer.
     * It starts false, so touches before the first pause do not start the countdown.
     */
    private boolean paused = false;
    private int pageStep;
    private Handler handler;
    private Runnable hintRunnable;
    private Runnable slideHintRunnable;

    private RewardListener listener;

    public void setRewardListener(RewardListener rewardListener) {
        listener = rewardListener;
    }

    public interface RewardCallback {
        void onAccept();
        void onExit();
    }
    private DrawableTextView infoView;
    private TextView counterView;
    private boolean scrolling;

    public interface RewardListener {
        void notifyAddReward();
    }

    public static ReadRewardTask create(Activity activity, ViewGroup readArea, int totalPages,
                                        int stepPages, int totalTime) {
        ReadRewardTask rewardTask = new ReadRewardTask();
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        rewardTask.activity = weakReference.get();
        rewardTask.totalPages = totalPages;
        rewardTask.totalSeconds = totalTime;
        rewardTask.remainingSeconds = totalTime;
        rewardTask.pageStep = stepPages;
        rewardTask.attachView(readArea);
        // The timer is only built here; nothing counts down until startCountdown.
        rewardTask.createTimer(rewardTask.totalSeconds);
        return rewardTask;
    }

    private void attachView(ViewGroup readArea) {
        View view = LayoutInflater.from(activity).inflate(R.layout.__read_new_seekbar, null);
        RelativeLayout.LayoutParams readParams = new RelativeLayout.LayoutParams(-1, -2);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the rule value 1 means true, so the bar
        // spans the width and sits at the bottom.
        readParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        readArea.addView(view, readParams);
        infoView = view.findViewById(R.id.seekBarInfo);
        counterView = view.findViewById(R.id.seekBarCounter);
        updateInfoText();
        updateCounterText();
        // The Handler binds to the calling thread's Looper, so create must run on a thread that
        // has one, normally the UI thread.
        handler = new Handler();
    }

    // Show final completion, once: the counter is hidden then, so later reads or touches grant
    // nothing more.
    private void showComplete() {
        if (activity != null && counterView.getVisibility() != View.GONE) {
            infoView.setText("恭喜，已完成任务！");
            infoView.setGravity(Gravity.CENTER);
            counterView.setVisibility(View.GONE);
            // setRewardListener must be called before completion, since the listener is called
            // without a null check.
            listener.notifyAddReward();
        }
    }

    public void requestExit(final RewardCallback callback) {
        // The callback is honoured straight away only when every page is read and the countdown is
        // done; otherwise a confirmation dialog appears, and only its confirm button leads to
        // exitTask.
        if (readPages >= totalPages && remainingSeconds <= 0) {
            if (callback != null) {
                callback.onAccept();
                release();
            }
        } else {
            PopupDialogs.showTwoButtonDialog(
                    activity, "温馨提示", "还未达到任务要求，现在退出将无法获得奖励，确定退出么",
                    "仍要退出", "继续领奖", true, () -> exitTask(callback), null
            );
        }
    }


    private void exitTask(RewardCallback callback) {
        if (callback != null) {
            callback.onExit();
            release();
        }
    }

    /**
     * Removes pending hint posts and nulls the handler, so later checkCompletion or
     * scheduleSlideHint calls post nothing; cancelTimer also sets paused.
     */
    private void release() {
        if (handler != null && hintRunnable != null) {
            handler.removeCallbacks(hintRunnable);
            hintRunnable = null;
        }
        if (handler != null && slideHintRunnable != null) {
            handler.removeCallbacks(slideHintRunnable);
            slideHintRunnable = null;
        }
        handler = null;
        cancelTimer(timer);
    }


    /**
     * CountDownTimer.start always runs the timer's full length, which is why resuming goes through
     * createTimer with the remaining seconds first.
     */
    public void startCountdown() {
        if (timer != null) {
            paused = false;
            timer.start();
        }
    }


    public void onPageRead() {
        if (readPages < totalPages) {
            readPages++;
            updateCounterText();
        }
        // Completion here needs remainingSeconds exactly 0; readPages never passes totalPages, so
        // extra page reads only repeat this check.
        if (readPages == totalPages && remainingSeconds == 0) {
            showComplete();
        }
    }

    private CountDownTimer createTimer(int totalTime) {
        // For totalTime 60 this counts 60000 ms in one-second ticks; onTick receives milliseconds
        // left, and 59400 ms becomes 59 seconds by integer division.
        timer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long l) {

                remainingSeconds = (int) (l / 1000);

                updateInfoText();

                // 滑动中且超过4秒无触摸时暂停计时并提示
                if (System.currentTimeMillis() - lastTouchTime > 4 * 1000) {
                    if (scrolling) {
                        cancelTimer(timer);
                        scheduleSlideHint();
                    }
                }

            }

            @Override
            public void onFinish() {
                // The last tick can still show 1 second, so finishing sets the value to 0
                // explicitly.
                remainingSeconds = 0;
                updateInfoText();
                checkCompletion();
            }
        };

        return timer;
    }

    private void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
        paused = true;
    }

    private void checkCompletion() {
        if (readPages == totalPages) {
            showComplete();
        } else {
            // If pages are still missing, a read hint is posted 10 s later; each call replaces the
            // stored runnable.
            hintRunnable = () -> showReadHint();
            if (handler != null) {
                handler.postDelayed(hintRunnable, 10 * 1000);
            }
        }
    }

    private void showReadHint() {
        long currentTime = System.currentTimeMillis();
        // The toast appears only after more than 9 s without a touch. Moving lastTouchTime forward
        // 10 s makes later idle checks measure from that point: a touch at 0 and a hint at 12 s
        // leave lastTouchTime at 10 s.
        if (readPages < totalPages && currentTime - lastTouchTime > 9 * 1000) {
            lastTouchTime += 10 * 1000;
            ToastUtil.show("需要点击阅读" + totalPages + "篇才能完成任务哦~");
        }
    }

    public void onUserTouch(long time) {
        lastTouchTime = time;
        // A paused timer with time left is rebuilt from the remaining time, for example a pause at
        // 37 s gives a new 37 s countdown; a paused timer at 0 only rechecks completion.
        if (paused && remainingSeconds != 0) {
            createTimer(remainingSeconds);
            startCountdown();
        } else {
            if (paused && remainingSeconds == 0) {
                checkCompletion();
            }
        }
    }

    private void updateInfoText() {
        if (infoView != null) {
            infoView.setText(Html.fromHtml("还需阅读 <font color = \"#F9ECC7\">"
                                           + remainingSeconds +
                                           "</font>秒并阅读<font color = \"#F9ECC7\">"
                                           + totalPages + "</font>篇内容即可完成任务"));
        }
    }

    private void updateCounterText() {
        if (counterView != null) {
            counterView.setText(Html.fromHtml("<font color = \"#F9ECC7\">" +
                                              readPages + "</font>/" + totalPages));
        }
    }

    public void scheduleSlideHint() {
        slideHintRunnable = () -> showSlideHint();
        if (handler != null) {
            handler.postDelayed(slideHintRunnable, 10 * 1000);
        }
    }

    private void showSlideHint() {
        // Pausing happens after 4 s idle and this runs 10 s later, so the toast shows when the
        // reader has not touched the screen for over 14 s in total.
        if (System.currentTimeMillis() - lastTouchTime > 14 * 1000) {
            ToastUtil.show("滑动并阅读一段时间即可完成任务哦~");
        }
        if (handler != null && slideHintRunnable != null) {
            handler.removeCallbacks(slideHintRunnable);
        }
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
