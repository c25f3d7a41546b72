package com.meltezo.adsdkgroup.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.monitor.ActivityChecker;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class AppActivateService extends Service {

    private static AppInstallListener taskConfig;
    private Disposable monitorSubscription;
    private Disposable awardSubscription;
    private ActivityChecker topAppFinder;
    private AppInstallListener monitoredTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    public static void start(AppInstallListener task) {
        SdkLogger.debug("##== 启动检测服务");
        if (taskConfig != null) {
            taskConfig = null;
        }
        Intent intent = new Intent(AdSdkManager.getInstance().getContext(), AppActivateService.class);
        taskConfig = task;
        try {
            AdSdkManager.getInstance().getContext().startService(intent);
        } catch (Exception e) {
            SdkLogger.debug("##== 启动前台服务");
            e.printStackTrace();
            if (ServiceFlags.isOreoOrLater()) {
                startAsForeground(task);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void startAsForeground(AppInstallListener task) {
        if (taskConfig != null) {
            taskConfig = null;
        }
        Intent intent = new Intent(AdSdkManager.getInstance().getContext(), AppActivateService.class);
        taskConfig = task;
        AdSdkManager.getInstance().getContext().startForegroundService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLogger.debug("##== checking service onCreate");
        MemoryStore.getInstance().putValue("AppActivateService", this);
        if (taskConfig != null) {
            topAppFinder = CheckerProvider.create();
            SdkLogger.debug("##==  准备进入前台");
            try {
                showForegroundNotification();
                SdkLogger.debug("##==  已进入前台");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkLogger.debug("##==  package: " + taskConfig.packageName() + " interval: " + taskConfig.interval() + " channel: " + taskConfig.source() + " ============================");
            startTopAppMonitor();
        } else {
            stopSelf();
            SdkLogger.debug("##==  检测对象为空，关闭检测");
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkLogger.debug("##== checking service onStartCommand");
        if (taskConfig != null && monitoredTask != null && taskConfig != monitoredTask) {
            if (monitorSubscription != null) {
                monitorSubscription.dispose();
            }
            if (awardSubscription != null) {
                awardSubscription.dispose();
            }
            startTopAppMonitor();
        }
        return START_STICKY;
    }




    // 监听栈顶应用开启，匹配后开始奖励检测
    private void startTopAppMonitor() {
        monitoredTask = taskConfig;
        Observable.intervalRange(0
                , 21
                , 5, 3
                , TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        monitorSubscription = d;
                    }

                    @Override
                    public void onNext(Long o) {
                        String currentTopPackage = getTopPackage();
                        if (StringUtils.isNotEmpty(currentTopPackage)) {
                            //监测栈顶包名
                            if (StringUtils.equalsCharSequence(currentTopPackage, taskConfig.packageName())) {
                                SdkLogger.debug("##== 包名与栈顶包名匹配，加奖励任务开启 " + currentTopPackage);
                                startAwardCheck();
                                monitorSubscription.dispose();
                            } else if (StringUtils.equalsCharSequence(currentTopPackage, AdSdkManager.getInstance().getUserProperty().getVestPackge())) {
                                //栈顶为自家应用
                                startAwardCheck();
                                monitorSubscription.dispose();
                                SdkLogger.debug("##== 栈顶应用是自家应用开启加奖励任务" + currentTopPackage);
                            }else if(StringUtils.equalsCharSequence("get_no_package_name", taskConfig.packageName())){
                                startAwardCheck();
                                monitorSubscription.dispose();
                                SdkLogger.debug("##== 无包名，已安装点击打开，加奖励任务开启："+currentTopPackage);
                            }
                            else {
                                //未匹配到包名
                                SdkLogger.debug("##== 获取到栈顶包名不匹配，继续等待 需要匹配包名：" + taskConfig.packageName() + "  栈顶包名：" + currentTopPackage);
                            }
                        } else {
                            //获取不到栈顶应用，开启奖励检测
                            SdkLogger.debug("##== 获取不到栈顶应用，加奖励任务开启");
                            startAwardCheck();
                            monitorSubscription.dispose();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        SdkLogger.debug("##== something wrong happened checkOpen");
                        AppActivateService.this.stopSelf();

                    }

                    @Override
                    public void onComplete() {
                        SdkLogger.debug("##== 65秒没有匹配到需要检测得包名打开 取消任务 需要匹配包名：" + taskConfig.packageName() + "  栈顶包名：" + getTopPackage());
                        monitorSubscription.dispose();
                        AppActivateService.this.stopSelf();
                    }
                });
    }

    private void showForegroundNotification() {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "reward")
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, DownLoadTaskActivity.class), PendingIntent.FLAG_IMMUTABLE))
                    .setContentTitle("任务进行中")
                    .setContentText("正在检测奖励发放进度")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
            final Notification notification = builder.build();
            startForeground(110, notification);
        } catch (Exception e) {

        }
    }


    // 检查加奖励
    private void startAwardCheck() {
        Observable.intervalRange(0
                , taskConfig.interval()
                , 0, 1
                , TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        awardSubscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 每 10 秒确认一次用户仍在目标应用
                        if (aLong % 10 == 0 && aLong != 0) {
                            if (shouldGrantAward()) {
                            } else {
                                AppActivateService.this.stopSelf();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SdkLogger.debug("##== something wrong happened checkToAddAward");
                        AppActivateService.this.stopSelf();
                    }

                    // 开始加奖励
                    @Override
                    public void onComplete() {
                        boolean b = shouldGrantAward();
                        if (b) {
                            ActionCallback grantSuccess = taskConfig.downloadedCall();
                            if (grantSuccess != null) {
                                grantSuccess.onAction();
                                SdkLogger.debug("##== 匹配成功，调用加奖励接口回调 ");
                            } else {
                                SdkLogger.debug("##== 匹配成功，没有实现加奖励回调接口！！！");
                            }
                        } else {
                            SdkLogger.debug("##== 匹配失败。。。");
                        }
                        AppActivateService.this.stopSelf();
                    }
                });


    }


    //判断加奖励
    private boolean shouldGrantAward() {
        if (taskConfig == null) {
            return false;
        }
        String currentPackage = getTopPackage();
        boolean should = false;
        if (StringUtils.isNotEmpty(currentPackage)) {
            //监测栈顶包名
            if (StringUtils.equalsCharSequence(currentPackage, taskConfig.packageName())
                    || currentPackage.contains("packageinstaller")) {
                SdkLogger.debug("##== 包名与栈顶包名匹配，等待加奖励 " + currentPackage);
                should = true;
            } else {
                if (StringUtils.equalsCharSequence("get_no_package_name", taskConfig.packageName())) {
                    if (StringUtils.equalsCharSequence(currentPackage, AdSdkManager.getInstance().getUserProperty().getVestPackge())) {
                        SdkLogger.debug("##==  无包名，栈顶应用回到示例应用，时间不够不给加奖励" + currentPackage);
                        should = false;
                    } else {
                        SdkLogger.debug("##==  无包名，继续等待，目前栈顶包名：" + currentPackage);
                        should = true;
                    }
                } else {
                    SdkLogger.debug("##== 栈顶包名不匹配,用户离开需要匹配应用，包名：" + taskConfig.packageName() + "  栈顶包名：" + currentPackage);
                    should = false;
                    if (!StringUtils.equalsCharSequence(currentPackage, AdSdkManager.getInstance().getUserProperty().getVestPackge()))
                        ToastUtils2.showLong("任务过程中勿随意离开，请重新开始该任务");
                }
            }
        } else {
            should = false;
            SdkLogger.debug("##== 获取不到栈顶应用，等待加奖励");
        }
        return should;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        taskConfig = null;
        //停止计时
        if (monitorSubscription != null && !monitorSubscription.isDisposed()) {
            monitorSubscription.dispose();
            monitorSubscription = null;
        }
        if (awardSubscription != null && !awardSubscription.isDisposed()) {
            awardSubscription.dispose();
            awardSubscription = null;
        }
        SdkLogger.debug("##== checking service is stopping");
    }


    private String getTopPackage() {
        String topPackageName;
        if (Build.VERSION.SDK_INT >= 21) {
            topPackageName = getTopPackageFromUsage();
        } else {
            topPackageName = "";
            try {
                topPackageName = topAppFinder.getTopPackage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topPackageName;
    }

    public String getTopPackageFromUsage() {

        UsageStatsManager manager = (UsageStatsManager) AdSdkManager.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return "";
        }
        String topActivity = "";
        long ts = System.currentTimeMillis();
        List<UsageStats> queryUsageStats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 5 * 60 * 1000, ts);
        if (queryUsageStats != null) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : queryUsageStats) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (mySortedMap.size() != 0) {
                topActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                SdkLogger.debug("##== Top activity package name = " + topActivity);
            }
        }
        return topActivity;
    }


}
