package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import android.widget.ImageView;

import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.filecenter.NtUploadFileManager;
import cn.lorrolor.picture.image.NImageShow;
import cn.lorrolor.interacHistory.NtInteractMananger;
import cn.lorrolor.interacHistory.bean.NConverListBean;
import cn.lorrolor.utils.entity.LorrolorChatListBean;
import cn.lorrolor.utils.entity.NMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Unread counts, the local database, the conversation list, statistics, push and permissions. */
@RunWith(RobolectricTestRunner.class)
public class XNSDKUICoreDataTest extends ChatSdkTestBase {

    private String chatOnce(String uid, String text) throws Exception {
        initAndLogin(uid);
        assertTrue(awaitImUp());
        sdk.sendNMsg(text);
        assertEquals(text, server.awaitVisitorMessage(10000).text);
        return imUser(uid);
    }

    private List<LorrolorChatListBean> conversationList() {
        List<List<LorrolorChatListBean>> got = new ArrayList<>();
        sdk.getConversationList(got::add);
        assertTrue(await(() -> !got.isEmpty(), 5000));
        return got.get(0);
    }

    @Test
    public void agentMessagesOutsideTheChatWindowCountAsUnreadUntilCleared() throws Exception {
        startServer();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        List<Integer> totals = new CopyOnWriteArrayList<>();
        List<String> templates = new CopyOnWriteArrayList<>();
        sdk.setOnUnreadMsgListener((sid, ntkfid, msg, time, count, isWaitList) -> {
            counts.add(count);
            templates.add(sid);
        });
        sdk.setOnUnreadNMsgListener((templateId, templateName, waiterId, waiterName, msgId, msg, time, total, isPlatform) -> totals.add(total));
        String user = chatOnce("n1", "question");
        server.agentReply(site, user, "answer 1");
        assertTrue(await(() -> counts.size() == 1, 10000));
        server.agentReply(site, user, "answer 2");
        assertTrue(await(() -> counts.size() == 2, 10000));
        assertEquals(List.of(1, 2), counts);
        assertEquals(Integer.valueOf(2), totals.get(1));
        sdk.clearSettingIdMsgCount(templates.get(0));
        assertTrue(await(() -> "0".equals(conversationList().get(0).unReadMsgCount), 5000));
    }

    @Test
    public void sentAndReceivedMessagesAreKeptInTheLocalDatabase() throws Exception {
        startServer();
        List<String> results = new CopyOnWriteArrayList<>();
        sdk.setOnSendNmsgResultListener((msgId, msg, ok) -> results.add(msg));
        String user = chatOnce("d1", "stored question");
        assertTrue(await(() -> results.contains("stored question"), 10000));
        server.agentReply(site, user, "stored answer");
        NDbManger db = NDbManger.getInstance();
        assertTrue(await(() -> db.getNDBHelper().getMsgs(db.getTableName(), null).size() == 2, 10000));
        List<NMsg> rows = db.getNDBHelper().getMsgs(db.getTableName(), null);
        assertEquals("stored question", new JSONObject(rows.get(0).msgContent).getString("message"));
        assertEquals(1, rows.get(0).sendStatus);
        assertEquals("stored answer", new JSONObject(rows.get(1).msgContent).getString("message"));
        assertEquals(site + "_template_1", rows.get(1).templateId);
    }

    @Test
    public void aUserIdWithADotSendsItsTexts() throws Exception {
        startServer();
        List<String> results = new CopyOnWriteArrayList<>();
        sdk.setOnSendNmsgResultListener((msgId, msg, ok) -> results.add(msg + ":" + ok));
        chatOnce("anna.k", "first text");
        sdk.sendNMsg("second text");
        assertEquals("second text", server.awaitVisitorMessage(10000).text);
        assertTrue(await(() -> results.containsAll(List.of("first text:true", "second text:true")), 10000));
    }

    @Test
    public void theConversationListShowsTheTemplateWithItsLastMessage() throws Exception {
        startServer();
        String user = chatOnce("c1", "list question");
        server.agentReply(site, user, "list answer");
        assertTrue(await(() -> conversationList().size() == 1 && "list answer".equals(conversationList().get(0).lastMsgContent), 10000));
        LorrolorChatListBean row = conversationList().get(0);
        assertEquals(site + "_template_1", row.targetId);
        assertEquals("1", row.unReadMsgCount);
        assertEquals("Agent 1", row.waiterName);
    }

    @Test
    public void historyOfAConversationComesInTimeOrder() throws Exception {
        startServer();
        String user = chatOnce("h1", "first");
        Thread.sleep(20);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        server.agentReply(site, user, "second");
        List<NConverListBean> conversations = new ArrayList<>();
        List<NMsg> history = new ArrayList<>();
        NtInteractMananger history4 = NtInteractMananger.getInstance();
        history4.setInteractHistoryListener(new NtInteractMananger.InteractHistoryListener() {
            @Override
            public void notifyConversationList(List<NConverListBean> list) {
                conversations.addAll(list);
            }

            @Override
            public void notifyMessageList(List<NMsg> list) {
                history.addAll(list);
            }
        });
        history4.getCoversationListByUserid(site, user);
        assertEquals(1, conversations.size());
        history4.getHistoryMsgByConverid(site, conversations.get(0).converid, 1, 20, 1);
        assertEquals(2, history.size());
        assertTrue(history.get(0).msgContent, history.get(0).msgContent.contains("first"));
        assertTrue(history.get(1).msgContent, history.get(1).msgContent.contains("second"));
    }

    @Test
    public void anUploadedImageIsServedBackAndShown() throws Exception {
        startServer();
        initAndLogin("f1");
        File image = File.createTempFile("photo", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        String reply = NtUploadFileManager.getInstance().upLoadFile(image.getPath(), NtUploadFileManager.FileType.PICTURE);
        String url = new JSONObject(reply).getString("url");
        assertTrue(url, url.startsWith(server.serverHeader() + "/fs/files/"));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ImageView view = new ImageView(screen.get());
        NImageShow.getInstance(screen.get()).DisplayImage(NImageShow.IMAGE_NORMAL, "", url, view, null, 0, 0, null);
        assertTrue(await(() -> view.getDrawable() != null, 10000));
        screen.pause().stop().destroy();
    }

    @Test
    public void statisticsAreUploadedAtTheFrequencyTheServerGives() throws Exception {
        startServer(data -> data.getJSONObject("sites").getJSONObject("default").getJSONObject("im").put("freq", 1));
        chatOnce("s1", "counted");
        assertTrue(await(() -> !server.statistics().isEmpty(), 20000));
        String body = server.statistics().get(0);
        assertTrue(body, body.contains("longConnectionSuccessedCount"));
        assertTrue(body, body.contains(site));
    }

    @Test
    public void registerPushReachesThePushService() throws Exception {
        startServer();
        initAndLogin("p1");
        sdk.registerPush("push-id-1", "alias-1", 2);
        assertTrue(await(() -> !server.pushRequests().isEmpty(), 10000));
        JSONObject r = server.pushRequests().get(0);
        assertEquals("register", r.getString("action"));
        assertEquals("push-id-1", r.getString("pushid"));
        assertEquals(imUser("p1"), r.getString("userid"));
    }

    @Test
    public void setPermissionsReportsBadInputMissingAndGrantedPermissions() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        assertEquals(50001, sdk.setPermissions(null, 1, Manifest.permission.CAMERA));
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(50002, sdk.setPermissions(activity, 1, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(50003, sdk.setPermissions(activity, 1, Manifest.permission.CAMERA));
        screen.pause().stop().destroy();
    }
}
