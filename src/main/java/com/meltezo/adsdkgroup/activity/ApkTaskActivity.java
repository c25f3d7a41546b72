/*
 * Shows a list of trial-play tasks for the user to claim rewards from, and grants those rewards.
 * The list is the run of today and tomorrow entries that SdkLoaderAd returns. Clicking a row
 * launches the app and starts a Handler timer of playTime seconds. When the activity resumes,
 * checkRunnable checks whether that timer fired. If it did, grantReward sends the reward request;
 * otherwise a retry dialog reopens, installs or hands the app to the web view bridge. The fields
 * taskState, taskIndex, playTime, rewardReady and targetPackage carry one play attempt from the
 * click through to the resume check and the reward callbacks.
 */
package com.meltezo.adsdkgroup.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.model.task.DownLoadWakeUpTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.view.TaskStateDialog;
import com.meltezo.adsdkgroup.view.UsageStatsDialog;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.meltezo.adsdkgroup.view.transform.RoundCornerTransform;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Each flow depends on fields set earlier: a click must set taskIndex and taskState before the
 * user leaves, so the next onResume can check the attempt.
 */
public class ApkTaskActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TaskAdapter taskAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * TaskAdapter holds this same list object, so refreshTasks clears it in place rather than
     * replacing it, and removals here change what the adapter shows.
     */
    private List<DownLoadTask> taskList;
    /**
     * Set when a row is clicked or a retry opens an installed app; appInstallListener.packageName
     * returns whatever value is stored here when it is asked.
     */
    private String targetPackage;

    private ReceiverApps appReceiver;

    /**
     * Created lazily in onResume; startPlayTimer and onPause call it directly, so they rely on
     * onResume having run first.
     */
    private Handler handler;

    private BridgeWebView webView;

    private TaskStateDialog stateDialog;

    /**
     * Play duration in seconds, taken from the config or from the clicked task, and multiplied by
     * 1000 when the timer is posted.
     */
    private int playTime;
    /**
     * Adapter position of the task being played; grantReward and the retry dialog read taskList at
     * this index.
     */
    private int taskIndex;
    /**
     * Zero means no attempt is pending, so onResume skips the check. Other values pick the request
     * in grantReward: 4 comes from a wake-up row click, 5 from a launch or install in the retry
     * dialog, 6 from the tbs path, and 3 from timeoutRunnable.
     */
    private int taskState;
    /**
     * Becomes true only when the play timer fires or the install listener's callback runs;
     * checkRunnable consumes it and resets it.
     */
    private boolean rewardReady;

    private String todayDate;
    private String tomorrowDate;
    /**
     * Number of leading results dated today. It is also the adapter position where the tomorrow
     * section starts.
     */
    private int todayCount;

    private TextView explainText;
    /**
     * Appended to every gold amount shown. It stays null when no config is loaded at init.
     */
    private String rewardName;

    /**
     * Posted by startPlayTimer with a delay of playTime seconds. Handler callbacks keep running
     * while the activity is paused, so it fires only if the user stays away for the full duration.
     */
    private Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            SdkLogger.debug("##==  isAddReward：true");
            rewardReady = true;
        }
    };

    /**
     * Posted 500 ms after resume while an attempt is pending. It removes the reward timer first,
     * so coming back early cancels the attempt. For example, with playTime 30, returning after 10
     * s removes rewardRunnable while rewardReady is still false, and the retry dialog opens.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null && rewardRunnable != null) {
                SdkLogger.debug("##==  removeCallbacks");
                handler.removeCallbacks(rewardRunnable);
            }

            // The value stored under this key is cast to a Service and stopped. The key is then
            // cleared so a later check does not stop it again.
            if (MemoryStore.getInstance().getValue("AppActivateService") != null) {
                ((Service) MemoryStore.getInstance().getValue("AppActivateService")).stopSelf();
                MemoryStore.getInstance().putValue("AppActivateService", null);
            }
            if (rewardReady) {
                // Reset before granting so the same flag cannot pay out twice on a later resume.
                rewardReady = false;
                grantReward();
            } else {//重新试玩
                SdkHit.appPageView("重新试玩弹窗");
                // The first callback replays the play flow for the task at taskIndex; the second
                // only records the close.
                stateDialog = new TaskStateDialog(ApkTaskActivity.this, "试玩时长不足", null, "时长不足，请重新试玩", 0, "重新试玩", new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Guards against a list that was cleared or shortened by a refresh after
                        // taskIndex was recorded.
                        if (!CollectionUtils.isEmpty(taskList) && taskIndex < taskList.size()) {
                            SdkHit.appClick("重新试玩弹窗", "重新试玩弹窗");

                            // This path is taken when the previous attempt was in state 6 or the
                            // task has adType 1027. The app is then opened or installed through
                            // the web view bridge rather than directly.
                            if (taskState == 6 || (taskList.get(taskIndex).adType == 1027)) {//tbs插件打开
                                if (PackageHelper.isPackageInstalled(taskList.get(taskIndex).pkgName)) {//已安装
                                    targetPackage = taskList.get(taskIndex).pkgName;
                                    SdkHit.appClickDownLoadTask("高额下载页", "open", 2, taskList.get(taskIndex).adType);
                                    playTime = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                    taskState = 6;
                                    JsBridgeData jsBridgeData = new JsBridgeData("tbsOpen");
                                    jsBridgeData.put("packageName", taskList.get(taskIndex).pkgName);
                                    // The open command is sent to the page as JSON. No local timer
                                    // is started on this path, unlike the direct launch below.
                                    webView.callHandler(jsBridgeData.toJson());
                                } else {
                                    SdkHit.appClickDownLoadTask("高额下载页", "install", 2, taskList.get(taskIndex).adType);
                                    JsBridgeData jsBridgeData = new JsBridgeData("tbsInstall");
                                    // The install request uses the task's tbsTaskInfo key;
                                    // taskState is left unchanged here.
                                    jsBridgeData.put("key", taskList.get(taskIndex).tbsTaskInfo.key);
                                    webView.callHandler(jsBridgeData.toJson());
                                }
                            } else {//非tbs插件打开
                                // Tasks with cAdData get no replay action, so the dialog simply
                                // closes for them.
                                if (null == taskList.get(taskIndex).cAdData) {
                                    if (PackageHelper.isPackageInstalled(taskList.get(taskIndex).pkgName)) {//已安装
                                        targetPackage = taskList.get(taskIndex).pkgName;
                                        SdkHit.appClickDownLoadTask("高额下载页", "open", 2, taskList.get(taskIndex).adType);
                                        PackageHelper.launchApp(taskList.get(taskIndex).pkgName);
                                        playTime = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                        taskState = 5;
                                        // A direct launch restarts the full play timer from zero
                                        // under state 5.
                                        startPlayTimer(playTime);
                                    } else {
                                        SdkHit.appClickDownLoadTask("高额下载页", "install", 2, taskList.get(taskIndex).adType);
                                        PackageHelper.installApk(taskList.get(taskIndex).path, ApkTaskActivity.this);
                                        playTime = AdDownLoadTaskData.getInstance().getConfig().playTime;
                                        // After the install starts, the state is set to 5 and the
                                        // listener is registered. The listener reports playTime as
                                        // its interval, and its downloadedCall sets rewardReady.
                                        taskState = 5;//未安装，验证第一次到时间的试玩
                                        ReceiverApps.register(appInstallListener);
                                    }
                                }
                            }
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction() {
                        SdkHit.appClick("重新试玩弹窗", "close");
                    }
                });
                stateDialog.show();
                // Cleared right after the dialog shows, so the next resume skips the check unless
                // the retry action sets a state again.
                taskState = 0;
            }
        }
    };

    /**
     * Marks the attempt with state 3 and cancels any pending play timer. onPause also removes it
     * from the handler.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            taskState = 3;
            if (handler != null) {
                handler.removeCallbacks(rewardRunnable);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sdk_download_task_detail;
    }

    @Override
    protected void initViews() {
        // Kept true in the shared MemoryStore for as long as this activity is alive; onDestroy
        // sets it back to false.
        MemoryStore.getInstance().putValue("inDownLoadTask", true);
        setTitle("高额奖励");

        recyclerView = findViewById(R.id.rv_task_detail);
        webView = findViewById(R.id.webview);
        explainText = findViewById(R.id.tv_task_explain);

        SdkHit.appPageView("高额下载页");

        layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置 RecyclerView 布局管理器
        recyclerView.setLayoutManager(layoutManager);


        //初始化今日日期和明日日期
        Date date = new Date(System.currentTimeMillis());
        // Both dates use yyyyMMdd. Calendar.add rolls month and year boundaries over, so the last
        // day of a month gives the first of the next as tomorrow.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        todayDate = sdf.format(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowDate = sdf.format(c.getTime());

        // refreshTasks needs recyclerView and both dates, which is why it runs after they are set.
        // Its callback compares result dates against todayDate.
        refreshTasks();
        registerReceivers();
        checkUsageAccess();

        // Read only when a config exists; otherwise rewardName stays null.
        if (AdDownLoadTaskData.getInstance().getConfig() != null) {
            rewardName = AdDownLoadTaskData.getInstance().getConfig().rewardName;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler survives pause and resume, so callbacks posted before leaving still run on
        // it.
        if (handler == null) {
            handler = new Handler();
        }
        // The short delay lets the resume finish before the check runs. onPause removes the post
        // if the user leaves again within 500 ms.
        if (taskState != 0) {
            handler.postDelayed(checkRunnable, 500);
        }
        // The guide text appears only when UsageAccessHelper says a guide is needed; tapping it
        // reopens the permission dialog.
        if (explainText.getVisibility() == View.GONE && UsageAccessHelper.shouldShowUsageGuide()) {
            explainText.setVisibility(View.VISIBLE);
            explainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkTaskActivity.this.checkUsageAccess();
                }
            });
        } else {
            explainText.setVisibility(View.GONE);
        }
    }

    /**
     * The delay is time × 1000 ms, so time 30 fires rewardRunnable after 30000 ms. A second call
     * without removal queues another run.
     */
    private void startPlayTimer(int time) {
        SdkLogger.debug("##==  startPlayRunnable");
        handler.postDelayed(rewardRunnable, time * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the check and timeout runnables are dropped. rewardRunnable keeps counting while
        // the user is in the launched app.
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Sends one of several reward requests for the task at taskIndex, chosen by taskState. Each
     * success shows the reward and reloads or trims the list. Every success path and the
     * play-reward failure path set taskState back to 0.
     */
    private void grantReward() {
        final DownLoadTask task = taskList.get(taskIndex);
        // States 5, 3 and 6 send the play reward.
        if (taskState == 5 || taskState == 3 || taskState == 6) {
            // The package name is appended to the stored string directly, with no separator
            // between entries.
            String value = PrefsHelper.getString("DOWNLOAD_TASK_APKS", new String[]{""}) + task.pkgName;
            PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS", value).apply();
            // The title sent is the ad data's title when cAdData exists, otherwise appName. The
            // boolean flags differ between this call and the state 1 calls below.
            SdkLoaderAd.getInstance().addDownLoadTaskReward(0,
                    task.adType,
                    false,
                    task.pkgName,
                    false,
                    task.cAdData != null ? task.cAdData.getTitle() : task.appName)
                    .subscribe(new ResponseObserver<RewardMessage>(null) {
                        @Override
                        public void onSuccess(RewardMessage data) {
                            handleReward(data);
                        }

                        public void handleReward(RewardMessage data) {
                            SdkHit.appClickDownLoadTask("高额下载页", "试玩奖励发放", task.cAdData != null ? 1 : 2, task.adType);
                            DialogHelper.showRewardDialog(ApkTaskActivity.this, data.gold, rewardName);
                            if (task.cAdData != null) {
                                AdDownLoadTaskData.getInstance().removeAd(task.adType);
                            }
                            // A tbs reward decrements the config's remaining count and removes the
                            // row locally. Every other state reloads the whole list from the
                            // server.
                            if (taskState == 6) {
                                AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.ad_tbs.downloadRemain--;
                                taskList.remove(taskIndex);
                                taskAdapter.notifyDataSetChanged();
                            } else {
                                refreshTasks();
                            }
                            // After any play reward, the web page is asked to send fresh tbs data.
                            JsBridgeData jsBridgeData = new JsBridgeData("getTbsData");
                            webView.callHandler(jsBridgeData.toJson());

                            taskState = 0;
                        }

                        @Override
                        public void onFailure(Throwable it) {
                            super.onFailure(it);
                            // Reloading and clearing the state here stops a later resume from
                            // resending the same request.
                            refreshTasks();
                            taskState = 0;
                        }
                    });

        }
        // The wake-up reward for state 4. Its observer overrides no failure handler, so only the
        // success path clears taskState here.
        if (taskState == 4) {
            SdkLoaderAd.getInstance().addDownLoadWakeUpReward(0, task.pkgName)
                    .subscribe(new ResponseObserver<RewardMessage>(null) {
                        @Override
                        public void onSuccess(RewardMessage data) {
                            handleReward(data);
                        }

                        public void handleReward(RewardMessage data) {
                            SdkHit.appClick("高额下载页", "留存奖励发放");
                            DialogHelper.showRewardDialog(ApkTaskActivity.this, data.gold, rewardName);
                            refreshTasks();
                            taskState = 0;
                        }
                    });
        }
        // Compares the time since task.createTime with task.config.timeout in seconds. For
        // example, with timeout 600 and a task created 700000 ms ago, 700000 > 600000, so the
        // request goes out with its third flag set and the countdown-ended dialog appears.
        // Otherwise the regular request is sent.
        if (taskState == 1) {
            if (System.currentTimeMillis() - task.createTime > task.config.timeout * 1000) {
                SdkLoaderAd.getInstance().addDownLoadTaskReward(0,
                        task.adType,
                        true,
                        task.pkgName,
                        true,
                        task.cAdData != null ? task.cAdData.getTitle() : task.appName)
                        .subscribe(new ResponseObserver<RewardMessage>(null) {
                            @Override
                            public void onSuccess(RewardMessage data) {
                                handleReward(data);
                            }

                            public void handleReward(RewardMessage data) {
                                SdkHit.appClickDownLoadTask("高额下载页", "过期奖励发放", 1, task.adType);
                                // The gold and rewardName in this message are colored through
                                // Html.fromHtml markup.
                                stateDialog = new TaskStateDialog(ApkTaskActivity.this, "倒计时结束", Html.fromHtml("任务消失，获得<font color='#9C6148'>" + data.gold + rewardName + "</font>"), "请在指定时间内完成任务，否则无法获得高额奖励哦！", 0, "知道了", new ActionCallback() {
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
                                stateDialog.show();
                                if (task.cAdData != null) {
                                    AdDownLoadTaskData.getInstance().removeAd(task.adType);
                                }
                                refreshTasks();
                                taskState = 0;
                            }
                        });
            } else {
                SdkLoaderAd.getInstance().addDownLoadTaskReward(0,
                        task.adType,
                        false,
                        task.pkgName,
                        true,
                        task.cAdData != null ? task.cAdData.getTitle() : task.appName)
                        .subscribe(new ResponseObserver<RewardMessage>(null) {
                            @Override
                            public void onSuccess(RewardMessage data) {
                                handleReward(data);
                            }

                            public void handleReward(RewardMessage data) {
                                SdkHit.appClickDownLoadTask("高额下载页", "唤起奖励发放", 1, task.adType);
                                DialogHelper.showRewardDialog(ApkTaskActivity.this, data.gold, rewardName);
                                if (task.cAdData != null) {
                                    AdDownLoadTaskData.getInstance().removeAd(task.adType);
                                }
                                refreshTasks();
                                taskState = 0;
                            }
                        });
            }
        }
    }

    /**
     * Empties the list and notifies the adapter at once. It creates the adapter only on the first
     * call, then loads wake-up tasks asynchronously, so the list stays empty until that callback
     * appends to it.
     */
    private void refreshTasks() {
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        taskList.clear();
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(taskList);
            recyclerView.setAdapter(taskAdapter);
        } else {
            //刷新
            taskAdapter.notifyDataSetChanged();
        }
        loadWakeUpTasks();
    }

    /***
     * 获取签到任务
     */
    private void loadWakeUpTasks() {
        SdkLoaderAd.getInstance().getDownLoadWakeUp()
                .subscribe(new ResponseObserver<DownLoadWakeUpTask>(null) {
                    @Override
                    public void onSuccess(DownLoadWakeUpTask task) {
                        handleWakeUpTasks(task);
                    }

                    // The loop stops at the first entry dated neither today nor tomorrow. For
                    // example, dates [today, today, tomorrow, other] give todayCount 2, add three
                    // tasks and stop at index 3. A today entry that comes after a tomorrow entry
                    // would set todayCount to its index + 1.
                    public void handleWakeUpTasks(DownLoadWakeUpTask wakeUpTask) {
                        todayCount = 0;
                        if (CollectionUtils.isNotEmpty(wakeUpTask.result)) {
                            List<DownLoadTask> wakeUpTasks = new ArrayList<>();
                            for (int i = 0; i < wakeUpTask.result.size(); i++) {
                                if (StringUtils.isSameDate(wakeUpTask.result.get(i).date, todayDate)) {
                                    todayCount = i + 1;
                                    wakeUpTasks.add(wakeUpTask.result.get(i));
                                } else if (StringUtils.isSameDate(wakeUpTask.result.get(i).date, tomorrowDate)) {
                                    wakeUpTasks.add(wakeUpTask.result.get(i));
                                } else {
                                    break;
                                }
                            }
                            // Shares in AdDownLoadTaskData whether any task is due today.
                            AdDownLoadTaskData.getInstance().setHasWakeUpTask(todayCount > 0);
                            taskList.addAll(wakeUpTasks);
                            taskAdapter.notifyDataSetChanged();
                            SdkHit.appPageView("签到任务");
                        }
                        // The empty placeholder is shown here but never hidden again in this
                        // class.
                        if (CollectionUtils.isEmpty(taskList)) {
                            findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable it) {
                        if (CollectionUtils.isEmpty(taskList)) {
                            findViewById(R.id.tv_no_task).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the package receiver and clears the in-task flag, pairing with
        // registerReceivers and initViews.
        unregisterReceiver();
        MemoryStore.getInstance().putValue("inDownLoadTask", false);
    }

    /**
     * nextInt(5) returns 0 to 4, so each case maps to one of five placeholder images and the
     * default branch never runs.
     */
    private int randomIconRes() {
        int num = new Random().nextInt(5);
        switch (num) {
            case 0:
                return R.mipmap.sdk_bg_app_no_icon_1;
            case 1:
                return R.mipmap.sdk_bg_app_no_icon_2;
            case 2:
                return R.mipmap.sdk_bg_app_no_icon_3;
            case 3:
                return R.mipmap.sdk_bg_app_no_icon_4;
            case 4:
                return R.mipmap.sdk_bg_app_no_icon_5;
            default:
                return R.mipmap.sdk_bg_app_no_icon_5;
        }

    }

    /**
     * Binds the shared task list as two sections split at todayCount: today's tasks first, then
     * tomorrow's. Each row shows the installed app's icon, or a text icon when the app is missing.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

        private List<DownLoadTask> tasks;

        public TaskAdapter(List<DownLoadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_ad_download_task, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, final int position) {
            // Recycling is turned off, here and in the holder constructor, so each holder keeps
            // the visibility and margins set on it.
            holder.setIsRecyclable(false);

            // Headers show at position 0 and at the first tomorrow row; bottom backgrounds show at
            // the last today row and the last row. For example, with todayCount 2 and four tasks,
            // headers are at 0 and 2, and bottoms at 1 and 3.
            if (position == 0 || position == todayCount) {
                Ui.show(holder.titleTop, holder.descTop, holder.lineTop);
            } else {
                Ui.hide(holder.titleTop, holder.descTop, holder.lineTop);
            }
            if (position == tasks.size() - 1 || position == (todayCount - 1)) {
                Ui.show(holder.bgBlueBottom);
            } else {
                Ui.hide(holder.bgBlueBottom);
            }
            // Only the first row's connector line gets a 100 dp top margin; all others are reset
            // to 0 because holders are never reused.
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.lineTop.getLayoutParams()).topMargin = Ui.dpToPx(100);
                holder.lineTop.requestLayout();
            } else {
                ((RelativeLayout.LayoutParams) holder.lineTop.getLayoutParams()).topMargin = 0;
                holder.lineTop.requestLayout();
            }
            final DownLoadTask task = tasks.get(position);

            // When todayCount is 0, both checks match position 0, and the tomorrow text wins
            // because it is set second.
            if (position == 0) {
                holder.titleTop.setText("今日试玩");
                holder.descTop.setText("试玩" + task.time + "秒即可领取奖励");
            }
            if (position == todayCount) {
                holder.titleTop.setText("明日试玩");
                holder.descTop.setText("试玩" + task.time + "秒即可领取奖励");
            }
            holder.iconText.setText("");
            RequestOptions requestOptions = new RequestOptions().transform(new RoundCornerTransform(12));
            // An icon that can be resolved means the app is installed, so the system label is used
            // as well. Otherwise the task's title and its first character stand in for them.
            Drawable drawable = ActivityTracker.getAppIcon(AdSdkManager.getInstance().getContext(), task.getPackageName());
            if (drawable != null) {
                Glide.with(ApkTaskActivity.this).load(drawable).apply(requestOptions).into(holder.icon);
                holder.title.setText(ActivityTracker.getAppLabel(AdSdkManager.getInstance().getContext(), task.getPackageName()));
                Ui.hide(holder.iconText);
            } else {
                if (task.getTitle() != null) {
                    holder.title.setText(task.getTitle());
                    // The first character of the title is used as a text icon; an empty title
                    // leaves the icon text blank.
                    if (!task.getTitle().isEmpty()) {
                        holder.iconText.setText(String.valueOf(task.getTitle().charAt(0)));
                    }
                }
                holder.icon.setImageResource(randomIconRes());
                Ui.show(holder.iconText);
            }

            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskIndex = position;
                    targetPackage = task.pkgName;
                    // Clicks act only on rows whose getTaskState() is 2 and whose state is 1;
                    // other rows ignore taps.
                    if (task.getTaskState() == 2 && task.state == 1) {
                        // A row whose app is no longer installed is dropped locally and on the
                        // server. todayCount is decremented, which assumes the row lay in the
                        // today section, and a notice is shown instead of starting a play.
                        if (!PackageHelper.isPackageInstalled(task.pkgName)) {
                            todayCount--;
                            tasks.remove(taskIndex);
                            taskAdapter.notifyDataSetChanged();
                            //删除存留通知
                            SdkLoaderAd.getInstance().removeDownLoadWakeUp(task.pkgName).subscribe(new ResponseObserver<BaseResponse>(null) {
                                @Override
                                public void onSuccess(BaseResponse data) {
                                    handleResponse(data);
                                }

                                @Override
                                public void onFailure(Throwable it) {
                                    super.onFailure(it);
                                }

                                public void handleResponse(BaseResponse response) {
                                }
                            });

                            new TaskStateDialog(ApkTaskActivity.this, "使用提示", null, "你已卸载该应用，无法完成此任务", 0, "知道了", new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            }, new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                            return;
                        }

                        SdkHit.appClickDownLoadTask("高额下载页", "签到任务_" + targetPackage + "_" + (task.appName != null ? task.appName : task.title), 3, task.adType);
                        SdkHit.appPageView("签到任务提示弹窗");
                        // Confirming the prompt launches the app. If the launch fails, the row is
                        // removed as in the uninstalled case, and no play starts.
                        new TaskStateDialog(ApkTaskActivity.this, "使用提示", null, "试玩" + task.time + "秒即可获得奖励", 0, "知道了", new ActionCallback() {
                            @Override
                            public void onAction() {

                                SdkHit.appClick("签到任务提示弹窗", "签到任务提示弹窗");
                                if (!PackageHelper.launchApp(task.pkgName)) {
                                    ToastUtils2.show("未找到指定应用");
                                    todayCount--;
                                    tasks.remove(taskIndex);

                                    taskAdapter.notifyDataSetChanged();
                                    //删除存留通知
                                    SdkLoaderAd.getInstance().removeDownLoadWakeUp(task.pkgName).subscribe(new ResponseObserver<BaseResponse>(null) {
                                        @Override
                                        public void onSuccess(BaseResponse data) {
                                            handleResponse(data);
                                        }

                                        @Override
                                        public void onFailure(Throwable it) {
                                            super.onFailure(it);
                                        }

                                        public void handleResponse(BaseResponse response) {
                                        }
                                    });
                                    return;
                                }
                                SdkHit.appClickDownLoadTask("高额下载页", "open", 2, task.adType);
                                // A successful launch sets state 4 and the task's own duration.
                                // When the user returns, checkRunnable decides between the reward
                                // and the retry dialog.
                                taskState = 4;
                                playTime = task.time;
                                startPlayTimer(playTime);

                            }
                        }, new ActionCallback() {
                            @Override
                            public void onAction() {

                                SdkHit.appClick("签到任务提示弹窗", "close");
                            }
                        }).show();
                    }
                }
            };

            Ui.hide(holder.states);
            // MessageFormat formats the number with the default locale, so 1500 may show as 1,500
            // followed by rewardName.
            holder.gold.setText(MessageFormat.format("{0}" + rewardName, task.gold));
            holder.times.setText("试玩" + task.time + "秒领取奖励");

            // A task whose state is not 1 gets a grey button labelled "未到时间", which replaces the
            // gold text set above.
            if (task.state != 1) {
                holder.gold.setBackgroundResource(R.drawable.bg_button_c7c7c7);
                holder.gold.setText("未到时间");
            } else {
                holder.gold.setBackgroundResource(R.drawable.bg_button_4777e1_to_355db6);
            }
            // The whole row carries the listener, and the listener's own checks filter out
            // inactive tasks.
            holder.itemView.setOnClickListener(listener);

            //调整位置
            if (holder.states.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.states.getLayoutParams();
                if (StringUtils.isNotBlank(holder.title.getText().toString()) && holder.title.getText().toString().length() > 5) {
                    layoutParams.leftMargin = Ui.dpToPx(-3);
                } else {
                    layoutParams.leftMargin = Ui.dpToPx(6);
                }
                holder.states.requestLayout();
            }

            // The progress bar is always hidden for these rows.
            holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        /**
         * Looks up every child view once. The holder is also marked non-recyclable.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout parent;
            private FrameLayout container;
            private TextView titleTop;
            private TextView descTop;
            private TextView title;
            private TextView states;
            private TextView times;
            private ImageView icon;
            private ImageView bgBlue;
            private TextView gold;
            private View lineTop;
            private LinearLayout bgBlueBottom;
            private TextView iconText;
            private ProgressBar progressBar;

            public TaskViewHolder(View itemView) {
                super(itemView);
                titleTop = itemView.findViewById(R.id.tv_title_top_dl_task);
                descTop = itemView.findViewById(R.id.tv_title_top_des_task);
                title = itemView.findViewById(R.id.tv_title_dl_task);
                states = itemView.findViewById(R.id.tv_states_dl_task);
                times = itemView.findViewById(R.id.tv_times_dl_task);
                icon = itemView.findViewById(R.id.iv_icon_dl_task);
                bgBlue = itemView.findViewById(R.id.iv_bg_blue);
                bgBlueBottom = itemView.findViewById(R.id.iv_bg_blue_bottom);
                lineTop = itemView.findViewById(R.id.view_line_top);
                gold = itemView.findViewById(R.id.tv_gold_dl_task);
                parent = itemView.findViewById(R.id.rl_parent_dl_task);
                container = itemView.findViewById(R.id.container_dl_task);
                iconText = itemView.findViewById(R.id.tv_icon_dl_task);
                progressBar = itemView.findViewById(R.id.pb_dl_task);
                setIsRecyclable(false);
            }
        }
    }

    /**
     * Registers at most once per activity. The "package" data scheme is needed for the
     * package-added and package-replaced broadcasts to match, because their data is a package URI.
     */
    public void registerReceivers() {
        if (null == appReceiver) {
            appReceiver = new ReceiverApps();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            registerReceiver(appReceiver, filter);
        }
    }

    /**
     * Pairs with registerReceivers and is called from onDestroy; appReceiver itself is not cleared
     * here.
     */
    public void unregisterReceiver() {
        if (null != appReceiver) {
            unregisterReceiver(appReceiver);
        }
    }

    /**
     * Registered with ReceiverApps when a retry starts an install. It reports playTime as the
     * interval and targetPackage as the package. Its downloadedCall sets rewardReady, which lets
     * the next checkRunnable grant the reward.
     */
    AppInstallListener appInstallListener = new AppInstallListener() {
        @Override
        public void onInstalled() {
        }

        @Override
        public int interval() {
            return playTime;
        }

        @Override
        public boolean hasAward() {
            return true;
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
        public ActionCallback downloadedCall() {
            return new ActionCallback() {
                @Override
                public void onAction() {
                    rewardReady = true;
                }
            };
        }

        @Override
        public String packageName() {
            SdkLogger.debug("##==  packageName：" + targetPackage);
            return targetPackage;
        }

        @Override
        public void setPackageName(String pkgName) {
            SdkLogger.debug("##==  setPackageName：");
        }
    };


    /**
     * 申请 检查权限
     */
    private boolean checkUsageAccess() {
        if (UsageAccessHelper.shouldShowUsageGuide()) {
            SdkHit.appPageView("权限开启弹窗");
            new UsageStatsDialog(this, new ActionCallback() {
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
