package com.meltezo.adsdkgroup.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.meltezo.adsdkgroup.AdSdkTestBase;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The task tests' pages: opened through here, and closed after each test, so none stays the top activity for later tests. */
public abstract class TaskTestBase extends AdSdkTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void clearTaskState() {
        MemoryStore.getInstance().putValue("dialogTime", 0L); // read-task dialogs within 2 s are dropped
        MemoryStore.getInstance().putValue("inDownLoadTask", false);
    }

    /** Presses the latest dialog's positive button. */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The task list is kept per process: each test starts with none (an ad task stays listed for its timeout). */
    @After
    public void dropTaskList() throws Exception {
        Field instance = AdDownLoadTaskData.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closePages() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or past that state
            }
        }
    }
}
