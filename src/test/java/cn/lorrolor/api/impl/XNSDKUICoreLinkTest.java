package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.imcloud.imfsm.NAPPTaskData;
import cn.lorrolor.network.message.IMMessageRouter;
import cn.lorrolor.network.scheduleTask.KeepaliveTask;
import cn.lorrolor.network.scheduleTask.ReConnectTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keepalive, reconnect after a dropped link, and the background/foreground state machine. */
@RunWith(RobolectricTestRunner.class)
public class XNSDKUICoreLinkTest extends ChatSdkTestBase {

    @Test
    public void keepaliveRunsAndADroppedMqttLinkFallsBackToHttpAndComesBack() throws Exception {
        long keepalive = KeepaliveTask.INTERVAL;
        long retry = ReConnectTask.INTERVAL;
        KeepaliveTask.INTERVAL = 1000;
        ReConnectTask.INTERVAL = 1000;
        try {
            startServer();
            initAndLogin("k1");
            assertTrue(awaitImUp());
            assertTrue(await(() -> count("keepalive mqtt") >= 1, 15000));
            server.dropMqttConnections();
            assertTrue(await(() -> count("handshake http") >= 1, 15000));
            assertTrue(await(() -> count("handshake mqtt") >= 2, 40000));
            // the restored link carries the agent's messages again
            List<String> received = new CopyOnWriteArrayList<>();
            sdk.setOnReceiveNMsgListener((templateId, msgId, msg, time) -> received.add(msg));
            server.agentReply(site, imUser("k1"), "after reconnect");
            assertTrue(await(() -> received.contains("after reconnect"), 15000));
        } finally {
            KeepaliveTask.INTERVAL = keepalive;
            ReConnectTask.INTERVAL = retry;
        }
    }

    @Test
    public void aVisitorSignedOffByTheServerIsTold() throws Exception {
        startServer();
        initAndLogin("o1");
        assertTrue(awaitImUp());
        boolean[] offline = {false};
        sdk.setOnClientOfflineListener(() -> offline[0] = true);
        server.kickOffline(site, imUser("o1"));
        assertTrue(await(() -> offline[0], 10000));
    }

    @Test
    public void aMessageTheServerNeverTakesIsReportedAsFailed() throws Exception {
        long timeout = IMMessageRouter.SEND_TIMEOUT;
        IMMessageRouter.SEND_TIMEOUT = 2000;
        try {
            startServer();
            initAndLogin("f2");
            assertTrue(awaitImUp());
            List<String> results = new CopyOnWriteArrayList<>();
            sdk.setOnSendNmsgResultListener((msgId, msg, ok) -> results.add(msg + ":" + ok));
            server.stop();
            sdk.sendNMsg("lost");
            assertTrue(await(() -> results.contains("lost:false"), 20000));
        } finally {
            IMMessageRouter.SEND_TIMEOUT = timeout;
        }
    }

    @Test
    public void goingToTheBackgroundDropsTheImLinkAndComingBackAfterChattingReconnects() throws Exception {
        long timeout = NAPPTaskData.BACKGROUND_TIMEOUT;
        try {
            startServer();
            initAndLogin("b1");
            assertTrue(awaitImUp());
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            sdk.sendNMsg("before background");
            assertEquals("before background", server.awaitVisitorMessage(10000).text);
            NAPPTaskData.BACKGROUND_TIMEOUT = 500;
            screen.pause().stop();
            assertTrue(await(() -> count("logout mqtt") >= 1, 20000));
            assertTrue(await(() -> !NAPPLifecycleManager.getInstance().isImAvaliable(), 5000));
            NAPPTaskData.BACKGROUND_TIMEOUT = 10 * 60 * 1000;
            screen.restart().resume();
            assertTrue(await(() -> count("handshake") >= 2, 20000));
            assertTrue(awaitImUp());
            // dropped again in the background, a message sent there connects and arrives
            NAPPTaskData.BACKGROUND_TIMEOUT = 500;
            screen.pause().stop();
            assertTrue(await(() -> !NAPPLifecycleManager.getInstance().isImAvaliable(), 20000));
            sdk.sendNMsg("while away");
            assertEquals("while away", server.awaitVisitorMessage(20000).text);
            screen.destroy();
        } finally {
            NAPPTaskData.BACKGROUND_TIMEOUT = timeout;
        }
    }
}
