/*
 * Starts initialization through an IntentService. start sends an intent carrying a fixed action,
 * and onHandleIntent runs initialize on the service's worker thread only for that action. If
 * startService throws, start falls back to InitializeJobService.scheduleRetry when
 * AppConfig.canScheduleJob allows it, and otherwise reports the exception.
 */
package com.wj.yyrs.component.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.wj.yyrs.config.AppConfig;
import com.wj.yyrs.utils.ErrorReporter;

/**
 * 初始化事项：默认由 IntentService 执行初始化
 */

public class InitializeService extends IntentService {

    public InitializeService() {
        // The name given here is used for the service's worker thread.
        super("InitializeService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        try {
            // This action string must stay equal to the one checked in onHandleIntent, or the
            // service starts but skips initialize.
            intent.setAction("com.ch.dragon.component.service.action.INIT");
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (AppConfig.canScheduleJob()) {//启动服务失败时改用计划任务执行初始化
                InitializeJobService.scheduleRetry(context, e);
            } else {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && "com.ch.dragon.component.service.action.INIT".equals(intent.getAction())) {
            initialize();
        }
    }

    private void initialize() {
    }
}
