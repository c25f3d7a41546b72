/*
 * Runs initialization through JobScheduler when InitializeService could not be started.
 * scheduleRetry registers a persisted periodic job under AppConfig.INIT_JOB_ID; when it runs,
 * onStartJob stores the parameters and hands initAndFinish to a background thread, which runs
 * warmUp, reports the job done and cancels the periodic job so no further runs follow. jobParams
 * is written in onStartJob and read on that worker thread.
 */
package com.wj.yyrs.component.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.android.base.helper.ThreadHelper;
import com.wj.yyrs.application.App;
import com.wj.yyrs.config.AppConfig;
import com.wj.yyrs.utils.ErrorReporter;

/**
 * 初始化事项：IntentService 启动失败时，通过 JobScheduler 计划执行初始化
 */
@SuppressLint("NewApi")
public class InitializeJobService extends JobService {

    private JobParameters jobParams;

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParams = params;
        //在后台线程执行初始化，完成后调用 jobFinished
        ThreadHelper.getInstance().execute(this::initAndFinish);
        // Returning true tells the scheduler the work goes on asynchronously, so the job holds
        // until jobFinished is called in initAndFinish.
        return true;
    }

    private void initAndFinish() {
        warmUp();
        // Passing false asks the scheduler not to reschedule this job; the periodic job is then cancelled.
        jobFinished(jobParams, false);
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(AppConfig.INIT_JOB_ID);
        }
    }

    /**
     * 在启动初始化服务异常时被调用，计划初始化任务
     */
    public static void scheduleRetry(Context context, Exception e) {
        JobScheduler scheduler = (JobScheduler) App.instance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job needs any network connection and is persisted so it stays scheduled across a
        // reboot.
        JobInfo info = new JobInfo.Builder(AppConfig.INIT_JOB_ID, new ComponentName(App.instance().getPackageName(), InitializeJobService.class.getName()))
                .setPeriodic(30 * 1000)
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        // The original exception is reported only when scheduling itself fails; if the scheduler
        // service is unavailable, nothing is reported.
        if (scheduler != null && scheduler.schedule(info) == JobScheduler.RESULT_FAILURE) {
            ErrorReporter.report(e);
        }
    }

    private void warmUp() {
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // If the system stops the job before jobFinished, it is not rescheduled by this callback.
        return false;//不重新调度该任务
    }
}
