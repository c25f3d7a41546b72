package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.api.inf.outer.OnReceiveNMsgListener;
import cn.lorrolor.manager.bean.ChatParamsBody;
import cn.lorrolor.api.inf.outer.OnSendMsgResultListener;
import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.chat.ChatServer;

/** Init, login, the IM connection and a message each way, as a host calls them. */
@RunWith(RobolectricTestRunner.class)
public class XNSDKUICoreConnectTest extends ChatSdkTestBase {

    @Test
    public void initRefusesAnEmptySiteAndLoadsTheServerMapFromTheGivenAddress() throws Exception {
        startServer();
        assertEquals(10001, sdk.initSDK(app, ""));
        sdk.initSDK(app, site, server.serverHeader());
        // a later init without an address uses the saved one and reports the loaded map
        final int[] code = {-1};
        sdk.initSDK(app, site, new LorrolorCoreCallback() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        assertTrue(await(() -> code[0] >= 0, 10000));
        assertEquals(0, code[0]);
        assertNotNull(core().getServer("IM连接"));
    }

    @Test
    public void loginAndLogoutGiveTheirErrorCodesAndReachTheAccountService() throws Exception {
        startServer();
        sdk.destroySDK();
        assertEquals(20001, sdk.login("u1", "one", null));
        assertEquals(11004, sdk.logout());
        sdk.initSDK(app, site, server.serverHeader());
        assertEquals(20003, sdk.login("", "one", null));
        initAndLogin("u1");
        assertTrue(server.events().contains("login " + site + " " + imUser("u1")));
        assertTrue(sdk.hasLogin("u1", "Visitor u1"));
        assertEquals(0, sdk.logout());
        assertTrue(await(() -> !sdk.hasLogin("u1", "Visitor u1"), 5000));
    }

    @Test
    public void afterALogoutTheNextUserTalksInAConversationOfItsOwn() throws Exception {
        startServer();
        ChatServer.Message mira = openConversation("mira", "Mira here: where is my parcel?");
        sdk.logout();
        assertTrue(await(() -> !NAPPLifecycleManager.getInstance().isImAvaliable(), 5000));

        login("olek"); // the host logs the next user in on the same init
        assertTrue(awaitImUp());
        sdk.sendNMsg("Olek here: do you ship to Gdansk?");
        ChatServer.Message olek = server.awaitVisitorMessage(10000);
        assertEquals(imUser("olek"), olek.userId);
        assertNotEquals(mira.converId, olek.converId);
    }

    @Test
    public void theReadmeExampleOpensTheChatWindow() throws Exception {
        startServer();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = screen.get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Lorrolor.getInstance().initSDK(app, site, server.serverHeader());
        Lorrolor.getInstance().login("r1", "Reader", null);
        assertTrue(awaitImUp());
        assertEquals(1, Lorrolor.getInstance().startChat(host, new ChatParamsBody()));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("cn.lorrolor.newchatwindow.ChatActivity", started.getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void loginOpensTheImLinkOverMqtt() throws Exception {
        startServer();
        initAndLogin("u2");
        assertTrue(awaitImUp());
        assertTrue(server.events().contains("handshake mqtt " + site + " " + imUser("u2")));
    }

    @Test
    public void withoutABrokerTheImLinkRunsOverHttpOnly() throws Exception {
        startServer(data -> data.getJSONObject("servers").getJSONObject("IM连接").remove("im_server"));
        initAndLogin("u3");
        assertTrue(awaitImUp());
        assertTrue(server.events().contains("handshake http " + site + " " + imUser("u3")));
        assertEquals(0, count("handshake mqtt"));
        // the agent's reply comes in through the HTTP pull
        List<String> received = new CopyOnWriteArrayList<>();
        sdk.setOnReceiveNMsgListener((templateId, msgId, msg, time) -> received.add(msg));
        sdk.sendNMsg("over http");
        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertEquals("over http", m.text);
        server.agentReply(site, imUser("u3"), "pulled");
        assertTrue(await(() -> received.contains("pulled"), 15000));
    }

    @Test
    public void aTextGoesToTheAgentAndTheReplyComesBack() throws Exception {
        startServer();
        initAndLogin("u4");
        assertTrue(awaitImUp());
        List<String> results = new CopyOnWriteArrayList<>();
        List<String> received = new CopyOnWriteArrayList<>();
        sdk.setOnSendNmsgResultListener(new OnSendMsgResultListener() {
            @Override
            public void onSendMsgResult(String msgId, String msg, boolean isSuccess) {
                results.add(msg + ":" + isSuccess);
            }
        });
        sdk.setOnReceiveNMsgListener(new OnReceiveNMsgListener() {
            @Override
            public void onReceiveNMsg(String templateId, String msgId, String msg, long time) {
                received.add(msg);
            }
        });
        sdk.sendNMsg("hello agent");
        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertNotNull(m);
        assertEquals("hello agent", m.text);
        assertTrue(await(() -> results.contains("hello agent:true"), 10000));
        server.agentReply(site, imUser("u4"), "hello visitor");
        assertTrue(await(() -> received.contains("hello visitor"), 10000));
        assertFalse(results.contains("hello agent:false"));
    }
}
