/*
 * Adds a bottom bar to an activity layout that tracks a read-for-reward task: a countdown in
 * seconds plus a count of pages read. The countdown runs only while the user keeps scrolling. Each
 * tick pauses it after more than 4 s without a scroll, and the next onUserScroll rebuilds it from
 * the remaining seconds. When time is up and every page is read, the reward message is shown once
 * and the listener is told; otherwise delayed handler tasks toast reminders. release() stops the
 * timer, the pending tasks and the progress animation.
 */
package com.meltezo.adsdkgroup.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

public class ReadProgressBar {

    private Activity activity;
    private View rootView;
    private Handler handler;
    private Runnable pageCheckTask;
    private ReadCompleteListener listener;

    private int pageCount;
    private int readPages;
    private long lastReadTime;
    private int remainingSeconds;
    private SDKDrawableTextView infoView;
    private TextView counterView;
    private CountDownTimer countDownTimer;
    private ValueAnimator progressAnimator;

    private int totalSeconds;
    private int rewardAmount;
    private String rewardText;

    private boolean timerPaused = false;
    private boolean isDone;
    private boolean rewardShown;

    private boolean scrollCheckEnabled = true;
    private boolean isRewardTask;
    private Runnable slideCheckTask;

    public interface ReadCompleteListener {
        void onComplete();
    }

    public interface ExitListener {
        void onLeave();

        void onFinished();
    }

    public void setListener(ReadCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The countdown is created but not started; callers start it with resumeCountDown(). The
     * listener must be set before completion, because showRewardResult calls it directly.
     */
    public static ReadProgressBar create(Activity activity, ViewGroup rootView, int totalPages, int rewardAmount, int durationSeconds) {

        ReadProgressBar bar = new ReadProgressBar();
        bar.activity = activity;
        bar.pageCount = totalPages;
        bar.totalSeconds = durationSeconds;
        bar.remainingSeconds = durationSeconds;
        bar.rewardAmount = rewardAmount;
        bar.inflateView(rootView);
        bar.createCountDown(bar.totalSeconds);
        return bar;
    }

    private void inflateView(ViewGroup container) {
        // The view is inflated without a parent and then added with a bottom-aligned
        // RelativeLayout rule, which takes effect only when the container is a RelativeLayout.
        rootView = LayoutInflater.from(activity).inflate(R.layout.__read_new_seekbar_sdk, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        container.addView(rootView, layoutParams);
        infoView = rootView.findViewById(R.id.seekBarInfo);
        counterView = rootView.findViewById(R.id.seekBarCounter);
        updateInfoText();
        updateCounter();
        // The Handler binds to the creating thread's looper, so the delayed reminders run on that
        // thread.
        handler = new Handler();
    }

    // 任务完成奖励提示

    private void showRewardResult() {
        // rewardShown makes this run at most once, although both onPageRead and
        // scheduleCompletionCheck can reach it.
        if (activity != null && !rewardShown) {
            rewardShown = true;
            if (isDone) {
                if (isRewardTask) {
                    infoView.setText("恭喜，已完成！");
                } else {
                    infoView.setText("恭喜，已完成任务！");
                }
            } else {
                infoView.setText(Html.fromHtml("恭喜," + "已获得<font color = \"#F9ECC7\">" + rewardAmount + "</font>" + rewardText));
                Drawable coinDrawable = activity.getResources().getDrawable(R.mipmap.sdk_box_gold_icon);
                coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());
                infoView.setCompoundDrawablePadding(10);
                infoView.setCompoundDrawables(coinDrawable, null, null, null);
            }
            infoView.setGravity(17); //居中
            counterView.setVisibility(View.GONE);
            listener.onComplete();
        }
    }

    // 提示退出
    public void requestExit(final ExitListener finishListener, boolean isRewardTask) {
        // Leaving counts as finishing only when every page is read and the countdown has reached
        // zero; any other state asks for confirmation.
        if (readPages >= pageCount && remainingSeconds <= 0) {
            if (finishListener != null) {
                finishListener.onFinished();
                release();
            }
        } else {
            DialogHelper.showTwoButtonDialog(activity,
                    "温馨提示",
                    isRewardTask
                            ? "还未达到要求，现在退出将无法获得奖励，确定退出么"
                            : "还未达到任务要求，确定退出吗",
                    "仍要退出", "继续领奖",
                    true,
                    new ActionCallback() {
                        @Override
                        public void onAction() {
                            // The first button leaves and releases the bar. The second button's
                            // callback is empty, so the dialog closes and reading continues.
                            if (finishListener != null) {
                                finishListener.onLeave();
                                release();
                            }
                        }
                    }, new ActionCallback() {
                        @Override
                        public void onAction() {
                        }
                    });
        }
    }

    public void release() {
        // Pending reminders are removed, and the handler is set to null so that later scheduling
        // calls skip posting.
        if (handler != null && pageCheckTask != null) {
            handler.removeCallbacks(pageCheckTask);
            pageCheckTask = null;
        }
        if (handler != null && slideCheckTask != null) {
            handler.removeCallbacks(slideCheckTask);
            slideCheckTask = null;
        }
        handler = null;
        stopCountDown(countDownTimer);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    // 恢复倒计时
    public void resumeCountDown() {
        // CountDownTimer.start() runs the full span the timer was built with, so resuming with
        // only the remaining time relies on onUserScroll having rebuilt the timer first.
        if (countDownTimer != null) {
            timerPaused = false;
            countDownTimer.start();
        }
    }

    public void onPageRead() {
        // Reads beyond the required count are ignored, so readPages never exceeds pageCount.
        if (readPages < pageCount) {
            readPages++;
            updateCounter();
        }
        // Completion here needs the countdown already at zero; if time is left, the timer's
        // onFinish path checks the pages later.
        if (readPages == pageCount && remainingSeconds == 0) {
            showRewardResult();
        }
    }

    private CountDownTimer createCountDown(int seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value; for example, 29,980 ms left shows 29 seconds.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                updateInfoText();

                // With the scroll check enabled, more than 4 s without a scroll cancels the timer
                // and schedules a slide reminder. With it disabled, the countdown runs regardless
                // of scrolling.
                if (System.currentTimeMillis() - lastReadTime > 4000 && scrollCheckEnabled) {
                    stopCountDown(countDownTimer);
                    scheduleSlideHint();
                }
            }
            @Override
            public void onFinish() {
                remainingSeconds = 0;
                updateInfoText();
                scheduleCompletionCheck();
            }
        };
        return countDownTimer;
    }

    private void stopCountDown(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
        timerPaused = true;
    }

    // 阅读篇数检查
    private void scheduleCompletionCheck() {
        if (readPages == pageCount) {
            showRewardResult();
        } else {
            // The reminder runs once, 10 s after posting. It toasts only if pages are still
            // missing and nothing was read for over 9 s, and then moves lastReadTime forward 10 s.
            pageCheckTask = new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    if (readPages < pageCount && currentTime - lastReadTime > 9000) {
                        lastReadTime += 10000;
                        ToastUtils2.show("需要点击阅读" + pageCount + "篇才能完成任务哦~");
                    }
                }
            };
            if (handler != null) {
                handler.postDelayed(pageCheckTask, 10000);
            }
        }
    }

    // 滑动信息
    public void onUserScroll(long timestamp) {
        lastReadTime = timestamp;

        // A paused bar with time left gets a fresh timer for just the remaining seconds; for
        // example, 17 s left gives a 17,000 ms timer. With no time left, the page check runs again
        // instead.
        if (timerPaused && remainingSeconds != 0) {
            createCountDown(remainingSeconds);
            resumeCountDown();
        } else if (timerPaused && remainingSeconds == 0) {
            scheduleCompletionCheck();
        }
    }

    private void updateInfoText() {
        if (infoView != null) {
            // The finished flag selects the completion-style wording. Within it, a zero page count
            // drops the page requirement, and the reward-task flag set by showProgressAnimation
            // picks the phrasing.
            if (isDone) {
                if (pageCount == 0) {
                    if (isRewardTask) {
                        infoView.setText(Html.fromHtml(" <font color = \"#FF0000\">" + remainingSeconds + "</font>" + "秒后即可获得奖励"));
                    } else {
                        infoView.setText(Html.fromHtml("还需阅读 <font color = \"#FC3B40\">" + remainingSeconds + "</font>" + "秒即可完成任务"));
                    }
                } else {
                    infoView.setText(Html.fromHtml("还需阅读 " + "<font color = \"#FC3B40\">" + remainingSeconds + "</font>" + "秒" + "并阅读<font color = \"#F9ECC7\">" + pageCount + "</font>" + "篇内容即可完成任务"));
                }
            } else {
                infoView.setText(Html.fromHtml("还需阅读 " + "<font color = \"#FC3B40\">" + remainingSeconds + "</font>" + "秒" + "并阅读<font color = \"#F9ECC7\">" + pageCount + "</font>" + "篇内容即可获得奖励"));
            }
        }
    }

    private void updateCounter() {
        if (counterView != null) {
            // With no pages required, the counter is hidden and this class never makes it visible
            // again.
            if (pageCount == 0) {
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setText(Html.fromHtml("<font color = \"#F9ECC7\">" + readPages + "</font>" + "/" + pageCount));
            }
        }
    }

    // 滑动提示
    public void scheduleSlideHint() {
        slideCheckTask = new Runnable() {
            @Override
            public void run() {
                // The task is posted 10 s after a pause that starts after 4 s idle. The toast
                // appears only if no scroll arrived in the last 14 s.
                if (System.currentTimeMillis() - lastReadTime > 14000) {
                    ToastUtils2.show("滑动并阅读一段时间即可完成任务哦~");
                }
                if (handler != null && slideCheckTask != null) {
                    handler.removeCallbacks(slideCheckTask);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(slideCheckTask, 10000);
        }
    }

    public void setScrollCheckEnabled(boolean enabled) {
        scrollCheckEnabled = enabled;
    }

    public void setRewardText(String text) {
        rewardText = text;
    }

    /**
     * The flag is read on the next tick or result; it does not refresh the text by itself.
     */
    public void setFinished(boolean finished) {
        isDone = finished;
    }

    // 进度条动画
    public void showProgressAnimation(boolean isRewardTask, int seconds) {
        this.isRewardTask = isRewardTask;
        ProgressBar seekBar = rootView.findViewById(R.id.pb_progress_read);
        // The bar has 1000 steps, so it advances smoothly instead of once per second; with 30 s,
        // each step is 30 ms.
        final float max = 1000.0f;
        seekBar.setMax((int) max);
        rootView.findViewById(R.id.rl_progress_read).setVisibility(View.VISIBLE);
        AppCompatTextView titleView = rootView.findViewById(R.id.seekBarInfo);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.requestLayout();
        titleView.setTextColor(Color.parseColor("#101010"));
        titleView.setTextSize(14);
        progressAnimator = ValueAnimator.ofFloat(0.0f, max);
        // The animation runs independently of the countdown, so an idle pause does not stop the
        // bar; release() cancels it.
        progressAnimator.setDuration(seconds * 1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                seekBar.setProgress((int) progress);
            }
        });
        progressAnimator.start();
    }
}
