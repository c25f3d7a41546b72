/*
 * Times a read task. start runs a timer of task.readTime seconds and waits for the next activity
 * resume anywhere in the application. On that resume the listener removes itself and stops the
 * timer. If the time has run out, the reward is claimed from the server and passed to the
 * ReadTaskCallback stored in MemoryStore under "readTaskCall"; otherwise a toast says the task was
 * not completed.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReadTaskTimer {
    private Activity activity;
    private ReadTask task;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Disposable timerDisposable;
    /**
     * Set by the timer's onComplete and cleared when the reward is claimed.
     */
    private boolean timeUp;
    /**
     * When true, grantReward makes no server request and reports a reward of 0.
     */
    private boolean skipRewardRequest;

    public ReadTaskTimer(Activity activity, ReadTask task) {
        this.activity = activity;
        this.task = task;
    }

    public void start() {
        // Every callback except onActivityResumed is empty, so the first resume of any activity in
        // the application decides the outcome.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The listener unregisters itself first, so each start handles only one resume.
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
                // Read before cancelTimer nulls the field; after that call, whether a timer had
                // been running could no longer be told.
                boolean timerStarted = timerDisposable != null;
                cancelTimer();
                // Example with readTime 10: coming back after 12 s finds timeUp true and claims
                // the reward. Coming back after 6 s disposes the timer and shows the failure toast
                // with the reward amount and credit name.
                if (timeUp) {
                    timeUp = false;
                    grantReward();
                } else if (timerStarted) {//阅读未达到时间
                    ToastUtils2.show("任务完成失败，继续完成可获取" + task.rewardGold + task.creditName + "！");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        timeUp = false;
        // Observable.timer emits once after readTime seconds, by default on RxJava's computation
        // scheduler, and then completes. Only onComplete is used.
        Observable.timer(task.readTime, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                timerDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                timeUp = true;
            }
        });

    }

    private void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    private void grantReward() {
        if (skipRewardRequest) {
            // With skipRewardRequest set, the callback receives 0 and no request is made.
            ReadTaskCallback callback = MemoryStore.getInstance().getValue("readTaskCall");
            if (callback != null) {
                callback.onReward(0);
            }
            return;
        }
        // Only onSuccess is overridden. On success a reward hit is sent, a toast is shown and the
        // callback receives rewardGold.
        SdkLoaderAd.getInstance().addReadTaskReward(task.adId, task.rewardGold, task.posId)
                .subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse rsp) {
                        SdkHit.readTaskHit("reward", "" + task.adId);
                        ToastUtils2.show("你已完成任务");
                        ReadTaskCallback callback = MemoryStore.getInstance().getValue("readTaskCall");
                        if (callback != null) {
                            callback.onReward(task.rewardGold);
                        }
                    }
                });
    }
}
