package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The download-task page ("安装奖励"): a sign-in task from the server pays once its app has been used for its time. */
public class DownLoadTaskTest extends TaskTestBase {

    static final String GAME = "com.example.game";

    /** Installs a launchable app in the device's package manager. */
    static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_INFO);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void signInTaskPaysAfterItsPlayTime() {
        server.addWakeUpTask(GAME, "游戏", 50, 3);
        installApp(GAME);
        waitUntil(() -> AdDownLoadTaskData.getInstance().getConfig() != null); // loaded at setUserProperty

        ActivityController<DownLoadTaskActivity> page = open(DownLoadTaskActivity.class, null);
        RecyclerView list = page.get().findViewById(R.id.rv_task_detail);
        waitUntil(() -> row(list, 0) != null);
        assertEquals("50金币", ((TextView) row(list, 0).findViewById(R.id.tv_gold_dl_task)).getText().toString());

        row(list, 0).performClick();
        confirmDialog();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GAME, launched.getComponent().getPackageName());

        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // playing the game
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> server.gold() == 50);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    @Test
    public void signInTaskLeftTooEarlyAsksToPlayAgain() {
        server.addWakeUpTask(GAME, "游戏", 50, 3);
        installApp(GAME);
        waitUntil(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        ActivityController<DownLoadTaskActivity> page = open(DownLoadTaskActivity.class, null);
        RecyclerView list = page.get().findViewById(R.id.rv_task_detail);
        waitUntil(() -> row(list, 0) != null);
        row(list, 0).performClick();
        confirmDialog();

        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("重新试玩", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, server.gold());
    }
}
