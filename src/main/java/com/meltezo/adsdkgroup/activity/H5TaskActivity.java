/*
 * Runs timed reading tasks inside the bridge browser. For the read task type, onInit loads the
 * given URL or a fallback business page. startReadTask arms a one-shot timer for the task's
 * readTime seconds. onResume is the checkpoint. If the timer finished, the reward request goes
 * out. If a timer is still running, a failure toast names the missed reward. Either way the timer
 * is cancelled and the page reloaded. A task therefore completes only when its timer ends before
 * the activity next resumes.
 */
package com.meltezo.adsdkgroup.activity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.helper.ApiUrls;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

import java.util.concurrent.TimeUnit;

public class H5TaskActivity extends BrowserBaseActivity {

    /**
     * Only taskType 1 loads a page in onInit. Other values, including the default 0, leave the
     * view empty unless the base class loaded a url.
     */
    public final static int TASK_TYPE_READ = 1;
    private int taskType;
    /**
     * Set when the timer completes. It is consumed and reset in onResume, so each finished timer
     * claims at most one reward.
     */
    private boolean taskCompleted;
    private ReadTask readTask;
    private Disposable readTimer;
    private String businessPage = "business.html";

    @Override
    protected void onInit() {
        super.onInit();
        taskType = getIntent().getIntExtra("taskType", 0);
        if (taskType == TASK_TYPE_READ) {
            url = getIntent().getStringExtra("url");
            if (StringUtils.isEmpty(url)) {
                // The fallback page is businessPage plus a posId query whose value depends on the
                // SDK debug flag.
                url = ApiUrls.businessUrl(businessPage + (AdSdkManager.getInstance().isDebugEnabled() ? "?posId=1000061" : "?posId=1000124"));
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a second resume cannot send the same claim
        // again.
        if (taskCompleted) {
            taskCompleted = false;
            requestReadTaskReward();
        } else if (readTimer != null) {
            ToastUtils2.show("任务完成失败，继续完成可获取" + readTask.rewardGold + readTask.creditName + "！");
        }
        // Cancelling happens after the checks, because the failure branch relies on readTimer
        // still being set.
        cancelReadTimer();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelReadTimer();
    }

    private void requestReadTaskReward() {
        // On success, the code records a "reward" hit, reloads the page, shows the reward dialog
        // and notifies any ReadTaskCallback stored in MemoryStore under "readTaskCall".
        SdkLoaderAd.getInstance().addReadTaskReward(readTask.adId, readTask.rewardGold, readTask.posId).subscribe(new ResponseObserver<BaseResponse>(null) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                SdkHit.readTaskHit("reward", "" + readTask.adId);
                webView.reload();
                DialogHelper.showRewardDialog(H5TaskActivity.this, readTask.rewardGold, readTask.creditName);
                ReadTaskCallback l = (ReadTaskCallback) MemoryStore.getInstance().getValue("readTaskCall");
                if (l != null) {
                    l.onReward(readTask.rewardGold);
                }
            }
        });
    }

    public void startReadTask(ReadTask task) {
        readTask = task;
        // Starting a task discards any running timer and any earlier unclaimed completion.
        cancelReadTimer();
        taskCompleted = false;
        // Observable.timer emits once after the delay and then completes. Only onComplete matters
        // here, and it marks the task done.
        Observable.timer(task.readTime, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Keeping the disposable lets onResume tell a running timer from no task, and lets
                // cancelReadTimer stop it.
                readTimer = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                taskCompleted = true;
            }

            public void onTick(Long tick) {
            }
        });
    }

    /**
     * Nulling after dispose keeps the rule that a null readTimer means no active timer.
     */
    private void cancelReadTimer() {
        if (readTimer != null) {
            readTimer.dispose();
            readTimer = null;
        }
    }
}
