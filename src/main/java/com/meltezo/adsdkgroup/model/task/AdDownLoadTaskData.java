/*
 * Keeps one process-wide list of download tasks for the UI, filled from two sources: apk files
 * found in two ad download folders, and download ads handed in at runtime through tryAddAdData.
 * initConfig fetches the task config and a wake-up task list. When the config arrives it resets
 * the daily counters on a new date and calls refreshData. refreshData rescans the folders, puts
 * the runtime ad task with the most time left first, and starts a CountDownTimer whose finish
 * calls refreshData again. adMap, adApkInfos and downLoadTask are shared by every method, so
 * getData, remove and the dialog paths all see the same list.
 */
package com.meltezo.adsdkgroup.model.task;

import android.app.Activity;
import android.os.CountDownTimer;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.FileUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.TimeUtils;
import com.meltezo.adsdkgroup.view.ApkTaskDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdDownLoadTaskData {
    public String TT_DOWNLOAD_PATH;
    public String GDT_DOWNLOAD_PATH;

    // 单例对象
    private static AdDownLoadTaskData mInstance;
    /**
     * Milliseconds between refreshes, replaced by config.checkpoint minutes once a config loads;
     * for example, a checkpoint of 3 gives 3 * 60 * 1000 = 180000 ms.
     */
    private long updateTime = 5 * 60 * 1000L;// 更新时间,默认5分钟请求一次
    private CountDownTimer countDownTimer;

    /**
     * Runtime ad tasks keyed "tt" or "gdt"; a new task under the same key replaces the old one, so
     * it holds at most two entries.
     */
    private Map<String, DownLoadTask> adMap = new HashMap<>();

    private AdDownLoadTaskConfig config;

    /**
     * Created on the first call and reused after that; there is no locking.
     */
    public static AdDownLoadTaskData getInstance() {
        if (mInstance == null) {
            mInstance = new AdDownLoadTaskData();
        }
        return mInstance;
    }

    /**
     * The folder paths are set only when a context exists; otherwise they stay null and
     * addApkFiles skips both folders.
     */
    public void initConfig() {
        if (AdSdkManager.getInstance().getContext() != null) {
            TT_DOWNLOAD_PATH =
                    AdSdkManager.getInstance().getContext().getExternalFilesDir("") + File.separator + "Download";
            GDT_DOWNLOAD_PATH =
                    AdSdkManager.getInstance().getContext().getExternalCacheDir() + File.separator + "com_qq_e_download/apk";
        }
        SdkLoaderAd.getInstance().getDownLoadTaskConfig()
                .subscribe(new ResponseObserver<AdDownLoadTaskConfig>(null) {
                    @Override
                    public void onSuccess(AdDownLoadTaskConfig response) {
                        // Daily reset: when the stored date is not today, the handled-apk string
                        // and both per-type counters are cleared, so the downloadRemain limits in
                        // tryAddAdData count per day.
                        String daytime = PrefsHelper.getString("DOWNLOAD_TASK_DAY_TIME", new String[]{""});
                        String currentDate = TimeUtils.getCurrentDate();
                        if (!daytime.equals(currentDate)){
                            PrefsHelper.edit().putString("DOWNLOAD_TASK_APKS","").apply();
                            PrefsHelper.edit().putString("DOWNLOAD_TASK_DAY_TIME",TimeUtils.getCurrentDate()).apply();
                            PrefsHelper.edit().putInt("AD_DOWNLOAD_TASK_COUNT_TT",0).apply();
                            PrefsHelper.edit().putInt("AD_DOWNLOAD_TASK_COUNT_GDT",0).apply();
                        }
                        config = response;
                        // Without adTypeConfig the timer never starts, and getData keeps calling
                        // initConfig.
                        if (config.adTypeConfig == null) {
                            return;
                        }
                        updateTime = config.checkpoint * 60 * 1000;
                        refreshData(false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
        SdkLoaderAd.getInstance().getDownLoadWakeUp()
                .subscribe(new ResponseObserver<DownLoadWakeUpTask>(null) {
                    @Override
                    public void onSuccess(DownLoadWakeUpTask response) {
                        // True only if at least one returned task has state 1; hasTask reports it
                        // even when the list is empty.
                        hasWakeUpTask = false;
                        if (CollectionUtils.isNotEmpty(response.result)) {
                            for (DownLoadTask task : response.result) {
                                if (task.state == 1) {
                                    hasWakeUpTask = true;
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The task that showDialog opens, set by addApkFiles and by tryAddAdData; showDialog reads its
     * package name, so it must be set first.
     */
    private DownLoadTask downLoadTask;
    private boolean isTryShowDialog;
    private List<DownLoadTask> adApkInfos;
    private List<String> addPkgs;
    private List<String> appList;
    private String downloadApkStr;
    private boolean hasWakeUpTask;

    /**
     * Until a config with adTypeConfig is loaded, this asks for it again and returns a fresh empty
     * list. Otherwise it shuffles the shared list in place and writes each index into pos, so
     * positions given to remove must come from the latest call.
     */
    public List<DownLoadTask> getData() {
        if (config == null || config.adTypeConfig == null) {
            initConfig();
            return new ArrayList<>();
        }
        if (adApkInfos == null) {
            adApkInfos = new ArrayList<>();
        }
        if (countDownTimer == null) {
            startTimer();
        }
        Collections.shuffle(adApkInfos);
        for (int i = 0; i < adApkInfos.size(); i++){
            adApkInfos.get(i).pos = i;
        }
        return adApkInfos;
    }

    public void refreshData(boolean isRefresh) {
        // While the "inDownLoadTask" flag is on, a timed refresh only restarts the timer and
        // leaves the list alone; refreshData(true) rebuilds it anyway.
        if (MemoryStore.getInstance().getFlag("inDownLoadTask") && !isRefresh) {
            startTimer();
            return;
        }
        isTryShowDialog = false;
        appList = PackageHelper.getInstalledPackageNames();
        if (adApkInfos == null) {
            adApkInfos = new ArrayList<>();
        } else {
            adApkInfos.clear();
        }
        if (addPkgs == null) {
            addPkgs = new ArrayList<>();
        } else {
            addPkgs.clear();
        }
        downloadApkStr = PrefsHelper.getString("DOWNLOAD_TASK_APKS", new String[]{""});
        if (config == null || config.adTypeConfig == null) {
            return;
        }
        // time is shared by both addApkFiles calls, so a GDT file is picked only if it is newer
        // than the TT file chosen just before.
        time = 0;
        // Folder tasks use adType 2 for TT and 1 for GDT, unlike the 1002 and 1011 codes used for
        // runtime ads.
        addApkFiles(TT_DOWNLOAD_PATH, config.adTypeConfig.ad_tt,
                2);
        addApkFiles(GDT_DOWNLOAD_PATH, config.adTypeConfig.ad_gdt,
                1);


        // 找出剩余有效时间最长的广告任务，放到列表首位
        long max = 0;
        String key = "";
        for (Map.Entry<String, DownLoadTask> entry : adMap.entrySet()) {
            // Example: with a timeout of 600 s and a task created 200 s ago, 600000 - 200000
            // leaves 400000 ms. Entries with nothing left are skipped, and if none remain the key
            // stays empty and nothing is prepended.
            long timeout = entry.getValue().config.timeout * 1000;
            long apkCreateTime = System.currentTimeMillis() - entry.getValue().getCreateTime();
            long remindTime = timeout - apkCreateTime;
            if (remindTime > 0 && remindTime > max) {
                max = remindTime;
                key = entry.getValue().adTag;
            }
        }
        if (StringUtils.isNotEmpty(key)) {
            // The list was cleared above, so a runtime task that is still valid is put back first
            // on every refresh, with its state reset to 0.
            adMap.get(key).taskState = 0;
            adApkInfos.add(0, adMap.get(key));
        }
        // startTimer does nothing while a timer already exists.
        startTimer();
        // The dialog chosen inside addApkFiles is shown only after the list is fully rebuilt.
        if (isTryShowDialog) {
            isTryShowDialog = false;
            showDialog();
        }
    }

    /**
     * Only download ads of type 1002 (key "tt") or 1011 (key "gdt") are accepted; other types
     * leave adConfig null and return false. An ad is rejected when today's count has reached
     * downloadRemain (for example, count 3 with downloadRemain 3) or when a task under the same
     * key is still within its timeout. The counter is raised before the task is built.
     */
    public boolean tryAddAdData(CAdData data) {
        if (!data.isDownloadApp()) {
            return false;
        }
        if (config != null && config.adTypeConfig != null) {
            AdDownLoadTaskConfig.Config adConfig = null;
            String key = "";
            int adType = 0;
            if (data.getAdType() == 1002) {
                int count = PrefsHelper.getInt("AD_DOWNLOAD_TASK_COUNT_TT", new int[]{0});
                adConfig = config.adTypeConfig.ad_tt;
                if (adConfig == null || count >= adConfig.downloadRemain) {
                    return false;
                }
                if (adMap.containsKey("tt")) {
                    if (System.currentTimeMillis() - adMap.get("tt").createTime < adConfig.timeout * 1000) {
                        return false;
                    }
                }
                key = "tt";
                adType = 1002;
                count = count + 1;
                PrefsHelper.edit().putInt("AD_DOWNLOAD_TASK_COUNT_TT", count).apply();
            } else if (data.getAdType() == 1011) {
                int count = PrefsHelper.getInt("AD_DOWNLOAD_TASK_COUNT_GDT", new int[]{0});
                adConfig = config.adTypeConfig.ad_gdt;
                if (adConfig == null || count >= adConfig.downloadRemain) {
                    return false;
                }
                if (adMap.containsKey("gdt")) {
                    if (System.currentTimeMillis() - adMap.get("gdt").createTime < adConfig.timeout * 1000) {
                        return false;
                    }
                }
                key = "gdt";
                adType = 1011;
                count = count + 1;
                PrefsHelper.edit().putInt("AD_DOWNLOAD_TASK_COUNT_GDT", count).apply();
            }
            if (adConfig == null) {
                return false;
            }
            DownLoadTask task = new DownLoadTask();
            task.setCreateTime(System.currentTimeMillis());
            task.setTaskState(0);
            task.state = 0;
            task.config = adConfig;
            task.cAdData = data;
            task.adType = adType;
            task.adTag = key;
            adMap.put(key,task);
            SdkLogger.debug("新增广告："+task.adTag+",title:"+task.cAdData.getTitle());
            // nextInt(100) gives 0 to 99, so a probability of 30 shows the dialog on 31 of 100
            // draws, and 100 or more always shows it.
            if (adConfig.windowShowProbability >= new Random().nextInt(100)) {
                downLoadTask = task;
                showDialog();
            }
            // If the head is already a runtime ad (it has CAdData), the new task replaces it, so
            // only one runtime ad sits at the front; otherwise it goes ahead of the folder tasks.
            if (CollectionUtils.isNotEmpty(adApkInfos) && adApkInfos.get(0).getCAdData() != null){
                adApkInfos.remove(0);
                adApkInfos.add(0,task);
            }else {
                adApkInfos.add(0,task);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Last-modified time of the newest apk accepted during the current refresh.
     */
    private long time = 0;

    /**
     * Picks at most one apk per folder: the newest one whose package is readable, not installed,
     * not already added, modified within the timeout, not in the handled-apk string, and closed
     * fewer than two times. addTimes lives on the config object, so it builds up across refreshes
     * until a new config replaces it, and once it reaches downloadRemain no more are added.
     */
    private void addApkFiles(String path, AdDownLoadTaskConfig.Config config, int adType) {
        if (config == null || path == null) {
            return;
        }
        File[] list = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getAbsolutePath().endsWith(".apk");
            }
        });
        // A single object is reused; each newer match overwrites its fields, and config stays null
        // when nothing matched, which the check after the loop relies on.
        DownLoadTask taskApkInfo = new DownLoadTask();
        if (CollectionUtils.isNotEmpty(list)) {
            for (File file : list) {
                if (config.addTimes >= config.downloadRemain) {
                    return;
                }
                String pkgName = PackageHelper.getArchivePackageName(file.getAbsolutePath());
                if (StringUtils.isNotEmpty(pkgName)) {
                    if (CollectionUtils.isNotEmpty(appList) && appList.contains(pkgName)) {
                        continue;
                    }
                    if (addPkgs.contains(pkgName)) {
                        continue;
                    }
                    // The handled-apk test is a substring search in the stored string.
                    if (config != null && config.timeout * 1000 > System.currentTimeMillis() - file.lastModified() && !downloadApkStr.contains(pkgName)) {
                        if (file.lastModified() > time) {
                            int closeApkCount = PrefsHelper.getInt("APK_TASK_CLOSE_COUNT" + pkgName, new int[0]);
                            if (closeApkCount >= 2) {
                                continue;
                            }
                            time = file.lastModified();
                            taskApkInfo.setPath(file.getAbsolutePath());
                            taskApkInfo.setPackageName(pkgName);
                            taskApkInfo.setCreateTime(file.lastModified());
                            taskApkInfo.setTaskState(5);
                            taskApkInfo.adType = adType;
                            taskApkInfo.config = config;
                        }
                    }
                }
            }
        }
        if (taskApkInfo.config != null) {
            // The dialog is not shown here; the flag lets refreshData show it once after both
            // folders are scanned.
            if (config.windowShowProbability >= new Random().nextInt(100)) {
                isTryShowDialog = true;
            }
            downLoadTask = taskApkInfo;
            config.addTimes = config.addTimes + 1;
            addPkgs.add(taskApkInfo.getPackageName());
            adApkInfos.add(taskApkInfo);
        }
    }

    /**
     * The position is not used; the first adMap entry still within its timeout is put back at the
     * head, and HashMap order decides whether that is tt or gdt.
     */
    public void removeAd(int position) {
        if (adMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, DownLoadTask> entry : adMap.entrySet()) {
            if (System.currentTimeMillis() - entry.getValue().getCreateTime() < entry.getValue().config.timeout * 1000){
                adApkInfos.add(0,entry.getValue());
                return;
            }
        }
    }

    public void startTimer() {
        if (countDownTimer == null) {
            // Runs for updateTime with ticks every half of it; only onFinish does work.
            countDownTimer = new CountDownTimer(updateTime, updateTime / 2) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The timer is released before refreshing so that the startTimer call inside
                    // refreshData can create a new one; a leftover timer would block the restart
                    // and end the cycle.
                    releaseCountDownTimer();
                    refreshData(false);
                }
            }.start();
        }
    }

    private void releaseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showDialog() {
        Activity topActivity = ActivityTracker.getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        if (MemoryStore.getInstance().getFlag("inDownLoadTask")) {
            return;
        }
        // Packages closed twice or more are never shown again.
        int count = PrefsHelper.getInt("APK_TASK_CLOSE_COUNT" + downLoadTask.getPackageName(), new int[0]);
        if (count >= 2) {
            return;
        }
        new ApkTaskDialog(topActivity, downLoadTask).show();
    }

    public AdDownLoadTaskConfig getConfig() {
        return config;
    }

    public boolean hasTask() {
        return CollectionUtils.isNotEmpty(adApkInfos) || hasWakeUpTask;
    }

    /**
     * Adds the config gold for tasks with a config and the task's own gold otherwise; adApkInfos
     * must already exist.
     */
    public int getAllReward() {
        int allGold = 0;
        for (DownLoadTask task : adApkInfos) {
            if (task.config != null) {
                allGold += task.config.gold;
            } else {
                allGold += task.gold;
            }
        }
        return allGold;
    }

    /**
     * Removing a runtime ad also drops its adMap entry, so tryAddAdData can accept a new one of
     * the same type at once.
     */
    public void remove(int position) {
        if (!CollectionUtils.isNotEmpty(adApkInfos)) {
            return;
        }
        if (adApkInfos.size() <= position) {
            return;
        }
        if (StringUtils.isNotEmpty(adApkInfos.get(position).adTag)){
            adMap.remove(adApkInfos.get(position).adTag);
        }
        adApkInfos.remove(position);

    }

    /**
     * Only folder tasks (state 5) match. The first match is removed and its apk deleted, and the
     * loop stops at once after changing the list it iterates.
     */
    public void removeApkTaskByPkgName(String pkgName) {
        if (StringUtils.isEmpty(pkgName)) {
            return;
        }

        for (DownLoadTask task : adApkInfos) {
            if (task.taskState == 5) {
                if (StringUtils.equalsCharSequence(task.pkgName, pkgName)) {
                    adApkInfos.remove(task);
                    if (StringUtils.isNotEmpty(task.path)) {
                        FileUtils.delete(new File(task.path));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lets outside code override the value fetched in initConfig.
     */
    public void setHasWakeUpTask(boolean hasWakeUpTask) {
        this.hasWakeUpTask = hasWakeUpTask;
    }

    public boolean isHasWakeUpTask() {
        return hasWakeUpTask;
    }
}
