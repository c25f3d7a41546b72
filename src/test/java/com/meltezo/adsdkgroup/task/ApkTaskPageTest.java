package com.meltezo.adsdkgroup.task;

import static com.meltezo.adsdkgroup.task.DownLoadTaskTest.GAME;
import static com.meltezo.adsdkgroup.task.DownLoadTaskTest.installApp;
import static com.meltezo.adsdkgroup.task.DownLoadTaskTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.ApkTaskActivity;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The sign-in APK tasks ("高额奖励"): today's tasks, paid after their app was used for its time; a removed app's task goes. */
public class ApkTaskPageTest extends TaskTestBase {

    @Test
    public void signInTaskPaysAndUninstalledAppsTaskIsDropped() {
        server.addWakeUpTask(GAME, "游戏", 50, 3);
        server.addWakeUpTask("com.example.removed", "已卸载", 30, 3);
        installApp(GAME);
        waitUntil(() -> AdDownLoadTaskData.getInstance().getConfig() != null); // the page reads its reward name once
        AdSdkManager.getInstance().startApkTask(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ApkTaskActivity> page = open(ApkTaskActivity.class, intent);
        RecyclerView list = page.get().findViewById(R.id.rv_task_detail);
        waitUntil(() -> row(list, 1) != null);

        row(list, 1).performClick(); // the removed app
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/task/wakeup/remove?pkg=com.example.removed")));
        confirmDialog();
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        assertEquals("50金币", ((TextView) row(list, 0).findViewById(R.id.tv_gold_dl_task)).getText().toString());
        confirmDialog();
        assertEquals(GAME, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> server.gold() == 50);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }
}
