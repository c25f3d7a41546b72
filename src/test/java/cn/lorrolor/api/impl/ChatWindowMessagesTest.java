package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.chatuicore.XNChatUICoreListener;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window's message list as the SDK keeps it for the window: the visitor's text, its send
 * state, the agent's reply, history from the database and a resend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowMessagesTest extends ChatSdkTestBase {

    private volatile List<NMsg> shown = new ArrayList<>();
    private final List<Boolean> sendStates = new ArrayList<>();

    private NMsg row(String text) {
        for (NMsg m : shown) {
            try {
                if (m.msgType == 11 && text.equals(new JSONArray(m.msgContent).getJSONObject(0).optString("text"))) {
                    return m;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Test
    public void sentTextAndTheAgentsReplyAreShownWithSendStateResendAndHistory() throws Exception {
        startServer();
        sdk.initSDK(app, site, server.serverHeader());
        // the window opened for the template the host named (ChatActivity puts it in GlobalUtil)
        GlobalUtilFactory.getGlobalUtil().templateId = site + "_template_1";
        NSDKMsgUtils window = NSDKMsgUtils.getInstance();
        window.clearMsgquene();
        window.setNChatUICoreListener(new Listener());

        // not logged in yet: the text can't go out, so its row shows failed
        window.sendTextMsg2Net("early", 0, 0);
        assertTrue(await(() -> row("early") != null, 10000));
        assertEquals(1, row("early").superMsgType);
        assertEquals(2, row("early").sendStatus);
        window.sendTextMsg2Net("card-1", 101, 0); // a custom message fails the same way
        assertTrue(await(() -> shown.stream().anyMatch(m -> m.subMsgType == 101 && m.sendStatus == 2), 10000));

        final int[] login = {-1};
        sdk.login("w1", "Visitor w1", (code, msg) -> login[0] = code);
        assertTrue(await(() -> login[0] == 0, 10000));
        assertTrue(awaitImUp());
        window.reSendMsg(row("early"));
        assertEquals("early", server.awaitVisitorMessage(10000).text);
        assertTrue(await(() -> row("early") != null && row("early").sendStatus == 1, 10000));
        // the failed custom message goes out again with its custom type, not as text
        window.reSendMsg(shown.stream().filter(m -> m.subMsgType == 101).findFirst().get());
        stubserver.chat.ChatServer.Message custom = server.awaitVisitorMessage(10000);
        assertEquals(101, custom.msgType);
        assertEquals("card-1", custom.text);

        window.sendTextMsg2Net("hello agent", 0, 0);
        assertTrue(await(() -> row("hello agent") != null, 10000));
        assertEquals("hello agent", server.awaitVisitorMessage(10000).text);
        assertTrue(await(() -> row("hello agent").sendStatus == 1, 10000));
        assertTrue(sendStates.contains(true));

        server.agentReply(site, imUser("w1"), "hi visitor");
        assertTrue(await(() -> row("hi visitor") != null, 10000));
        assertEquals(2, row("hi visitor").superMsgType);

        // the window opens again: the conversation comes back from the local database
        window.clearMsgquene();
        assertTrue(window.showHistoryMsgForDb(10, true));
        assertTrue(await(() -> row("hello agent") != null && row("hi visitor") != null, 5000));
        window.removeIMCallback();
    }

    @Test
    public void picturesVoiceAndVideoAreUploadedToTheStandInAndSent() throws Exception {
        startServer();
        initAndLogin("w2");
        assertTrue(awaitImUp());
        NSDKMsgUtils window = NSDKMsgUtils.getInstance();
        window.clearMsgquene();
        window.setNChatUICoreListener(new Listener());
        java.io.File picture = java.io.File.createTempFile("shot", ".png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        java.io.File voice = java.io.File.createTempFile("voice", ".amr");
        java.nio.file.Files.write(voice.toPath(), "#!AMR\n1234".getBytes());

        window.sendMediaMsg(12, picture.getAbsolutePath(), 0);
        stubserver.chat.ChatServer.Message sent = server.awaitVisitorMessage(10000);
        assertEquals(12, sent.msgType);
        assertTrue(sent.body.optString("url").contains("/fs/files/"));
        assertTrue(await(() -> !shown.isEmpty() && shown.get(0).msgType == 12 && shown.get(0).sendStatus == 1, 10000));
        assertEquals(sent.body.optString("sourceurl"), shown.get(0).sourceUrl);

        window.sendMediaMsg(13, voice.getAbsolutePath(), 3);
        sent = server.awaitVisitorMessage(10000);
        assertEquals(13, sent.msgType);
        assertEquals(3, sent.body.optInt("duration"));

        java.io.File video = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        window.sendMediaMsg(14, video.getAbsolutePath(), 5);
        assertEquals(14, server.awaitVisitorMessage(10000).msgType);

        // NtUploadFileManager has no upload for plain files: the row shows failed
        java.io.File doc = java.io.File.createTempFile("report", ".pdf");
        java.nio.file.Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        window.sendMediaMsg(17, doc.getAbsolutePath(), 0);
        assertTrue(await(() -> shown.size() == 4 && shown.get(3).msgType == 17 && shown.get(3).sendStatus == 2, 10000));
        window.removeIMCallback();
    }

    private class Listener implements XNChatUICoreListener {
        @Override public void onNotifyFreshListview(List<NMsg> list, NMsg msg, NMsg lastMsg, int location) { shown = list; }
        @Override public void notifySendStatus(boolean result) { sendStates.add(result); }
        @Override public void onNotifySettingsInfo() { }
        @Override public void notifyPredict(NMsg msg) { }
        @Override public void notifyGiveUPQuene(boolean isGiveUPQuene) { }
        @Override public void onNotifyQueueInfo(String kfID, int queueNum, int isGiveUP, int serverTime, String queueTip, String kfName) { }
        @Override public void onNotifyConversationInfo(String kfName, int status, int type) { }
        @Override public void showGoods(String goodInfo) { }
        @Override public void onNotifyEvaluatedResult(int errortype, String content, long time) { }
        @Override public void onNotifyInviteEvaluate() { }
        @Override public void notifyEnterLeavmsg() { }
        @Override public void onNotifyVistorStatus(int lastStatus) { }
        @Override public void onNotifyOpenHyperPage(Intent intent) { }
        @Override public void openOtherPage4pop(Intent intent) { }
        @Override public void notifyRreshButtomHyperMedia(String key, String value) { }
        @Override public void refreshListView() { }
        @Override public void notifySnapView(String iconUrl, String svrName, int status) { }
        @Override public void reloadHistroy() { }
        @Override public void nTransferResult(int result, String description) { }
        @Override public void haierMsg(String openid) { }
        @Override public void haierCall(String openid) { }
        @Override public void notifyKFInfo() { }
        @Override public void notifyAverageTime(long averageTime) { }
        @Override public void notifyEnterBlackList(boolean isEnterBlackList) { }
    }
}
