/*
 * Runs a reward page where the user installs or opens listed apps, keeps them in the foreground
 * for a set number of seconds, and then claims a reward from the server. Rows come from three
 * sources merged into one adapter list: stored download tasks from AdDownLoadTaskData (some backed
 * by ad objects), tasks pushed by a web page through a JS bridge, and wake-up tasks fetched from
 * the server and appended last. A click records selectedPosition and currentPackageName, sets
 * rewardState and posts addRewardRunnable after playSeconds. When the user comes back, onResume
 * posts resumeCheckRunnable, which cancels any pending countdown and either calls grantReward or
 * offers a retry. installListener, the market watcher and the usage-access checks all read and
 * write the same shared fields and the two task lists in place.
 */
package com.meltezo.adsdkgroup.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.AdEventListener3;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.config.AdConfigData;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.helper.TopAppMonitor;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskConfig;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.ApkInfo;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.model.task.DownLoadWakeUpTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;
import com.meltezo.adsdkgroup.model.task.TbsTaskInfo;
import com.meltezo.adsdkgroup.service.AppActivateService;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.JsonUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.TimeUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.view.TaskStateDialog;
import com.meltezo.adsdkgroup.view.UsageStatsDialog;
import com.meltezo.adsdkgroup.view.transform.RoundCornerTransform;
import com.android.base.jsbridge.BridgeHandler;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DownLoadTaskActivity extends BaseActivity {

    /**
     * Values for rewardState, which tells grantReward which reward request to make. Several of
     * them are also compared with DownLoadTask.taskState, so the same numbers double as row kinds
     * in the adapter. Value 2 has no constant here even though the code branches on it.
     */
    private static final int REWARD_INIT = 0;
    private static final int REWARD_NORMAL = 1;
    private static final int REWARD_TIMEOUT = 3;
    private static final int REWARD_RETRY = 4;
    private static final int REWARD_GUIDE_ACTION = 5;
    /**
     * Also written into taskState of every row built from web page data, so these rows and an
     * active web page flow share the value 6.
     */
    private static final int REWARD_TBS_ACTION = 6;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Index into downloadTasks of the row the user last acted on. For rows from the stored task
     * list it is also a valid index into taskList, because downloadTasks always begins with a copy
     * of taskList.
     */
    private int selectedPosition;
    private TaskAdapter taskAdapter;
    private TaskStateDialog taskDialog;
    private ReceiverApps receiverApps;

    /**
     * Rows from AdDownLoadTaskData plus any web page tasks. Its size marks where the wake-up
     * section starts in the adapter.
     */
    private List<DownLoadTask> taskList;
    /**
     * The adapter's backing list: taskList in the same order, followed by wake-up tasks. The
     * adapter holds this exact instance, so code clears and refills it rather than replacing it.
     */
    private List<DownLoadTask> downloadTasks;

    /**
     * Current step of the reward flow (one of the REWARD_ constants). REWARD_INIT means nothing is
     * pending, and onResume skips the resume check in that state.
     */
    private int rewardState;
    /**
     * Seconds the target app must stay open. It is used both for the delayed addRewardRunnable and
     * as installListener.interval().
     */
    private int playSeconds;
    /**
     * Package the current flow waits on. It is returned by installListener.packageName() and used
     * to drop the matching stored APK task once the install finishes.
     */
    private String currentPackageName;

    /**
     * Created lazily in onResume. The countdown, resume check and timeout runnables are all posted
     * on it.
     */
    private Handler handler;

    private TopAppMonitor resumeWatcher;
    /**
     * Set when the play time has elapsed, either by addRewardRunnable or by the callback from
     * installListener.downloadedCall(). The resume check consumes and clears it.
     */
    private boolean rewardAdded;
    /**
     * Set by the market watcher's callback. The next onResume consumes it and shows the market
     * warning instead of the normal resume check.
     */
    private boolean returnedFromMarket;
    private String rewardName;

    /**
     * Config from ad_tbs. It is attached to every web page task so that their rows can read gold
     * and timeout from it.
     */
    private AdDownLoadTaskConfig.Config tbsConfig;

    private BridgeWebView webView;

    private TextView explainView;

    /**
     * Posted by startPlayCountdown for playSeconds. If it runs before the user returns, the play
     * time counts as complete. resumeCheckRunnable removes it when it has not yet run, so coming
     * back early loses the reward.
     */
    private Runnable addRewardRunnable = new Runnable() {  // 完单
        @Override
        public void run() {
            SdkLogger.debug("##==  isAddReward：true");
            rewardAdded = true;
        }
    };

    /**
     * Runs 500 ms after onResume whenever a flow is pending. It cancels the countdown, stops the
     * activation service, and then either grants the reward or shows a retry dialog.
     */
    private Runnable resumeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing the pending countdown here means that time spent after the user returned
            // never counts toward the play time.
            if (handler != null && addRewardRunnable != null) {
                SdkLogger.debug("##==  removeCallbacks");
                handler.removeCallbacks(addRewardRunnable);
            }

            // The service instance is kept in MemoryStore under this key. It is stopped and the
            // entry set to null so that no tracking survives after the user is back on this page.
            if (MemoryStore.getInstance().getValue("AppActivateService") != null) {
                ((Service) MemoryStore.getInstance().getValue("AppActivateService")).stopSelf();
                MemoryStore.getInstance().putValue("AppActivateService", null);
            }

            // The flag is cleared before grantReward runs, so a second resume check without a new
            // countdown does not grant the same reward again.
            if (rewardAdded) {
                rewardAdded = false;
                grantReward();
            } else {
                SdkHit.appPageView("重新试玩弹窗");
                // Retry dialog for play time that fell short. Its confirm callback repeats the
                // same install-or-open step as the original row click.
                taskDialog = new TaskStateDialog(DownLoadTaskActivity.this, "试玩时长不足", null, "时长不足，请重新试玩", 0,
                        "重新试玩", new ActionCallback() {

                    @Override
                    public void onAction() {

                        // Guards against the list shrinking while the dialog was open, for example
                        // after a refresh removed rows.
                        if (CollectionUtils.isEmpty(downloadTasks) || selectedPosition >= downloadTasks.size()) {
                            return;
                        }

                        SdkHit.appClick("重新试玩弹窗", "重新试玩弹窗");

                        // rewardState is reset to REWARD_INIT right after show() below. Unless
                        // something sets it again before the tap, the first test is true here and
                        // adType 1027 alone sends web page tasks to the bridge branch.
                        if (rewardState != REWARD_TBS_ACTION && downloadTasks.get(selectedPosition).adType != 1027) {

                            // Only rows without ad data are retried here. Ad-backed rows go
                            // through the ad SDK click path, so confirming the dialog does nothing
                            // for them.
                            if (downloadTasks.get(selectedPosition).cAdData == null) {

                                // An installed package is launched directly and timed. Otherwise
                                // the APK at path is installed, and timing starts later through
                                // the install listener.
                                if (PackageHelper.isPackageInstalled(downloadTasks.get(selectedPosition).pkgName)) {

                                    currentPackageName = downloadTasks.get(selectedPosition).pkgName;
                                    SdkHit.appClickDownLoadTask("高额下载页", "open", 2, downloadTasks.get(selectedPosition).adType);

                                    PackageHelper.launchApp(downloadTasks.get(selectedPosition).pkgName);

                                    playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                    // 尝试唤起
                                    rewardState = REWARD_GUIDE_ACTION;
                                    startPlayCountdown(playSeconds);

                                } else {

                                    SdkHit.appClickDownLoadTask("高额下载页", "install", 2, downloadTasks.get(selectedPosition).adType);

                                    PackageHelper.installApk(downloadTasks.get(selectedPosition).path, DownLoadTaskActivity.this);

                                    playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;

                                    rewardState = REWARD_GUIDE_ACTION;

                                    // Once the package-added broadcast arrives,
                                    // installListener.onInstalled picks up the flow.
                                    ReceiverApps.register(installListener);

                                    // Watches for the user leaving to an app market instead of the
                                    // system installer.
                                    startMarketWatch();
                                }
                            }
                        } else {
                            // tbs 任务
                            if (PackageHelper.isPackageInstalled(downloadTasks.get(selectedPosition).pkgName)) {

                                currentPackageName = downloadTasks.get(selectedPosition).pkgName;
                                SdkHit.appClickDownLoadTask("高额下载页", "open", 2, downloadTasks.get(selectedPosition).adType);

                                playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                // 尝试唤起
                                rewardState = REWARD_TBS_ACTION;

                                JsBridgeData data = new JsBridgeData("tbsOpen");
                                data.put("packageName", downloadTasks.get(selectedPosition).pkgName);
                                // The page is expected to answer with a tbsOpen call through the
                                // registered bridge handler, which starts the countdown.
                                webView.callHandler(data.toJson());

                            } else {
                                SdkHit.appClickDownLoadTask("高额下载页", "install", 2, downloadTasks.get(selectedPosition).adType);

                                JsBridgeData data = new JsBridgeData("tbsInstall");
                                data.put("key", downloadTasks.get(selectedPosition).tbsTaskInfo.key);
                                webView.callHandler(data.toJson());
                            }

                            // The dialog callback ends here, so the web page flow never reaches
                            // the direct install code above.
                            return;
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        SdkHit.appClick("重新试玩弹窗", "close");
                    }
                });
                // Shown first, and then the state is reset, so that no further onResume schedules
                // another check until a new action sets rewardState.
                taskDialog.show();
                rewardState = REWARD_INIT;
            }
        }
    };

    /**
     * Posted 2 s after the first checkOpen branch. It only runs if the page is still resumed by
     * then, because onPause removes it. It then marks the flow as timed out and cancels the
     * countdown.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            rewardState = REWARD_TIMEOUT;
            if (handler != null)
                handler.removeCallbacks(addRewardRunnable);
        }
    };

    /**
     * Shared listener handed to ReceiverApps and AppActivateService. It exposes the target package
     * and play time and reports installs back into this activity's fields.
     */
    AppInstallListener installListener = new AppInstallListener() {
        @Override
        public String packageName() {
            SdkLogger.debug("##==  packageName：" + currentPackageName);
            return currentPackageName;
        }

        @Override
        public int interval() {
            return playSeconds;
        }

        // Always reports that the download has not finished, and always reports source 0.
        @Override
        public boolean isDownloaded() {
            return false;
        }

        @Override
        public int source() {
            return 0;
        }

        // Adopts a package name reported from outside as the selected row's package and marks the
        // row as in progress. currentPackageName is filled only if it was empty, so a target
        // chosen earlier is kept.
        @Override
        public void setPackageName(String pkgName) {
            SdkLogger.debug("##==  setPackageName：");

            // Only emptiness is checked. selectedPosition is assumed to still be within range.
            if (CollectionUtils.isEmpty(downloadTasks)) return;

            downloadTasks.get(selectedPosition).pkgName = pkgName;

            // state 1 and taskState 1 (the REWARD_NORMAL value) make the adapter show this row as
            // installed with a continue button.
            downloadTasks.get(selectedPosition).state = 1;

            downloadTasks.get(selectedPosition).taskState = 1;

            if (StringUtils.isEmpty(currentPackageName)) {
                SdkLogger.debug("##==  设置目标包名：" + pkgName);
                currentPackageName = pkgName;
            }
        }

        @Override
        public boolean hasAward() {
            return true;
        }

        // The returned callback sets rewardAdded, so whatever holds this listener can mark the
        // play time as met without going through addRewardRunnable.
        @Override
        public ActionCallback downloadedCall() {
            return new ActionCallback() {
                @Override
                public void onAction() {
                    DownLoadTaskActivity.this.rewardAdded = true;
                }
            };
        }


        @Override
        public void onInstalled() {

            // For a guided install, the row is marked installed so it shows the retry label on its
            // next bind.
            if (rewardState == REWARD_GUIDE_ACTION) {
                SdkHit.appClickDownLoadTask("高额下载页", "install_finish", 2, downloadTasks.get(selectedPosition).adType);

                downloadTasks.get(selectedPosition).isInstall = true;

                taskAdapter.notifyDataSetChanged();
            }

            if (rewardState == REWARD_TBS_ACTION) {
                SdkHit.appClickDownLoadTask("高额下载页", "install_finish", 2, downloadTasks.get(selectedPosition).adType);
            }

            SdkLogger.debug("##==  onInstalled：");
            // A finished install restarts the timing: any pending countdown and any earned flag
            // from before the install are discarded.
            if (handler != null) {
                handler.removeCallbacks(addRewardRunnable);
            }
            rewardAdded = false;

            // An ad flow that reaches install is moved to the timeout state, so grantReward uses
            // its non-ad request path.
            if (rewardState == REWARD_NORMAL) {
                rewardState = REWARD_TIMEOUT;
            }

            AdDownLoadTaskData.getInstance().removeApkTaskByPkgName(currentPackageName);

            // For an ad-backed row, a separate stored APK row (taskState 5) with the same package
            // is removed from both lists. Both lists use the same index because taskList is a
            // prefix of downloadTasks.
            boolean contains = false;
            int removeIndex = 0;
            if (downloadTasks.get(selectedPosition).cAdData != null) {
                for (int i = 0; i < downloadTasks.size(); i++) {
                    if (downloadTasks.get(i).taskState == 5 && StringUtils.equalsCharSequence(currentPackageName, downloadTasks.get(i).pkgName)) {
                        contains = true;
                        removeIndex = i;
                        break;
                    }
                }
            }

            if (contains) {
                downloadTasks.remove(removeIndex);
                taskList.remove(removeIndex);

                // Keeps selectedPosition on the same row. For example, with the selection at 2 and
                // a match removed at 0, the selection becomes 1; a match after the selection
                // leaves it unchanged.
                if (removeIndex < selectedPosition) {
                    selectedPosition--;
                }
            }
        }
    };

    /**
     * TextViews whose Integer tag holds the seconds left for their row. The adapter fills this
     * list and refreshTasks clears it before a rebind.
     */
    private List<TextView> countdownViews = new ArrayList<>();

    /**
     * Never finishes in practice and ticks every second, counting down every registered view. For
     * example, a tag of 61 becomes 60 and is shown through formatDuration(60). A tag of 0 becomes
     * -1, is clamped to 0 and shows the expired text.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            for (TextView view : countdownViews) {
                // A view without an Integer tag ends the whole tick, so views listed after it are
                // not updated during that second.
                if (view.getTag() != null && view.getTag() instanceof Integer) {
                    int seconds = (Integer) view.getTag() - 1;

                    if (seconds < 0) {
                        seconds = 0;
                        view.setText("已过期");
                    } else {
                        view.setText(TimeUtils.formatDuration(seconds));
                    }
                    view.setTag(seconds);
                } else {
                    return;
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sdk_download_task_detail;
    }

    @Override
    protected void initViews() {
        // Global flag that stays true while this page exists. onDestroy clears it.
        MemoryStore.getInstance().putValue("inDownLoadTask", true);
        setTitle("安装奖励");

        recyclerView = ((RecyclerView) findViewById(R.id.rv_task_detail));
        webView = findViewById(R.id.webview);
        explainView = findViewById(R.id.tv_task_explain);

        SdkHit.appPageView("高额下载页");

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Without download task config the page stays empty: no rows, receivers, countdown or
        // bridge are set up.
        if (AdDownLoadTaskData.getInstance().getConfig() == null) {
            return;
        }

        // The first load uses cached data (fromApi false). Later refreshes after rewards or
        // removals pass true.
        refreshTasks(false);

        registerReceivers();

        countdownTimer.start();

        // 检测权限
        checkUsageStatsPermission();

        // Loads the web page only when both configs and ad_tbs are present. Web page tasks then
        // arrive asynchronously through the bridge.
        registerTbsBridge();

        if (AdDownLoadTaskData.getInstance().getConfig() != null) {
            rewardName = AdDownLoadTaskData.getInstance().getConfig().rewardName;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back from an app market replaces the normal resume check and returns early, so no
        // reward check runs for that attempt.
        if (returnedFromMarket) {
            returnedFromMarket = false;
            SdkHit.appPageView("应用市场拦截弹窗");

            // For a guided install, the package is recorded and the row dropped right away. Other
            // flows defer removal until the user confirms the dialog. The final local lets the
            // dialog callback know which case happened.
            final boolean removedOnResume = rewardState == REWARD_GUIDE_ACTION;
            if (removedOnResume) {
                // Appends the package to the stored DOWNLOAD_TASK_APKS string, the same record
                // grantReward writes.
                String install_task_pkg = PrefsHelper.getString("DOWNLOAD_TASK_APKS", new String[]{""}) + taskList.get(selectedPosition).pkgName;
                PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", install_task_pkg).apply();

                DownLoadTask task = taskList.remove(selectedPosition);
                // Removes the task from the shared store by its own pos field, not by list index.
                AdDownLoadTaskData.getInstance().remove(task.pos);

                refreshTasks(true);
            }

            taskDialog = new TaskStateDialog(DownLoadTaskActivity.this, "安装异常提示", null,
                    "检测到您从应用市场下载，将无法获得该任务奖励！", 0, "知道了", new ActionCallback() {

                @Override
                public void onAction() {

                    SdkHit.appClick("应用市场拦截弹窗", "应用市场拦截弹窗");

                    DownLoadTask removeTask = null;

                    // Removal needs the index to still be within range of each list, because the
                    // lists may have changed while the dialog was shown.
                    if (!removedOnResume && selectedPosition < taskList.size()) {
                        removeTask = taskList.remove(selectedPosition);
                    }

                    if (!removedOnResume && selectedPosition < downloadTasks.size()) {
                        downloadTasks.remove(selectedPosition);
                    }

                    if (removeTask != null) {
                        AdDownLoadTaskData.getInstance().remove(removeTask.pos);
                    }

                    // A web page flow keeps the stored list and only asks the page for fresh
                    // tasks. Other flows reload everything from the API.
                    if (rewardState == REWARD_TBS_ACTION) {
                        taskAdapter.notifyDataSetChanged();
                        JsBridgeData data = new JsBridgeData("getTbsData");
                        webView.callHandler(data.toJson());
                    } else {
                        refreshTasks(true);
                    }
                }
            }, new ActionCallback() {

                @Override
                public void onAction() {
                    SdkHit.appClick("应用市场拦截弹窗", "close");
                }
            });
            taskDialog.show();
            return;
        }

        // The handler is created here rather than in initViews, so startPlayCountdown and onPause
        // depend on onResume having run.
        if (handler == null) {
            handler = new Handler();
        }

        // 500 ms lets the page settle before the check reads rewardAdded and removes the
        // countdown.
        if (rewardState != REWARD_INIT) {
            handler.postDelayed(resumeCheckRunnable, 500);
        }

        // The hint is shown, and made clickable to reopen the permission dialog, only when it is
        // currently hidden and the usage-access guide still applies. In every other case it is
        // hidden.
        if (explainView.getVisibility() == View.GONE && UsageAccessHelper.shouldShowUsageGuide()) {
            explainView.setVisibility(View.VISIBLE);
            explainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkUsageStatsPermission();
                }
            });

        } else {
            explainView.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the completion flag after time seconds. For example, 30 posts addRewardRunnable
     * 30,000 ms from now. Callers reset or cancel it through handler.removeCallbacks.
     */
    private void startPlayCountdown(int time) {
        SdkLogger.debug("##==  startPlayRunnable");

        handler.postDelayed(addRewardRunnable, time * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the page cancels the pending resume check and the 2 s timeout. The play
        // countdown is kept so it can run while the user is in the target app.
        handler.removeCallbacks(resumeCheckRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Requests the reward matching rewardState for the selected row. Requests finish
     * asynchronously, so rewardState still holds its entry value when each later if is tested:
     * exactly one branch runs for states 1, 3, 4, 5 and 6, and none for REWARD_INIT.
     */
    private void grantReward() {
        // Read before any request starts, so the callbacks keep this row even if the lists change
        // later. selectedPosition itself is read again inside the callbacks.
        final DownLoadTask item = downloadTasks.get(selectedPosition);

        if (rewardState == REWARD_GUIDE_ACTION || rewardState == REWARD_TIMEOUT || rewardState == REWARD_TBS_ACTION) {
            // Recorded before the request, so the package is stored even if the request fails or
            // the task turns out to be expired.
            String install_task_pkg = PrefsHelper.getString("DOWNLOAD_TASK_APKS", new String[]{""}) + item.pkgName;
            PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", install_task_pkg).apply();

            // tbs 任务不在此处判断过期
            if (rewardState != REWARD_TBS_ACTION && handleExpiredTask(item)) return;

            // 用于增加该任务的奖励
            SdkLoaderAd.getInstance().addDownLoadTaskReward(0, item.adType, false, item.pkgName, false, item.cAdData != null ? item.cAdData.getTitle() : item.appName)
                    .subscribe(new ResponseObserver<RewardMessage>(null) {
                        @Override
                        public void onSuccess(RewardMessage message) {
                            // The third hit argument is 1 for ad-backed rows and 2 otherwise,
                            // following the same rule as the other task hits.
                            SdkHit.appClickDownLoadTask("高额下载页", "试玩奖励发放", item.cAdData != null ? 1 : 2, item.adType);
                            DialogHelper.showRewardDialog(DownLoadTaskActivity.this, message.gold, rewardName);
                            // The row is removed from taskList here. For non-web-page tasks, the
                            // refresh below rebuilds downloadTasks from scratch, which removes it
                            // there as well.
                            DownLoadTask removeTask = taskList.remove(selectedPosition);

                            // tbs 任务需要特殊处理
                            if (rewardState != REWARD_TBS_ACTION)
                                AdDownLoadTaskData.getInstance().remove(removeTask.pos);

                            if (item.cAdData != null) {
                                AdDownLoadTaskData.getInstance().removeAd(item.adType);
                            }

                            // A web page task uses up one of the remaining ad_tbs downloads and is
                            // removed in place without reloading the store. Other tasks set
                            // firstTbsLoad so the next page data is inserted at the top again
                            // after the full refresh.
                            if (rewardState == REWARD_TBS_ACTION) {
                                AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.ad_tbs.downloadRemain--;
                                downloadTasks.remove(selectedPosition);
                                taskAdapter.notifyDataSetChanged();

                            } else {
                                firstTbsLoad = true;
                                refreshTasks(true);
                            }

                            // Asks the page for its current tasks in every success case, so the
                            // web page rows match the updated remaining count.
                            JsBridgeData data = new JsBridgeData("getTbsData");
                            webView.callHandler(data.toJson());

                            rewardState = REWARD_INIT;
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            // A failed request still drops the task, so the same row cannot be
                            // claimed again from this page.
                            DownLoadTask removeTask = taskList.remove(selectedPosition);

                            // tbs 任务需要特殊处理
                            if (rewardState != REWARD_TBS_ACTION)
                                AdDownLoadTaskData.getInstance().remove(removeTask.pos);

                            refreshTasks(true);

                            rewardState = REWARD_INIT;
                        }
                    });
        }

        // Wake-up rows use a separate request keyed only by package. Failures are left to
        // ResponseObserver's default handling.
        if (rewardState == REWARD_RETRY) {

            SdkLoaderAd.getInstance().addDownLoadWakeUpReward(0, item.pkgName).subscribe(new ResponseObserver<RewardMessage>(null) {
                @Override
                public void onSuccess(RewardMessage message) {
                    SdkHit.appClick("高额下载页", "签到奖励发放");
                    DialogHelper.showRewardDialog(DownLoadTaskActivity.this, message.gold, rewardName);

                    refreshTasks(true);

                    rewardState = REWARD_INIT;
                }
            });
        }

        // Ad-backed flows. An elapsed time beyond the task timeout gets the expired request and a
        // notice dialog instead of the normal reward. For example, a timeout of 3600 s with a
        // createTime 2 h ago gives 7,200,000 ms > 3,600,000 ms, so the task counts as expired.
        if (rewardState == REWARD_NORMAL) {

            if (System.currentTimeMillis() - item.createTime > item.config.timeout * 1000) {

                // 返现
                SdkLoaderAd.getInstance()
                        .addDownLoadTaskReward(0, item.adType, true, item.pkgName, true, item.cAdData != null ? item.cAdData.getTitle() : item.appName)
                        .subscribe(new ResponseObserver<RewardMessage>(null) {
                            @Override
                            public void onSuccess(RewardMessage message) {

                                SdkHit.appClickDownLoadTask("高额下载页", "过期奖励发放", 1, item.adType);

                                taskDialog = new TaskStateDialog(DownLoadTaskActivity.this, "倒计时结束", Html.fromHtml("任务消失，获得<font color='#9C6148'>"
                                        + message.gold + rewardName + "</font>"), "请在指定时间内完成任务，否则无法获得高额奖励哦！", 0,
                                        "知道了", new ActionCallback() {

                                    @Override
                                    public void onAction() {
                                        SdkHit.appClick("高额下载页", "倒计时结束弹窗");
                                    }
                                }, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        SdkHit.appClick("倒计时结束弹窗", "close");
                                    }
                                });
                                taskDialog.show();

                                DownLoadTask removeTask = taskList.remove(selectedPosition);
                                AdDownLoadTaskData.getInstance().remove(removeTask.pos);
                                if (item.cAdData != null) {
                                    AdDownLoadTaskData.getInstance().removeAd(item.adType);
                                }
                                refreshTasks(true);
                                rewardState = REWARD_INIT;
                            }
                        });
                // Stops here so the normal reward request below is not also sent.
                return;
            }

            // 增加该任务的奖励
            SdkLoaderAd.getInstance().addDownLoadTaskReward(0, item.adType, false, item.pkgName, true, item.cAdData != null ? item.cAdData.getTitle() : item.appName)
                    .subscribe(new ResponseObserver<RewardMessage>(null) {
                        @Override
                        public void onSuccess(RewardMessage message) {
                            SdkHit.appClickDownLoadTask("高额下载页", "唤起奖励发放", 1, item.adType);
                            DialogHelper.showRewardDialog(DownLoadTaskActivity.this, message.gold, rewardName);
                            DownLoadTask removeTask = taskList.remove(selectedPosition);
                            AdDownLoadTaskData.getInstance().remove(removeTask.pos);
                            if (item.cAdData != null) {
                                AdDownLoadTaskData.getInstance().removeAd(item.adType);
                            }
                            refreshTasks(true);
                            rewardState = REWARD_INIT;
                        }
                    });
        }

    }

    /**
     * Returns true and starts an asynchronous expired-task request when the row's timeout has
     * passed. A null item or a null config counts as not expired. The caller must stop on true,
     * because the row is removed once the request succeeds.
     */
    private boolean handleExpiredTask(DownLoadTask item) {
        if (item != null && item.config != null && System.currentTimeMillis() - item.createTime > item.config.timeout * 1000) {
            // 已过期
            // 返现
            SdkLoaderAd.getInstance()
                    .addDownLoadTaskReward(0, item.adType, true, item.pkgName, false, item.cAdData != null ? item.cAdData.getTitle() : item.appName)
                    .subscribe(new ResponseObserver<RewardMessage>(null) {
                        @Override
                        public void onSuccess(RewardMessage message) {
                            // The dialog shows the gold from the response together with
                            // rewardName, as highlighted HTML.
                            SdkHit.appClickDownLoadTask("高额下载页", "过期奖励发放", item.cAdData != null ? 1 : 2, item.adType);
                            SdkHit.appPageView("倒计时结束弹窗");

                            taskDialog = new TaskStateDialog(DownLoadTaskActivity.this, "倒计时结束", Html.fromHtml("任务消失，获得<font color='#9C6148'>"
                                    + message.gold + rewardName + "</font>"), "请在指定时间内完成任务，否则无法获得高额奖励哦！", 0,
                                    "知道了", new ActionCallback() {

                                @Override
                                public void onAction() {
                                    SdkHit.appClick("高额下载页", "倒计时结束弹窗");
                                }
                            }, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    SdkHit.appClick("倒计时结束弹窗", "close");
                                }
                            });
                            taskDialog.show();

                            DownLoadTask removeTask = taskList.remove(selectedPosition);
                            AdDownLoadTaskData.getInstance().remove(removeTask.pos);

                            if (item.cAdData != null) {
                                AdDownLoadTaskData.getInstance().removeAd(item.adType);
                            }

                            // refreshTasks right after clears taskList and refills it from the
                            // store, so the list shown after this callback comes from that refill.
                            Collections.shuffle(taskList);

                            refreshTasks(true);
                            rewardState = REWARD_INIT;
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * Rebuilds both lists from AdDownLoadTaskData and then reloads wake-up tasks. Web page rows
     * are not restored here and come back only through later getTbsData answers.
     */
    private void refreshTasks(boolean fromApi) {
        // Cleared because every bound row re-registers its time view. Without this, views from
        // rows that are gone would keep ticking.
        countdownViews.clear();

        if (taskList == null) {
            taskList = new ArrayList<>();
        } else {
            taskList.clear();
        }

        AdDownLoadTaskData.getInstance().refreshData(fromApi);

        taskList.addAll(AdDownLoadTaskData.getInstance().getData());

        if (downloadTasks == null) {
            downloadTasks = new ArrayList<>();
        }
        downloadTasks.clear();
        downloadTasks.addAll(taskList);

        // The adapter is created once around downloadTasks. Later calls only notify it, which is
        // why the list is refilled in place.
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(downloadTasks);
            recyclerView.setAdapter(taskAdapter);
        } else {
            taskAdapter.notifyDataSetChanged();
        }

        // Wake-up tasks are appended asynchronously after the stored rows, so the section header
        // lands at index taskList.size().
        loadWakeUpTasks();
    }

    /**
     * Appends server wake-up tasks to downloadTasks only, never to taskList, and shows the empty
     * view when no rows remain after the call. The empty view is not hidden again here.
     */
    private void loadWakeUpTasks() {

        SdkLoaderAd.getInstance().getDownLoadWakeUp().subscribe(new ResponseObserver<DownLoadWakeUpTask>(null) {
            @Override
            public void onSuccess(DownLoadWakeUpTask data) {

                if (CollectionUtils.isNotEmpty(data.result)) {
                    downloadTasks.addAll(data.result);
                    taskAdapter.notifyDataSetChanged();

                    SdkHit.appPageView("签到任务");
                }

                // Only the page-view hits depend on what is present: one for wake-up rows, one for
                // stored rows.
                if (CollectionUtils.isNotEmpty(taskList)) {
                    SdkHit.appPageView("高额下载任务");
                }

                if (CollectionUtils.isEmpty(downloadTasks)) {
                    findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (CollectionUtils.isEmpty(downloadTasks)) {
                    findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // tbs 桥接
    private boolean firstTbsLoad = true;

    /**
     * Needs both configs and ad_tbs. The bridge handler turns the page's messages into list
     * changes and reward flow steps. firstTbsLoad decides whether incoming page tasks go to the
     * top of the list or get shuffled in with the rest.
     */
    private void registerTbsBridge() {

        if (AdConfigData.getInstance().getConfig() == null || AdDownLoadTaskData.getInstance().getConfig() == null ||
                AdDownLoadTaskData.getInstance().getConfig().adTypeConfig == null ||
                AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.ad_tbs == null) {
            return;
        }

        tbsConfig = AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.ad_tbs;

        webView.registerHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The func field selects the message type. Unknown values fall through the switch
                // without effect.
                JsBridgeData jsInfo = JsBridgeData.toModel(data);

                switch (jsInfo.func) {
                    case "getTbsData":
                        // Once no downloads remain, page data is ignored and existing web page
                        // rows stay as they are.
                        if (AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.ad_tbs.downloadRemain < 1) {
                            return;
                        }

                        String tbsDatas = (String) jsInfo.getParam("data");
                        if (StringUtils.isEmpty(tbsDatas))
                            return;

                        // The data parameter is a JSON array parsed with Gson into TbsTaskInfo
                        // objects.
                        List<TbsTaskInfo> infoList = JsonUtils.getGson().fromJson(tbsDatas, new TypeToken<List<TbsTaskInfo>>() {
                        }.getType());
                        // An empty answer after the first load resets downloadTasks to taskList
                        // plus a fresh wake-up load. The first empty answer only ends the
                        // first-load phase.
                        if (CollectionUtils.isEmpty(infoList)) {
                            if (!firstTbsLoad) {
                                downloadTasks.clear();
                                downloadTasks.addAll(taskList);
                                taskAdapter.notifyDataSetChanged();
                                loadWakeUpTasks();
                            }

                            firstTbsLoad = false;
                            return;
                        }

                        List<DownLoadTask> tbsTasks = new ArrayList<>();

                        for (TbsTaskInfo tbsTaskInfo : infoList) {

                            DownLoadTask task = new DownLoadTask();
                            // The adapter and the click handler branch on REWARD_TBS_ACTION.
                            task.taskState = REWARD_TBS_ACTION;
                            task.config = tbsConfig;
                            task.tbsTaskInfo = tbsTaskInfo;
                            task.appName = tbsTaskInfo.appName;
                            task.pkgName = tbsTaskInfo.packageName;
                            task.path = tbsTaskInfo.packPath;
                            // 1027 is the adType that the resume retry dialog uses to route a row
                            // to the bridge.
                            task.adType = 1027;

                            tbsTasks.add(task);
                        }

                        // On the first load, page tasks are inserted at index 0 of both lists,
                        // which keeps taskList a prefix of downloadTasks. Later loads append and
                        // shuffle taskList and then rebuild downloadTasks from it.
                        if (firstTbsLoad) {
                            taskList.addAll(0, tbsTasks);
                            downloadTasks.addAll(0, tbsTasks);

                            taskAdapter.notifyDataSetChanged();

                            firstTbsLoad = false;
                        } else {
                            taskList.addAll(tbsTasks);

                            Collections.shuffle(taskList);
                            downloadTasks.clear();

                            downloadTasks.addAll(taskList);

                            taskAdapter.notifyDataSetChanged();
                            loadWakeUpTasks();
                        }

                        break;

                    case "tbsInstall":

                        // The result parameter must be a decimal string, 0 meaning the page
                        // started the install. Any other number counts as failure.
                        int result = Integer.parseInt((String) jsInfo.getParam("result"));

                        if (result == 0) {
                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;

                            rewardState = REWARD_TBS_ACTION;

                            // Same waiting setup as a direct APK install: the install listener
                            // takes over when the package appears.
                            ReceiverApps.register(installListener);

                            startMarketWatch();
                        } else {
                            ToastUtils2.show("tbs 安装失败");

                            // Removes the selected row from both lists at the same index, which
                            // relies on it being a stored row and not a wake-up row.
                            taskList.remove(selectedPosition);
                            downloadTasks.remove(selectedPosition);

                            taskAdapter.notifyDataSetChanged();

                            JsBridgeData data2 = new JsBridgeData("getTbsData");
                            webView.callHandler(data2.toJson());
                        }
                        break;

                    case "tbsOpen":
                        // The page reported an open request. If the app is really installed, the
                        // countdown starts. A wake-up flow, which arrives here with rewardState
                        // REWARD_INIT, becomes REWARD_RETRY so grantReward uses the wake-up
                        // request.
                        if (PackageHelper.isPackageInstalled(downloadTasks.get(selectedPosition).pkgName)) {

                            SdkHit.appClickDownLoadTask("高额下载页", "open", 2, 1027);

                            if (rewardState != REWARD_TBS_ACTION) {
                                rewardState = REWARD_RETRY;
                            }

                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                            startPlayCountdown(playSeconds);
                        } else {

                            // The app is missing. A wake-up row is removed on the server and then
                            // from downloadTasks. A web page row is dropped from both lists
                            // locally and fresh page data is requested.
                            if (rewardState != REWARD_TBS_ACTION) {
                                SdkLoaderAd.getInstance().removeDownLoadWakeUp(downloadTasks.get(selectedPosition).pkgName).subscribe(new ResponseObserver<BaseResponse>(null) {
                                    @Override
                                    public void onSuccess(BaseResponse data) {

                                        // Runs after the request completes and uses
                                        // selectedPosition as it is then, not as it was when the
                                        // request started.
                                        downloadTasks.remove(selectedPosition);
                                        taskAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        super.onFailure(throwable);
                                    }
                                });
                            } else {
                                taskList.remove(selectedPosition);
                                downloadTasks.remove(selectedPosition);
                                taskAdapter.notifyDataSetChanged();

                                JsBridgeData data2 = new JsBridgeData("getTbsData");
                                webView.callHandler(data2.toJson());
                            }

                            rewardState = REWARD_INIT;
                        }
                        break;
                }
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtils.isEmpty(url)) {
                    return false;
                }

                HashMap<String, String> paramsMap = new HashMap<>();
                // parseQuery fills paramsMap with the query values and returns the part compared
                // below.
                String host = LinkHandler.parseQuery(url, paramsMap);

                switch (host) {
                    case "adsdk://tbsInit":
                        // Expects a numeric state parameter.
                        if (Integer.parseInt(paramsMap.get("state")) == 1) {
                            JsBridgeData data = new JsBridgeData("getTbsData");
                            DownLoadTaskActivity.this.webView.callHandler(data.toJson());
                        }

                        // Returning true consumes the link, so the WebView does not try to load
                        // it.
                        return true;

                    default:
                        break;
                }

                // Any other URL goes to the bridge client, which handles its own bridge traffic.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Loading starts only after the handler and client are set, so the first bridge messages
        // can be received.
        webView.loadUrl(AdConfigData.getInstance().getConfig().tbsUrl);
    }


    /**
     * Starts tracking an ad-backed install or open. The branch taken depends on whether the
     * usage-access guide applies. playSeconds must be set before the call, because it is used at
     * once.
     */
    public void checkOpen() {
        // 检查是否能开启授权, 不能则走通知栏逻辑
        if (UsageAccessHelper.shouldShowUsageGuide()) {
            // REWARD_NORMAL with a countdown, plus the 2 s timeoutRunnable. If the page is still
            // in front after 2 s, the flow becomes REWARD_TIMEOUT and the countdown is cancelled.
            rewardState = REWARD_NORMAL;
            startPlayCountdown(playSeconds);
            handler.postDelayed(timeoutRunnable, 2000);
            ReceiverApps.register(installListener);

        } else {
            // After 1 s, the foreground package is read to learn which app the ad opened.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    String topPackage = ActivityTracker.getForegroundPackage();
                    SdkLogger.debug("##==  getTopPackage：" + topPackage);

                    // Java groups the && before the ||, so the test is (non-null and an installer)
                    // or equal to the host app's vest package. In either case the target is not
                    // known yet.
                    if (topPackage != null && topPackage.endsWith("packageinstaller")
                            || StringUtils.equalsCharSequence(topPackage, AdSdkManager.getInstance().getUserProperty().getVestPackge())) {

                        if (topPackage.endsWith("packageinstaller")) {
                            startMarketWatch();
                        }

                        // The flow waits for the package-added broadcast instead.
                        // currentPackageName is emptied so setPackageName can adopt the package
                        // that gets installed.
                        rewardState = REWARD_TIMEOUT;
                        currentPackageName = "";
                        ReceiverApps.register(installListener);
                        return;
                    }

                    // The foreground app becomes the row's target package. taskState 4 marks the
                    // row as being tracked.
                    downloadTasks.get(selectedPosition).pkgName = topPackage;

                    downloadTasks.get(selectedPosition).taskState = 4;

                    rewardState = REWARD_NORMAL;
                    currentPackageName = topPackage;

                    // Tracking is handed to the service with the shared listener. The resume check
                    // stops that service through MemoryStore.
                    AppActivateService.start(installListener);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calls the no-argument helper below, which unregisters the package receiver if it was
        // registered.
        unregisterReceiver();

        if (countdownTimer != null) {
            // Cancelled and set to null so the timer stops updating views of the destroyed page.
            countdownTimer.cancel();
            countdownTimer = null;
        }

        MemoryStore.getInstance().putValue("inDownLoadTask", false);
    }

    /**
     * Binds rows of the list it was given, which is downloadTasks. Header and footer placement
     * also reads the outer taskList to find where the two sections meet.
     */
    public class TaskAdapter extends RecyclerView.Adapter {
        private List<DownLoadTask> tasks;

        public TaskAdapter(List<DownLoadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((TaskViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts only the list passed in, so changes to taskList alone do not change the row
            // count.
            return tasks.size();
        }

        public TaskViewHolder createItemHolder(ViewGroup viewGroup, int i) {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sdk_item_ad_download_task, viewGroup, false);
            return new TaskViewHolder(rootView);
        }

        public void bindItemView(final TaskViewHolder holder, final int position) {
            // Rows are never recycled, so each view keeps its own click listener with its captured
            // position, and each registered time view stays tied to one row.
            holder.setIsRecyclable(false);

            // Headers open the trial section at 0 and the wake-up section at taskList.size(). For
            // example, 3 stored rows and 2 wake-up rows put headers at 0 and 3, and footers at 2
            // and 4.
            if (position == 0 || position == taskList.size()) {
                // 显示标题
                Ui.show(holder.topTitleView, holder.topDescView, holder.topLineView);
            } else {
                // 隐藏标题
                Ui.hide(holder.topTitleView, holder.topDescView, holder.topLineView);
            }

            if (position == this.tasks.size() - 1 || position == taskList.size() - 1) {
                // 显示底栏
                Ui.show(holder.bottomBar);
            } else {
                // 隐藏底栏
                Ui.hide(holder.bottomBar);
            }

            // Only the very first row's top line is pushed down 100 dp. Every other row resets the
            // margin, because the same layout is used for all rows.
            if (position == 0) {
                // 设置红线
                ((RelativeLayout.LayoutParams) holder.topLineView.getLayoutParams()).topMargin = Ui.dpToPx(100);
                holder.topLineView.requestLayout();
            } else {
                // 还原红线
                ((RelativeLayout.LayoutParams) holder.topLineView.getLayoutParams()).topMargin = 0;
                holder.topLineView.requestLayout();
            }

            if (position == 0 || position == taskList.size()) {
                holder.topTitleView.setText("试玩领奖");
                holder.topDescView.setText("下载并试玩" + AdDownLoadTaskData.getInstance().getConfig().playTime + "秒即可领取奖励");
            }

            final DownLoadTask item = this.tasks.get(position);

            // Overrides the trial header text at the section boundary. When taskList is empty,
            // position 0 equals its size, so the first row gets the wake-up header.
            if (position == taskList.size()) {
                holder.topTitleView.setText("签到领奖");
                holder.topDescView.setText("试玩" + item.time + "秒即可领取奖励");
            }

            // Cleared first so a placeholder letter from an earlier bind is not left behind.
            holder.iconTextView.setText("");

            RequestOptions options = new RequestOptions().transform(new RoundCornerTransform(12));

            // Icon and title by row kind: the ad's image and title, then the icon read from a
            // downloaded APK, then the web page picture, and finally the installed app's icon or a
            // placeholder.
            if (item.getCAdData() != null) {
                Glide.with(DownLoadTaskActivity.this).load(item.getCAdData().getImageUrl()).apply(options).into(holder.iconView);
                holder.titleView.setText(item.getCAdData().getTitle());
                Ui.hide(holder.iconTextView);

            } else if (item.getTaskState() == 5) {
                ApkInfo apkInfo = ActivityTracker.getApkInfo(item.getPath(), DownLoadTaskActivity.this);
                // A row whose APK cannot be read stops binding here, so it gets no status,
                // countdown or click listener.
                if (apkInfo == null) return;
                Glide.with(DownLoadTaskActivity.this).load(apkInfo.appIcon).apply(options).into(holder.iconView);
                holder.titleView.setText(apkInfo.appName);
                // The name read from the APK is stored on the task so click hits can report it.
                this.tasks.get(position).appName = apkInfo.appName;

            } else if (item.getTaskState() == REWARD_TBS_ACTION) {

                if (item.tbsTaskInfo != null) {
                    Glide.with(DownLoadTaskActivity.this).load(item.tbsTaskInfo.picSource).apply(options).into(holder.iconView);
                }

                holder.titleView.setText(item.tbsTaskInfo.appName);

            } else {
                // Wake-up rows use the icon of the installed package. If there is none, the row
                // shows its title and a random placeholder background.
                Drawable drawable = ActivityTracker.getAppIcon(AdSdkManager.getInstance().getContext(), item.getPackageName());
                if (drawable != null) {
                    Glide.with(DownLoadTaskActivity.this).load(drawable).apply(options).into(holder.iconView);
                    holder.titleView.setText(ActivityTracker.getAppLabel(AdSdkManager.getInstance().getContext(), item.getPackageName()));
                    Ui.hide(holder.iconTextView);
                } else {
                    if (item.getTitle() != null) {
                        holder.titleView.setText(item.getTitle());
                        // The first character of the title serves as a placeholder over a random
                        // default icon; an empty title leaves it blank.
                        if (!item.getTitle().isEmpty()) {
                            holder.iconTextView.setText(String.valueOf(item.getTitle().charAt(0)));
                        }
                    }
                    holder.iconView.setImageResource(randomDefaultIcon());
                    Ui.show(holder.iconTextView);
                }
            }

            // One listener per bind, capturing position and item. It is attached only in the
            // non-ad branches below, because ad rows route clicks through the ad SDK.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every later step reads these shared fields, so they are set before any
                    // dialog opens.
                    selectedPosition = position;

                    currentPackageName = item.pkgName;

                    // tbs 任务游戏
                    if (item.getTaskState() == REWARD_TBS_ACTION) {

                        SdkHit.appClickDownLoadTask("高额下载页",
                                "高额下载任务_" + currentPackageName + "_" + (item.appName != null ? item.appName : item.title), 2, item.adType);

                        SdkHit.appPageView("试玩任务提示弹窗");

                        new TaskStateDialog(DownLoadTaskActivity.this, "使用提示", null, "安装试玩" + AdDownLoadTaskData.getInstance().getConfig().playTime + "秒即可获得奖励",
                                0,
                                "知道了",
                                new ActionCallback() {

                                    @Override
                                    public void onAction() {

                                        SdkHit.appClick("试玩任务提示弹窗", "试玩任务提示弹窗");

                                        if (PackageHelper.isPackageInstalled(item.pkgName)) {

                                            currentPackageName = item.pkgName;
                                            SdkHit.appClickDownLoadTask("高额下载页", "open", 2, item.adType);

                                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                            // 尝试唤起
                                            rewardState = REWARD_TBS_ACTION;

                                            // The page is expected to answer through the bridge
                                            // with tbsOpen, where the countdown actually starts.
                                            JsBridgeData data = new JsBridgeData("tbsOpen");
                                            data.put("packageName", item.pkgName);
                                            webView.callHandler(data.toJson());

                                        } else {
                                            SdkHit.appClickDownLoadTask("高额下载页", "install", 2, item.adType);

                                            JsBridgeData data = new JsBridgeData("tbsInstall");
                                            data.put("key", item.tbsTaskInfo.key);
                                            webView.callHandler(data.toJson());
                                        }

                                    }
                                }, new ActionCallback() {
                            @Override
                            public void onAction() {
                                SdkHit.appClick("试玩任务提示弹窗", "close");
                            }
                        }).show();
                        return;
                    }

                    if (item.getTaskState() == 5) {

                        // Seconds left = timeout - elapsed seconds. For example, a timeout of 1800
                        // s with 1801 s elapsed gives -1, so the row is expired and removed from
                        // both lists and from the store.
                        if (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000 < 0) {

                            ToastUtils2.show("任务已过期");

                            DownLoadTask removeTask = taskList.remove(selectedPosition);
                            AdDownLoadTaskData.getInstance().remove(removeTask.pos);

                            downloadTasks.remove(selectedPosition);

                            notifyDataSetChanged();
                            return;
                        }

                    }
                    // 未安装安装, 已安装试玩
                    if (item.getTaskState() == 5) {

                        // Downloaded APK rows show a hint dialog. Its confirm callback launches
                        // the app and times it if installed, or installs the file first.
                        SdkHit.appClickDownLoadTask("高额下载页",
                                "高额下载任务_" + currentPackageName + "_" + (item.appName != null ? item.appName : item.title), 2, item.adType);

                        SdkHit.appPageView("试玩任务提示弹窗");

                        new TaskStateDialog(DownLoadTaskActivity.this, "使用提示", null, "安装试玩" + AdDownLoadTaskData.getInstance().getConfig().playTime + "秒即可获得奖励",
                                0,
                                "知道了",
                                new ActionCallback() {

                                    @Override
                                    public void onAction() {

                                        SdkHit.appClick("试玩任务提示弹窗", "试玩任务提示弹窗");

                                        if (PackageHelper.isPackageInstalled(item.pkgName)) {

                                            currentPackageName = item.pkgName;
                                            SdkHit.appClickDownLoadTask("高额下载页", "open", 2, item.adType);

                                            PackageHelper.launchApp(item.pkgName);

                                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                            // 尝试唤起
                                            rewardState = REWARD_GUIDE_ACTION;
                                            startPlayCountdown(playSeconds);

                                        } else {

                                            SdkHit.appClickDownLoadTask("高额下载页", "install", 2, item.adType);

                                            // Installs the file from the row's path. The countdown
                                            // is not started here; the flow continues through the
                                            // install listener and the next resume.
                                            PackageHelper.installApk(item.path, DownLoadTaskActivity.this);

                                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;

                                            rewardState = REWARD_GUIDE_ACTION;

                                            ReceiverApps.register(installListener);

                                            startMarketWatch();
                                        }
                                    }
                                }, new ActionCallback() {
                            @Override
                            public void onAction() {
                                SdkHit.appClick("试玩任务提示弹窗", "close");
                            }
                        }).show();
                    }

                    // 已安装的非唤起
                    if (item.getTaskState() == 2 && item.state == 1) {
                        // A wake-up row whose app was uninstalled is removed locally at once, and
                        // then on the server without waiting for the reply.
                        if (!PackageHelper.isPackageInstalled(item.pkgName)) {
                            tasks.remove(selectedPosition);
                            taskAdapter.notifyDataSetChanged();
                            SdkLoaderAd.getInstance().removeDownLoadWakeUp(item.pkgName).subscribe(new ResponseObserver<BaseResponse>(null) {
                                @Override
                                public void onSuccess(BaseResponse data) {

                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    super.onFailure(throwable);
                                }
                            });

                            TaskStateDialog unloadTips = new TaskStateDialog(DownLoadTaskActivity.this, "使用提示", null, "你已卸载该应用，无法完成此任务", 0,
                                    "知道了",
                                    new ActionCallback() {

                                        @Override
                                        public void onAction() {

                                        }
                                    }, new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            });
                            unloadTips.show();
                            return;
                        }

                        SdkHit.appClickDownLoadTask("高额下载页",
                                "签到任务_" + currentPackageName + "_" + (item.appName != null ? item.appName : item.title), 3, item.adType);

                        SdkHit.appPageView("签到任务提示弹窗");

                        TaskStateDialog unloadTips = new TaskStateDialog(DownLoadTaskActivity.this, "使用提示", null, "试玩" + item.time + "秒即可获得奖励", 0,
                                "知道了",
                                new ActionCallback() {

                                    @Override
                                    public void onAction() {
                                        SdkHit.appClick("签到任务提示弹窗", "签到任务提示弹窗");

                                        // Web page wake-up rows are opened through the page.
                                        // rewardState is reset to REWARD_INIT so the tbsOpen
                                        // handler switches it to REWARD_RETRY.
                                        if (item.isTbs()) {
                                            rewardState = REWARD_INIT;

                                            JsBridgeData data = new JsBridgeData("tbsOpen");
                                            data.put("packageName", item.pkgName);
                                            webView.callHandler(data.toJson());

                                            return;
                                        }

                                        // launchApp reports success. On success the row's own time
                                        // (not the config playTime) becomes the countdown length.
                                        if (PackageHelper.launchApp(item.pkgName)) {
                                            SdkHit.appClickDownLoadTask("高额下载页", "open", 2, item.adType);

                                            rewardState = REWARD_RETRY;

                                            playSeconds = item.time;

                                            startPlayCountdown(playSeconds);
                                        } else {

                                            ToastUtils2.show("未找到指定应用");

                                            // An app that could not be launched is dropped from
                                            // the list and from the server, like an uninstalled
                                            // one.
                                            tasks.remove(selectedPosition);
                                            taskAdapter.notifyDataSetChanged();

                                            SdkLoaderAd.getInstance().removeDownLoadWakeUp(item.pkgName).subscribe(new ResponseObserver<BaseResponse>(null) {
                                                @Override
                                                public void onSuccess(BaseResponse data) {

                                                }

                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    super.onFailure(throwable);
                                                }
                                            });
                                        }

                                    }
                                }, new ActionCallback() {
                            @Override
                            public void onAction() {
                                SdkHit.appClick("签到任务提示弹窗", "close");
                            }
                        });
                        unloadTips.show();
                    }
                }
            };

            // Ad-backed rows and rows in state 0 or 1. item.getCAdData() is dereferenced
            // unconditionally below, so every row reaching this branch must carry ad data.
            if (item.getTaskState() == REWARD_INIT || item.getTaskState() == REWARD_NORMAL || item.getCAdData() != null) {
                // The remaining seconds go into the tag for the shared countdown timer. An already
                // expired row shows the expired text and is not registered for ticking.
                if (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000 > 0) {
                    holder.timeView.setText(TimeUtils.formatDuration((int) (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000)));
                    holder.timeView.setTag((int) (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000));

                    if (!countdownViews.contains(holder.timeView)) {
                        countdownViews.add(holder.timeView);
                    }
                } else {
                    holder.timeView.setText("已过期");
                }

                holder.goldView.setBackgroundResource(R.drawable.bg_button_4777e1_to_355db6);

                // A row marked installed (state 1) shows a continue label instead of the gold
                // amount.
                if (item.getTaskState() == REWARD_NORMAL) {
                    holder.statusView.setText("已安装");

                    Ui.hide(holder.statusView);

                    holder.goldView.setText("继续试玩");
                } else {

                    Ui.hide(holder.statusView);

                    holder.goldView.setText(MessageFormat.format("{0}" + rewardName, item.config.gold));
                }

                List<View> viewList = new ArrayList<>();
                viewList.add(holder.rootLayout);

                List<View> clickViews = new ArrayList<>();
                clickViews.add(holder.rootLayout);

                // The ad SDK gets the row root as both the shown view and the clickable view, and
                // reports clicks through the listener set below.
                item.getCAdData().registerClickView(DownLoadTaskActivity.this, DownLoadTaskActivity.this.rootView, viewList, clickViews);

                item.getCAdData().setAdEventListener(new AdEventListener3() {

                    @Override
                    public void onAdClick(View view) {
                        // Clicks clear currentPackageName, so the package is learned later from
                        // the foreground app or from the install broadcast.
                        super.onAdClick();

                        currentPackageName = "";
                        selectedPosition = position;

                        // Download progress is drawn straight into whatever view is currently at
                        // this position. An off-screen row gives a null view and the update is
                        // skipped.
                        item.getCAdData().setDownLoadListener(new AdEventListener3() {

                            @Override
                            public void onDownLoadStart(String AdsDownloadUrl, String appName) {
                                super.onDownLoadStart(AdsDownloadUrl, appName);

                                View itemView = layoutManager.findViewByPosition(position);
                                if (itemView == null) {
                                    return;
                                }
                                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_dl_task);
                                ImageView blueBgView = (ImageView) itemView.findViewById(R.id.iv_bg_blue);
                                RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent_dl_task);

                                // Starting a download shows the progress bar and enlarges the row
                                // from 80 to 95 dp and its background from 92 to 107 dp. The
                                // finish callback undoes this.
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(0);
                                RelativeLayout.LayoutParams blueBgViewParams = (RelativeLayout.LayoutParams) blueBgView.getLayoutParams();
                                blueBgViewParams.height = Ui.dpToPx(107);
                                blueBgView.requestLayout();

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                                layoutParams.height = Ui.dpToPx(95);
                                rootLayout.setPadding(0, 0, 0, Ui.dpToPx(15));
                                rootLayout.requestLayout();
                            }

                            @Override
                            public void onDownloading(long totalSize, long currentSize) {
                                super.onDownloading(totalSize, currentSize);

                                View itemView = layoutManager.findViewByPosition(position);
                                if (itemView == null) {
                                    return;
                                }
                                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_dl_task);
                                ImageView blueBgView = (ImageView) itemView.findViewById(R.id.iv_bg_blue);
                                RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent_dl_task);

                                // Redoes the enlargement if the row was rebound, because binding
                                // hides the progress bar.
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(0);
                                    RelativeLayout.LayoutParams blueBgViewParams = (RelativeLayout.LayoutParams) blueBgView.getLayoutParams();
                                    blueBgViewParams.height = Ui.dpToPx(107);
                                    blueBgView.requestLayout();

                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                                    layoutParams.height = Ui.dpToPx(95);
                                    rootLayout.setPadding(0, 0, 0, Ui.dpToPx(15));
                                    rootLayout.requestLayout();
                                }

                                // Zero progress returns before dividing, so a total size of 0 with
                                // nothing downloaded never divides by zero.
                                if (currentSize == 0) {
                                    progressBar.setProgress(0);
                                    return;
                                }

                                // Percent done. For example, 500,000 of 2,000,000 bytes gives
                                // 500,000 * 100 / 2,000,000 = 25.
                                progressBar.setProgress((int) (currentSize * 100 / totalSize));
                            }

                            @Override
                            public void onDownloadFinished() {
                                super.onDownloadFinished();
                                View itemView = layoutManager.findViewByPosition(position);
                                if (itemView == null) {
                                    return;
                                }
                                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb_dl_task);
                                ImageView blueBgView = (ImageView) itemView.findViewById(R.id.iv_bg_blue);
                                RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent_dl_task);

                                progressBar.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams blueBgViewParams = (RelativeLayout.LayoutParams) blueBgView.getLayoutParams();
                                blueBgViewParams.height = Ui.dpToPx(92);
                                blueBgView.requestLayout();

                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                                layoutParams.height = Ui.dpToPx(80);
                                rootLayout.setPadding(0, 0, 0, 0);
                                rootLayout.requestLayout();
                                // Starts watching for a market takeover once the ad's download is
                                // complete.
                                startMarketWatch();
                            }
                        });

                        SdkHit.appClickDownLoadTask("高额下载页", "open", 1, item.adType);

                        // Same expiry rule as grantReward, in seconds. The click on an expired row
                        // only shows a notice, detaches the download listener and drops the row.
                        if ((System.currentTimeMillis() - item.createTime) / 1000 > item.config.timeout) {

                            SdkHit.appPageView("倒计时结束弹窗");

                            TaskStateDialog unloadTips = new TaskStateDialog(DownLoadTaskActivity.this, "倒计时结束", null,
                                    "请在指定时间内完成任务，否则无法获得高额奖励哦！", 0,
                                    "知道了",
                                    new ActionCallback() {

                                        @Override
                                        public void onAction() {
                                            SdkHit.appClick("倒计时结束弹窗", "倒计时结束弹窗");
                                        }
                                    }, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    SdkHit.appClick("倒计时结束弹窗", "close");
                                }
                            });
                            unloadTips.show();

                            item.getCAdData().setDownLoadListener(null);
                            if (position < tasks.size()) {
                                if (tasks.get(position).cAdData != null) {
                                    // selectedPosition was just set to position, so both lists
                                    // lose the same index here.
                                    DownLoadTask removeTask = taskList.remove(selectedPosition);
                                    AdDownLoadTaskData.getInstance().remove(removeTask.pos);

                                    downloadTasks.remove(position);
                                }
                            }

                            refreshTasks(true);
                            return;
                        }

                        // 未安装安装, 已安装试玩
                        if (item.taskState == REWARD_INIT) {
                            // A fresh ad row starts tracking through checkOpen with the configured
                            // play time.
                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                            checkOpen();
                        } else if (item.taskState == REWARD_NORMAL || item.taskState == REWARD_RETRY) {
                            // A row in progress restarts only the countdown: REWARD_RETRY moves to
                            // REWARD_NORMAL, and REWARD_NORMAL moves to REWARD_TIMEOUT, which
                            // grantReward then handles.
                            if (item.taskState == REWARD_RETRY) {
                                rewardState = REWARD_NORMAL;
                            }

                            if (item.taskState == REWARD_NORMAL) {
                                rewardState = REWARD_TIMEOUT;
                            }

                            currentPackageName = item.pkgName;
                            playSeconds = AdDownLoadTaskData.getInstance().getConfig().playTime;
                            startPlayCountdown(AdDownLoadTaskData.getInstance().getConfig().playTime);
                        }
                    }
                });

                // Reports the row as shown to the ad SDK on every bind.
                item.getCAdData().recordImpression(holder.rootLayout);
            } else if (item.getTaskState() == 5) {
                Ui.show(holder.statusView);
                // Downloaded APK rows use the same countdown and expiry display as ad rows, but
                // take the captured click listener.
                if ((int) (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000) > 0) {
                    holder.timeView.setText(TimeUtils.formatDuration((int) (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000)));
                    holder.timeView.setTag((int) (item.config.timeout - (System.currentTimeMillis() - item.createTime) / 1000));

                    if (!countdownViews.contains(holder.timeView)) {
                        countdownViews.add(holder.timeView);
                    }
                } else {
                    holder.timeView.setText("已过期");
                }

                holder.statusView.setText("已下载");
                if (item.isInstall) {
                    holder.goldView.setText("重新试玩");
                } else {
                    holder.goldView.setText(MessageFormat.format("{0}" + rewardName, item.config.gold));
                }

                holder.goldView.setBackgroundResource(R.drawable.bg_button_4777e1_to_355db6);
                holder.itemView.setOnClickListener(listener);

            } else if (item.getTaskState() == REWARD_TBS_ACTION) {
                Ui.show(holder.statusView);

                // Web page rows have no countdown. Their time view is emptied, and they are never
                // added to countdownViews.
                holder.timeView.setText("");

                holder.statusView.setText("已下载");
                if (item.isInstall) {
                    holder.goldView.setText("重新试玩");
                } else {
                    holder.goldView.setText(MessageFormat.format("{0}" + rewardName, item.config.gold));
                }

                holder.goldView.setBackgroundResource(R.drawable.bg_button_4777e1_to_355db6);
                holder.itemView.setOnClickListener(listener);

            } else {

                // Wake-up rows show their own gold and play time. A state other than 1 greys the
                // button, and the listener then does nothing, because it acts only on state 1.
                Ui.hide(holder.statusView);

                holder.goldView.setText(MessageFormat.format("{0}" + rewardName, item.gold));

                holder.timeView.setText("试玩" + item.time + "秒领取奖励");

                if (item.state != 1) {

                    holder.goldView.setBackgroundResource(R.drawable.bg_button_c7c7c7);
                    holder.goldView.setText("未到时间");
                } else {
                    holder.goldView.setBackgroundResource(R.drawable.bg_button_4777e1_to_355db6);
                }
                holder.itemView.setOnClickListener(listener);
            }

            // 计算宽度
            if (holder.statusView.getVisibility() == View.VISIBLE) {
                // A title that is empty or at most 5 characters gets a 6 dp gap before the status
                // label. Longer titles pull the label 3 dp to the left.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.statusView.getLayoutParams();
                if (!StringUtils.isNotEmpty(holder.titleView.getText().toString()) || holder.titleView.getText().toString().length() <= 5) {
                    layoutParams.leftMargin = Ui.dpToPx(6);
                } else {
                    layoutParams.leftMargin = Ui.dpToPx(-3);
                }
                holder.statusView.requestLayout();
            }

            // Binding always hides the row's progress bar. Only the ad download callbacks show it
            // again.
            holder.progressBar.setVisibility(View.GONE);
        }

        /**
         * Caches the row's views once at creation and marks the holder non-recyclable, matching
         * what bindItemView does.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView topTitleView;
            private TextView topDescView;
            private TextView titleView;
            private TextView statusView;
            private TextView timeView;
            private ImageView iconView;
            private ImageView blueBgView;
            private LinearLayout bottomBar;
            private View topLineView;
            private TextView goldView;
            private RelativeLayout rootLayout;
            private FrameLayout containerLayout;
            private TextView iconTextView;
            private ProgressBar progressBar;

            public TaskViewHolder(@NonNull View itemView) {
                super(itemView);
                topTitleView = itemView.findViewById(R.id.tv_title_top_dl_task);
                topDescView = itemView.findViewById(R.id.tv_title_top_des_task);
                titleView = itemView.findViewById(R.id.tv_title_dl_task);
                statusView = itemView.findViewById(R.id.tv_states_dl_task);
                timeView = itemView.findViewById(R.id.tv_times_dl_task);
                iconView = itemView.findViewById(R.id.iv_icon_dl_task);
                blueBgView = itemView.findViewById(R.id.iv_bg_blue);
                bottomBar = itemView.findViewById(R.id.iv_bg_blue_bottom);
                topLineView = itemView.findViewById(R.id.view_line_top);
                goldView = itemView.findViewById(R.id.tv_gold_dl_task);
                rootLayout = itemView.findViewById(R.id.rl_parent_dl_task);
                containerLayout = itemView.findViewById(R.id.container_dl_task);
                iconTextView = itemView.findViewById(R.id.tv_icon_dl_task);
                progressBar = itemView.findViewById(R.id.pb_dl_task);
                setIsRecyclable(false);
            }
        }
    }

    /**
     * Picks one of five placeholder backgrounds uniformly. nextInt(5) gives 0 to 4, and the
     * initial value already equals the result for 4.
     */
    private int randomDefaultIcon() {

        Random random = new Random();
        int r = random.nextInt(5);

        int iconRes = R.mipmap.sdk_bg_app_no_icon_5;

        switch (r) {
            case 0:
                iconRes = R.mipmap.sdk_bg_app_no_icon_1;
                break;
            case 1:
                iconRes = R.mipmap.sdk_bg_app_no_icon_2;

                break;
            case 2:
                iconRes = R.mipmap.sdk_bg_app_no_icon_3;

                break;
            case 3:
                iconRes = R.mipmap.sdk_bg_app_no_icon_4;

                break;
            case 4:
                iconRes = R.mipmap.sdk_bg_app_no_icon_5;

                break;
        }

        return iconRes;
    }

    /**
     * Registers the package receiver once. Adding the package scheme is required for package-added
     * and package-replaced broadcasts to match, because they carry package data.
     */
    public void registerReceivers() {
        if (receiverApps == null) {
            receiverApps = new ReceiverApps();

            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

            intentFilter.addDataScheme("package");
            registerReceiver(receiverApps, intentFilter);
        }
    }

    /**
     * Unregisters the receiver only if it was registered, which avoids the exception Android
     * throws for an unknown receiver.
     */
    public void unregisterReceiver() {
        if (receiverApps != null)
            unregisterReceiver(receiverApps);
    }

    /**
     * Clears the market flag and then either restarts the existing monitor or creates one on the
     * first call.
     */
    private void startMarketWatch() {
        returnedFromMarket = false;
        if (resumeWatcher != null) {
            resumeWatcher.start();
        } else {
            resumeWatcher = new TopAppMonitor("", new TopAppMonitor.InterceptCallback() {
                @Override
                public void onIntercepted() {
                    SdkHit.appClick("高额下载页", "应用市场拦截");
                    // The flag is consumed by the next onResume. Unregistering the install
                    // listener means an install from the market does not trigger onInstalled for
                    // this flow.
                    returnedFromMarket = true;

                    if (installListener != null) {
                        ReceiverApps.unregister(installListener);
                    }
                }
            });
        }
    }

    /**
     * Shows the usage-access dialog when the guide applies and returns false. Returns true when no
     * guide is needed.
     */
    private boolean checkUsageStatsPermission() {
        // 检测用权限
        if (UsageAccessHelper.shouldShowUsageGuide()) {
            SdkHit.appPageView("权限开启弹窗");

            new UsageStatsDialog(DownLoadTaskActivity.this, new ActionCallback() {
                @Override
                public void onAction() {
                    SdkHit.appClick("权限开启弹窗", "权限开启弹窗");
                }
            }).show();
            return false;
        }
        return true;
    }
}
