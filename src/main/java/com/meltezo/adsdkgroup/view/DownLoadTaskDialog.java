/*
 * Shows a bottom-anchored, transparent dialog for a download task that names the reward, counts
 * down the task's remaining seconds and closes itself after about ten ticks. show() fills the
 * views from the task's config and starts a one-second timer. The timer keeps the remaining
 * seconds in the time view's tag and lowers it by one on each tick. Tapping the close icon or the
 * panel body cancels and drops the timer before dismissing; the body tap also opens
 * DownLoadTaskActivity.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskConfig;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.utils.TimeUtils;

import java.text.MessageFormat;

public class DownLoadTaskDialog extends Dialog {

    private TextView timeView;
    private DownLoadTask downLoadTask;
    private Activity activity;
    /**
     * The span is Long.MAX_VALUE, so onFinish is effectively never reached and only onTick drives
     * the countdown and the auto-dismiss.
     */
    private CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The tag set in refreshView holds the remaining seconds as an Integer, so the view
            // must be filled before the first tick. The value is clamped at zero so the display
            // stops at zero instead of going negative.
            int time = (int) timeView.getTag() - 1;
            if (time < 0) {
                time = 0;
            }
            timeView.setText(MessageFormat.format("倒计时：{0}", TimeUtils.formatDuration(time)));
            timeView.setTag(time);
            showTime++;
            // Ticks are counted apart from the countdown, so the dialog dismisses after ten ticks
            // (roughly ten seconds) whatever time remains. Dismissing is skipped while the host
            // activity is finishing or destroyed.
            if (showTime == 10) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            dismiss();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    private int showTime;

    public DownLoadTaskDialog(@NonNull Context context, DownLoadTask downLoadTask) {
        super(context, R.style.dialog_transparent);
        this.downLoadTask = downLoadTask;
        // The context must be an Activity: the cast needs it, and the timer checks its finishing
        // state.
        activity = (Activity) context;
    }

    public DownLoadTaskDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.dialog_transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_overlay_download_task);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Filling the views after super.show() relies on onCreate having set the content view,
        // which happens during the first show.
        refreshView();
    }


    private void initView() {
        Window window = getWindow();
        // Assigning flags this way replaces every existing window flag with this single value
        // rather than adding to them.
        window.getAttributes().flags = 0x08;
        window.setGravity(Gravity.BOTTOM);
    }


    private void refreshView() {
        SdkHit.appPageView("后续行为提升悬浮窗");
        setCanceledOnTouchOutside(false);
        AdDownLoadTaskConfig.Config config = downLoadTask.config;
        // Without a config, no click handlers are set and the timer is not started, so the layout
        // keeps its default content.
        if (config == null) {
            return;
        }
        TextView titleView = findViewById(R.id.tv_title_download_task);
        timeView = findViewById(R.id.tv_time_download_task);
        ImageView closeView = findViewById(R.id.iv_close_download_task);
        // The reward name from the shared task data is used when it is available; otherwise the
        // literal coin text is used.
        if (AdDownLoadTaskData.getInstance().getConfig() != null) {
            titleView.setText(Html.fromHtml("试玩领取<font color='#9C6148'>" + config.gold + AdDownLoadTaskData.getInstance().getConfig().rewardName + "</font>"));
        } else {
            titleView.setText(Html.fromHtml("试玩领取<font color='#9C6148'>" + config.gold + "金币</font>"));
        }
        // Remaining seconds are the config timeout minus the whole seconds elapsed since the task
        // was created. For example, a timeout of 600 with creation 90,500 ms ago gives 600 - 90 =
        // 510.
        int time = (int) (config.timeout - ((System.currentTimeMillis() - downLoadTask.createTime) / 1000L));
        timeView.setText(MessageFormat.format("倒计时：{0}", TimeUtils.formatDuration(time)));
        timeView.setTag(time);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkHit.appClick("后续行为提升悬浮窗", "close");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                dismiss();
            }
        });
        findViewById(R.id.rl_download_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                SdkHit.appClick("后续行为提升悬浮窗");
                Intent intent = new Intent(getContext(), DownLoadTaskActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        // Once either click handler has set the timer to null, a later show() no longer starts it.
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops later ticks from calling dismiss() after the window is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        dismiss();
    }
}
