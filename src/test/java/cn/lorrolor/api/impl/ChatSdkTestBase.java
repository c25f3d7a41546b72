package cn.lorrolor.api.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.lorrolor.imcloud.imfsm.NAPPLifecycleManager;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.chat.ChatServer;

/** Starts the chat stand-in and drives the SDK as a host does, through XNSDKUICore. */
abstract class ChatSdkTestBase {

    private static final AtomicInteger SITES = new AtomicInteger();

    final Application app = RuntimeEnvironment.getApplication();
    final XNSDKUICore sdk = XNSDKUICore.getInstance();
    ChatServer server;
    /** A site of its own for each test, so no IM link is reused between tests. */
    final String site = "site" + System.nanoTime() % 100000 + "_" + SITES.incrementAndGet();

    ChatServer startServer() throws Exception {
        server = new ChatServer().start();
        return server;
    }

    /** The stand-in with a changed data file (edit gets the parsed chat-sites.json). */
    ChatServer startServer(DataEdit edit) throws Exception {
        File data = new File(System.getProperty("user.dir"), "stubs/server/stubserver/chat/chat-sites.json");
        JSONObject jo = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        edit.accept(jo);
        File copy = File.createTempFile("chat-sites", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), jo.toString().getBytes(StandardCharsets.UTF_8));
        server = new ChatServer(copy).start();
        return server;
    }

    interface DataEdit {
        void accept(JSONObject data) throws Exception;
    }

    @After
    public void stopAll() {
        sdk.logout();
        await(() -> !NAPPLifecycleManager.getInstance().isImAvaliable(), 5000);
        if (server != null) server.stop();
    }

    /** init with the stand-in's address, then login; waits for the login's result. */
    void initAndLogin(String uid) {
        sdk.initSDK(app, site, server.serverHeader());
        login(uid);
    }

    /** login as a host calls it; waits for the login's result. */
    void login(String uid) {
        final int[] code = {-1};
        sdk.login(uid, "Visitor " + uid, new LorrolorCoreCallback() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        if (!await(() -> code[0] >= 0, 10000) || code[0] != 0) {
            throw new AssertionError("login failed: " + code[0]);
        }
    }

    /**
     * uid logs in and sends text; the agent's answer opens the conversation. Returns the visitor's
     * message, which carries the conversation's id.
     */
    ChatServer.Message openConversation(String uid, String text) throws InterruptedException {
        initAndLogin(uid);
        assertTrue(awaitImUp());
        sdk.sendNMsg(text);
        ChatServer.Message sent = server.awaitVisitorMessage(10000);
        server.agentReply(site, imUser(uid), "hi");
        assertTrue(await(() -> sent.converId.equals(GlobalUtilFactory.currentConverid), 10000));
        return sent;
    }

    String imUser(String uid) {
        return site + "_" + uid;
    }

    boolean awaitImUp() {
        return await(() -> NAPPLifecycleManager.getInstance().isImAvaliable(), 20000);
    }

    /**
     * Waits until c holds, running the main looper and moving Robolectric's clock on with real
     * time (the SDK's timers read it), for at most timeoutMs of real time.
     */
    static boolean await(BooleanSupplier c, long timeoutMs) {
        for (long waited = 0; waited <= timeoutMs; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (c.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    int count(String prefix) {
        int n = 0;
        List<String> events = server.events();
        for (String e : events) if (e.startsWith(prefix)) n++;
        return n;
    }

    static SDKCoreManager core() {
        return SDKCoreManager.getInstance();
    }
}
