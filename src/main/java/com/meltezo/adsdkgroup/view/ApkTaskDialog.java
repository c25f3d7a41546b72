/*
 * Shows a dialog that guides the user to install an app, or to open it if it is already installed,
 * and to keep it open for a configured number of seconds to earn a reward. Tapping the button
 * launches or installs the app and arms a timer, an install listener and a market-detection
 * monitor; these only set flags. onWindowFocusChanged reads those flags when the user returns. It
 * then either reports a market download and drops the task, requests the reward (or an expiry
 * reward when the task has timed out), or offers a retry. Showing the dialog sets a shared
 * "inDownLoadTask" flag that dismissing clears.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.callback.AdEventListener3;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.helper.TopAppMonitor;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.ApkInfo;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public class ApkTaskDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivIcon;
    private TextView tvButton;
    private ImageView ivClose;
    private Activity activity;

    /**
     * The task being shown. Its pkgName and appName are overwritten as the flow learns them, and
     * pos locates it in the task list.
     */
    private DownLoadTask taskData;
    /**
     * Trial length in seconds, copied from the config's playTime on each start; iDown reports it.
     */
    private int interval;
    /**
     * isStart marks a launch or install awaiting the user's return. isFocusContinue skips the next
     * focus change. isShowPermission records that the usage-access guide was shown. isToMarket and
     * isAddReward are set by the monitor, listener or timer and consumed on return.
     */
    private boolean isFocusContinue, isShowPermission, isStart, isToMarket, isAddReward;
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public ApkTaskDialog(@NonNull Context context, DownLoadTask taskData) {
        super(context, R.style.dialog);
        activity = (Activity) context;
        this.taskData = taskData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the package-install receiver once the views are bound; dismiss undoes it.
        setContentView(R.layout.sdk_overlay_apk_task);
        initView();
        registerReceivers(activity);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views exist before refreshView
        // binds them.
        super.show();
        refreshView();
        MemoryStore.getInstance().putValue("inDownLoadTask", true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the shared flag, then unregisters the package receiver.
        MemoryStore.getInstance().putValue("inDownLoadTask", false);
        unregisterReceiver();
    }

    private void initView(){
        tvTitle = findViewById(R.id.tv_title_apk_task);
        tvDes = findViewById(R.id.tv_des_apk_task);
        ivIcon = findViewById(R.id.iv_icon_apk_task);
        tvButton = findViewById(R.id.tv_button_apk_task);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts closes per package in preferences, under a key made by appending the
                // package name.
                int count = PrefsHelper.getInt("APK_TASK_CLOSE_COUNT" + taskData.getPackageName());
                PrefsHelper.edit().putInt("APK_TASK_CLOSE_COUNT" + taskData.getPackageName(), ++count).apply();
                SdkHit.appClick("安装任务引导弹窗","close");
                dismiss();
            }
        });
    }

    private String rewardName;
    private void refreshView() {
        SdkHit.appPageView("安装任务引导弹窗");
        // Reads the reward label, which is reused in the description and in the reward dialogs.
        rewardName = AdDownLoadTaskData.getInstance().getConfig().rewardName;
        // Archive info is read only for tasks without ad data. For ad-backed tasks, the ad's title
        // and image fill the views instead.
        ApkInfo info = taskData.getCAdData() != null ? null : com.meltezo.adsdkgroup.utils.ActivityTracker.getApkInfo(taskData.getPath(), activity);
        if (taskData.getCAdData() != null) {
            tvTitle.setText(taskData.getCAdData().getTitle());
            Glide.with(activity).load(taskData.getCAdData().getImageUrl()).apply(new RequestOptions().transform(new com.meltezo.adsdkgroup.view.transform.RoundCornerTransform(8))).into(ivIcon);
        }
        // When the archive cannot be read, info is null and the title and icon keep whatever they
        // held.
        if (info != null){
            tvTitle.setText(info.appName);
            RequestOptions options = new RequestOptions().transform(new com.meltezo.adsdkgroup.view.transform.RoundCornerTransform(8));
            Glide.with(activity).load(info.appIcon).apply(options).into(ivIcon);
            // Stored so the reward request can name the app.
            taskData.appName = info.appName;
        }
        // With playTime 30, gold 100 and label "X", this renders the seconds as 30 and the reward
        // as "100X".
        tvDes.setText(MessageFormat.format("安装完成并试玩{0}秒，可获得{1}", AdDownLoadTaskData.getInstance().getConfig().playTime, taskData.config.gold+rewardName));

        final View.OnClickListener onButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkHit.appClick("安装任务引导弹窗");
                // The first tap may show the usage-access guide and stop. Later taps skip the
                // check because isShowPermission is then set, so the guide shows at most once per
                // dialog.
                if (!isShowPermission && !checkPermission()){
                    return;
                }

                // Created on the first tap, on the thread running the click, and reused so
                // removeCallbacks can cancel the same playRunnable.
                if (handler == null){
                    handler = new Handler();
                }

                // If the app is installed, this records the package, launches it and starts the
                // trial timer. If not, it installs the app and lets iDown and the market monitor
                // report what happens.
                if (PackageHelper.isPackageInstalled(taskData.pkgName)) {
                    taskPkgName = taskData.pkgName;
                    PackageHelper.launchApp(taskData.pkgName);
                    interval = AdDownLoadTaskData.getInstance().getConfig().playTime;
                    startPlayRunnable(interval);
                } else {
                    // An ad-backed task has no archive: its ad's click starts the download.
                    if (taskData.getCAdData() == null) PackageHelper.installApk(taskData.path, activity);
                    interval = AdDownLoadTaskData.getInstance().getConfig().playTime;
                    // Registers iDown so install events can set the package and flags.
                    ReceiverApps.register(iDown);
                    checkInstallToMarket();
                }
                // Arms the check made when this dialog regains focus.
                isStart = true;
            }
        };
        if (taskData.getCAdData() != null) {
            // The ad handles the button's tap, as on the download task page, then the dialog goes on.
            List<View> views = Collections.singletonList((View) tvButton);
            // The button is passed as both the clickable view and the creative view.
            taskData.getCAdData().registerClickView(activity, (ViewGroup) tvButton.getParent(), views, views);
            taskData.getCAdData().setAdEventListener(new AdEventListener3() {
                @Override
                public void onAdClick(View view) {
                    // Runs the same launch-or-install logic as the plain button.
                    onButton.onClick(view);
                }
            });
        } else {
            tvButton.setOnClickListener(onButton);
        }
    }

    /**
     * Returns false after showing the usage-access guide when UsageAccessHelper asks for it, and
     * true otherwise.
     */
    private boolean checkPermission() {
        if (UsageAccessHelper.shouldShowUsageGuide()) {
            SdkHit.appPageView("权限开启弹窗");
            new UsageStatsDialog(activity, new ActionCallback() {
                @Override
                public void onAction() {
                    SdkHit.appClick("权限开启弹窗","权限开启弹窗");
                }
            }).show();
            isShowPermission = true;

            return false;
        } else {
            return true;
        }
    }

    /**
     * The most recent state dialog; the retry action dismisses it through this field.
     */
    private TaskStateDialog taskStateDialog;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set by the retry action, so the focus change caused by closing the retry dialog is not
        // judged as a return from the app.
        if (isFocusContinue){
            isFocusContinue = false;
            return;
        }
        if (hasFocus && isStart) {
            // Cleared first, so a later focus change without a new start does nothing.
            isStart = false;
            // 服务停止
            if (MemoryStore.getInstance().getValue("AppActivateService") != null) {
                ((Service)MemoryStore.getInstance().getValue("AppActivateService")).stopSelf();
                // Once the user is back, stops any service stored under "AppActivateService" and
                // clears that entry.
                MemoryStore.getInstance().putValue("AppActivateService", null);
            }

            // A market download forfeits the reward: the package is recorded, the task is removed
            // from the list, a notice is shown and this dialog closes.
            if (isToMarket){
                isToMarket = false;
                SdkHit.appPageView("应用市场拦截弹窗");
                // Package names are appended to one preference string with nothing between them.
                String historyTaskApks = PrefsHelper.getString("DOWNLOAD_TASK_APKS", "") + taskData.pkgName;
                PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", historyTaskApks).apply();

                AdDownLoadTaskData.getInstance().remove(taskData.pos);
                taskStateDialog = new TaskStateDialog(activity, "安装异常提示", null
                        , "检测到您从应用市场下载，将无法获得该任务奖励！", 0
                        , "知道了", new ActionCallback() {
                    @Override
                    public void onAction() {
                        SdkHit.appClick("应用市场拦截弹窗", "应用市场拦截弹窗");
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        SdkHit.appClick("应用市场拦截弹窗", "close");
                    }
                });
                taskStateDialog.show();
                dismiss();
                return;
            }

            // The trial completed, so this records the package, then pays the expiry reward if the
            // task timed out and the normal reward otherwise.
            if (isAddReward){
                isAddReward = false;
                String historyTaskApks = PrefsHelper.getString("DOWNLOAD_TASK_APKS", "") + taskData.pkgName;
                PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", historyTaskApks).apply();
                // Returns at once when the task has expired; the expiry request's own callback
                // shows the notice.
                if (isAddTimeOutReward(taskData)){
                    return;
                }
                SdkLoaderAd.getInstance().addDownLoadTaskReward(0, taskData.adType, false, taskData.pkgName, false, taskData.appName).subscribe(new ResponseObserver<RewardMessage>(null) {
                    @Override
                    public void onSuccess(RewardMessage rewardMessage) {
                        SdkHit.appClickDownLoadTask("高额下载页", "安装奖励发放", 2, taskData.adType);
                        // buildRemain 1 picks the task-specific reward dialog. Any other value
                        // shows the generic one with a freshly read label.
                        if (rewardMessage.buildRemain == 1) {
                            new ApkTaskRewardDialog(activity, rewardMessage.gold).show();
                        } else {
                            if (AdDownLoadTaskData.getInstance().getConfig() != null) {
                                rewardName = AdDownLoadTaskData.getInstance().getConfig().rewardName;
                            }
                            DialogHelper.showRewardDialog(activity, rewardMessage.gold, rewardName);
                        }
                        // Dismissed only on success; on failure the dialog stays open.
                        dismiss();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
            } else {
                // isAddReward is false, either because the timer has not fired or because an
                // install cleared it. This cancels the pending timer so it cannot mark a later
                // return as complete, then offers a retry.
                if (handler != null) {
                    handler.removeCallbacks(playRunnable);
                }
                SdkHit.appPageView("重新试玩弹窗");
                taskStateDialog = new TaskStateDialog(activity, "试玩时长不足", null
                        , "时长不足，请重新试玩", 0
                        , "重新试玩", new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The retry repeats the button's launch-or-install path, and isStart
                        // re-arms the check.
                        isFocusContinue = true;
                        isStart = true;
                        SdkHit.appClick("重新试玩弹窗", "重新试玩弹窗");
                        if (PackageHelper.isPackageInstalled(taskData.pkgName)) {
                            taskPkgName = taskData.pkgName;
                            SdkHit.appClickDownLoadTask("高额下载页", "open", 2, taskData.adType);
                            PackageHelper.launchApp(taskData.pkgName);
                            interval = AdDownLoadTaskData.getInstance().getConfig().playTime;
                            startPlayRunnable(interval);
                        } else {
                            SdkHit.appClickDownLoadTask("高额下载页", "install", 2, taskData.adType);
                            if (taskData.getCAdData() == null) PackageHelper.installApk(taskData.path, activity);
                            interval = AdDownLoadTaskData.getInstance().getConfig().playTime;
                            ReceiverApps.register(iDown);
                            checkInstallToMarket();
                        }
                        taskStateDialog.dismiss();
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        SdkHit.appClick("重新试玩弹窗", "close");
                    }
                });
                taskStateDialog.show();
            }
        }
    }

    /**
     * The package the reward is tied to. It is set on launch, or by setPackageName only while
     * still empty.
     */
    private String taskPkgName;

    /**
     * Install listener registered with ReceiverApps. It reports taskPkgName and interval, and its
     * callbacks change this dialog's flags.
     */
    AppInstallListener iDown = new AppInstallListener() {
        @Override
        public String packageName() {
            SdkLogger.debug("##==  packageName："+taskPkgName);
            return taskPkgName;
        }

        @Override
        public int interval() {
            return interval;
        }

        @Override
        public void setPackageName(String pkgName) {
            SdkLogger.debug("##==  setPackageName：");
            // Only the first reported package is kept. It also overwrites taskData.pkgName, which
            // later preference and reward calls use.
            if (StringUtils.isEmpty(taskPkgName)) {
                SdkLogger.debug("##==  设置目标包名："+pkgName);
                taskPkgName = pkgName;
                taskData.pkgName = pkgName;
            }
        }

        @Override
        public ActionCallback downloadedCall() {
            return new ActionCallback() {
                @Override
                public void onAction() {
                    // Marks the trial complete without waiting for playRunnable.
                    isAddReward = true;
                }
            };
        }

        // Constant answers: isDownloaded is false, hasAward is true and source is 0.
        @Override
        public boolean isDownloaded() {
            return false;
        }

        @Override
        public void onInstalled() {
            SdkLogger.debug("##==  onInstalled：");
            // An install cancels any timer, clears isAddReward, then removes the task by package
            // name.
            if (handler != null) {
                handler.removeCallbacks(playRunnable);
            }
            isAddReward = false;
            AdDownLoadTaskData.getInstance().removeApkTaskByPkgName(taskPkgName);
        }

        @Override
        public boolean hasAward() {
            return true;
        }

        @Override
        public int source() {
            return 0;
        }
    };

    /**
     * Null until the first button tap, hence the null checks before removeCallbacks.
     */
    private Handler handler;
    /**
     * Marks the trial complete once the delay elapses. If the user returns earlier, the flag is
     * still false and the retry dialog appears.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            SdkLogger.debug("##==  isAddReward：true");
            isAddReward = true;
        }
    };

    private void startPlayRunnable(int interval) {
        SdkLogger.debug("##==  startPlayRunnable");
        // Converts seconds to milliseconds: an interval of 30 posts after 30000 ms.
        handler.postDelayed(playRunnable, interval * 1000);
    }

    /**
     * Built once and reused on later installs.
     */
    private TopAppMonitor checkInstallToMarket;

    /**
     * The monitor is built on the first call and started on every call.
     */
    private void checkInstallToMarket() {
        // Reset so that only an interception during this attempt counts.
        isToMarket = false;
        if (checkInstallToMarket != null ) {
            checkInstallToMarket.start();
        } else {
            checkInstallToMarket = new TopAppMonitor("", new TopAppMonitor.InterceptCallback() {
                @Override
                public void onIntercepted() {
                    SdkHit.appClick("高额下载页", "应用市场拦截");
                    // Stops install events from reaching iDown after a market interception, so
                    // iDown can no longer set the package or flags.
                    isToMarket = true;
                    if (iDown != null){
                        ReceiverApps.unregister(iDown);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the task has outlived its timeout, after firing the expiry reward request.
     * Returns false for a null task or config, or when time remains.
     */
    private boolean isAddTimeOutReward(DownLoadTask task) {
        if (task != null && task.config != null){
            // Compares elapsed milliseconds against timeout seconds: with timeout 600, a task
            // created 601000 ms ago has expired.
            if (System.currentTimeMillis() - task.createTime > task.config.timeout * 1000){ // 超时
                // The expiry request passes true where the normal reward passes false. It names
                // the app by the ad title when ad data exists.
                SdkLoaderAd.getInstance().addDownLoadTaskReward(0, task.adType, true, task.pkgName, false, (task.cAdData != null)?task.cAdData.getTitle():task.appName).subscribe(new ResponseObserver<RewardMessage>(null) {
                    @Override
                    public void onSuccess(RewardMessage rewardMessage) {
                        // Source is 1 for ad-backed tasks and 2 for archive tasks.
                        SdkHit.appClickDownLoadTask("高额下载页", "过期奖励发放", task.cAdData != null?1:2, task.adType);
                        SdkHit.appPageView("倒计时结束弹窗");
                        taskStateDialog = new TaskStateDialog(activity, "倒计时结束"
                                , Html.fromHtml("任务消失，获得<font color='#9C6148'>"+rewardMessage.gold+rewardName+"</font>")
                                , "请在指定时间内完成任务，否则无法获得高额奖励哦！"
                                , 0, "知道了", new ActionCallback() {
                            @Override
                            public void onAction() {
                                SdkHit.appClick("高额下载页","倒计时结束弹窗");
                            }
                        }, new ActionCallback() {
                            @Override
                            public void onAction() {
                                SdkHit.appClick("倒计时结束弹窗", "close");
                            }
                        });
                        taskStateDialog.show();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Non-null exactly while registered.
     */
    private ReceiverApps receiverApps;
    /**
     * The guard prevents registering twice. The "package" data scheme is needed because package
     * broadcasts carry a package: URI, and a filter without that scheme does not match them.
     */
    public void registerReceivers(Activity activity) {
        if (receiverApps == null) {
            this.activity = activity;
            receiverApps = new ReceiverApps();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            activity.registerReceiver(receiverApps, intentFilter);
        }
    }

    public void unregisterReceiver() {
        // Nulling the field makes a second dismiss skip unregistering, which would otherwise throw
        // for a receiver no longer registered.
        if (activity != null && receiverApps != null) {
            activity.unregisterReceiver(receiverApps);
            receiverApps = null;
        }
    }
}
