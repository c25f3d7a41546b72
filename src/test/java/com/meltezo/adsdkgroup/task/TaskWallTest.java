package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.fragment.TaskWallFragment;
import com.meltezo.adsdkgroup.model.task.ReadTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;

/** The task wall as a host adds it: do a read task, claim it, open the red envelope its active value unlocks. */
public class TaskWallTest extends TaskTestBase {

    private FragmentActivity host;

    private View root() {
        return host.findViewById(android.R.id.content);
    }

    private TextView firstEnter() {
        RecyclerView list = root().findViewById(R.id.rv_task_wall);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : row.findViewById(R.id.tv_item_task_wall_enter);
    }

    private void waitForEnter(String text) {
        waitUntil(() -> firstEnter() != null && text.equals(firstEnter().getText().toString()));
    }

    private int tier1Image() {
        ImageView tier = root().findViewById(R.id.iv_task_wall_red_receive_1);
        return shadowOf(tier.getDrawable()).getCreatedFromResId();
    }

    /** Adds the wall and reads its first task until it can be claimed; gives the task's adId. */
    private int readTheFirstTask() {
        host = open(FragmentActivity.class, null).get();
        TaskWallFragment wall = new TaskWallFragment();
        Bundle args = new Bundle();
        args.putInt("posId", 5);
        args.putBoolean("isShowBack", true);
        wall.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();

        waitForEnter("去完成");
        assertEquals("10", ((TextView) root().findViewById(R.id.tv_task_wall_need_num_1)).getText().toString());
        assertEquals(R.mipmap.sdk_icon_task_wall_pack_gray1, tier1Image());

        firstEnter().performClick();
        confirmDialog();
        Intent read = shadowOf(host).getNextStartedActivity();
        assertEquals(ReadTaskActivity.class.getName(), read.getComponent().getClassName());
        open(ReadTaskActivity.class, read);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        waitForEnter("立即领取");
        return ((ReadTask) read.getSerializableExtra("data")).adId;
    }

    @Test
    public void readClaimAndOpenTheRedEnvelope() {
        readTheFirstTask();
        firstEnter().performClick();
        waitUntil(() -> tier1Image() == R.mipmap.sdk_icon_task_wall_pack_red1);
        int taskGold = server.gold();
        assertNotEquals(0, taskGold);
        confirmDialog(); // "continue": back to the list

        root().findViewById(R.id.iv_task_wall_red_receive_1).performClick();
        confirmDialog(); // withdraw the envelope
        waitUntil(() -> tier1Image() == R.mipmap.sdk_icon_task_wall_pack_gray1);
        assertEquals(taskGold + 30, server.gold());
    }

    @Test
    public void claimTheServerRefusesIsNotCongratulated() throws Exception {
        int adId = readTheFirstTask();
        new URL(server.baseUrl() + "task/wall/reward?adId=" + adId + "&gold=20&posId=5&lucky=false").openStream().close(); // claimed already
        firstEnter().performClick(); // the server answers code 1
        waitUntil(() -> firstEnter() != null && !"立即领取".equals(firstEnter().getText().toString())); // the list is reloaded
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse("success dialog for a refused claim", latest != null && latest.isShowing());
    }
}
