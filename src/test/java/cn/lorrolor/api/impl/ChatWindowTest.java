package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.lorrolor.chatoperator.ChatOperator;
import cn.lorrolor.manager.bean.ChatParamsBody;
import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The visitor's chat window, opened as a host opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest extends ChatSdkTestBase {

    /** The SDK's core is one per process: the next test's window must not get this one's callbacks. */
    @org.junit.After
    public void detachTheWindow() {
        cn.lorrolor.chatuicore.NSDKMsgUtils.getInstance().removeIMCallback();
        cn.lorrolor.utils.base.GlobalUtilFactory.clientType = 2;
    }

    private static NMsg row(NListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof NMsg) {
                NMsg m = (NMsg) o;
                try {
                    if (text.equals(new JSONArray(m.msgContent).getJSONObject(0).optString("text"))) return m;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    private static int rowOf(NListView list, String msgId) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof NMsg && msgId.equals(((NMsg) o).msgID)) return i;
        }
        return -1;
    }

    @Test
    public void theVisitorSendsTextAndSeesTheAgentsReply() throws Exception {
        startServer(data -> {
            org.json.JSONObject settings = data.getJSONObject("sites").getJSONObject("default").getJSONObject("settings");
            settings.put("logo", "http://127.0.0.1:1/logo.png");
        });
        new com.lorrolor.nttools.NSPHelper("xnlanguage", app).putString("xnlanguage", "en_US");
        initAndLogin("cw1");
        assertTrue(awaitImUp());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatParamsBody params = new ChatParamsBody();
        params.templateId = site + "_template_1";
        params.goodsId = "g1";
        sdk.startChat(host, params);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<ChatActivity> window = Robolectric.buildActivity(ChatActivity.class, started).setup();
        ChatActivity chat = window.get();
        // the saved language
        assertEquals(java.util.Locale.US, chat.getResources().getConfiguration().getLocales().get(0));
        NListView list = chat.findViewById(R.id.pull_listview);
        ChatOperator input = chat.findViewById(R.id.nt_chat_operator);
        // the company logo from the site's settings
        assertTrue(await(() -> rowOf(list, "logo") >= 0, 10000));
        // the goods the window was opened for, from the site's goods service
        assertTrue(await(() -> rowOf(list, "goodsinfo") >= 0, 10000));
        assertTrue(((NMsg) list.getAdapter().getItem(rowOf(list, "goodsinfo"))).msgContent.contains("Stand-in cup"));

        input.mEditTextContent.setText("hello agent");
        chat.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("hello agent", server.awaitVisitorMessage(10000).text);
        assertTrue(await(() -> row(list, "hello agent") != null && row(list, "hello agent").sendStatus == 1, 10000));

        server.agentReply(site, imUser("cw1"), "call 13800138000 or see http://127.0.0.1/help");
        assertTrue(await(() -> row(list, "call 13800138000 or see http://127.0.0.1/help") != null, 10000));
        NMsg reply = row(list, "call 13800138000 or see http://127.0.0.1/help");
        int at = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) == reply) at = i;
        TextView text = list.getAdapter().getView(at, null, list).findViewById(R.id.tv_chatcontent);
        assertEquals(2, ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.URLSpan.class).length);

        // the jump to the first unread message lands on its row (list positions count the header)
        cn.lorrolor.chatuicore.NSDKMsgUtils.getInstance().getConversationManager().newMsgId = reply.msgID;
        chat.findViewById(R.id.nt_tv_chat_new_msg_hint).performClick();
        assertEquals(at, list.getSelectedItemPosition());
        window.pause().stop().destroy();

        // opened again, the window shows the conversation so far
        sdk.startChat(host, params);
        ActivityController<ChatActivity> again = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        NListView history = again.get().findViewById(R.id.pull_listview);
        assertTrue(await(() -> row(history, "hello agent") != null, 10000));
        again.pause().stop().destroy();
    }

    @Test
    public void aTextThatCantGoOutAfterLogoutIsMarkedFailedAndATapResendsItAfterLogin() throws Exception {
        startServer();
        initAndLogin("cw5");
        assertTrue(awaitImUp());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.startChat(host, new ChatParamsBody());
        ActivityController<ChatActivity> window = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ChatActivity chat = window.get();
        NListView list = chat.findViewById(R.id.pull_listview);
        java.util.List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        sdk.setOnSendNmsgResultListener((msgId, msg, ok) -> results.add(msg + ":" + ok));
        // the text passes the login check, then waits at its local save until the logout is done:
        // the IM client set up again for the logged-out visitor fails
        Object db = cn.lorrolor.dbcenter.NDbManger.getInstance().getNDBHelper();
        synchronized (db) {
            ((ChatOperator) chat.findViewById(R.id.nt_chat_operator)).mEditTextContent.setText("while away");
            chat.findViewById(R.id.tv_chat_send).performClick();
            assertTrue(await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
                    && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("insertMsg"))), 10000));
            sdk.logout();
            assertTrue(await(() -> core().getNtid() == null, 10000));
        }
        assertTrue(await(() -> row(list, "while away") != null && row(list, "while away").sendStatus == 2, 10000));
        assertTrue(await(() -> results.contains("while away:false"), 10000));

        login("cw5");
        assertTrue(awaitImUp());
        int at = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) == row(list, "while away")) at = i;
        list.getAdapter().getView(at, null, list).findViewById(R.id.send_fail).performClick();
        assertEquals("while away", server.awaitVisitorMessage(10000).text);
        window.pause().stop().destroy();
    }

    @Test
    public void windowTypeOneOpensTheRobotWindow() throws Exception {
        startServer();
        initAndLogin("cw3");
        assertTrue(awaitImUp());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatParamsBody params = new ChatParamsBody();
        params.templateId = site + "_template_1";
        params.windowType = 1;
        // no activity to ask for permissions from: a code, not a crash, and nothing opens
        assertEquals(50001, sdk.startChat(app, params));
        sdk.startChat(host, params);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(cn.lorrolor.robotwindow.RobotChatActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<cn.lorrolor.robotwindow.RobotChatActivity> window =
                Robolectric.buildActivity(cn.lorrolor.robotwindow.RobotChatActivity.class, started).setup();
        ChatOperator input = window.get().findViewById(R.id.nt_chat_operator);
        input.mEditTextContent.setText("hello robot");
        window.get().findViewById(R.id.tv_chat_send).performClick();
        assertEquals("hello robot", server.awaitVisitorMessage(10000).text);
        window.pause().stop().destroy();
    }

    @Test
    public void theServerQueuesTheVisitorUntilTheAgentTypesAndAnswers() throws Exception {
        startServer(data -> data.getJSONObject("sites").getJSONObject("default").getJSONObject("settings")
                .put("logo", "http://127.0.0.1:1/logo.png"));
        initAndLogin("cw4");
        assertTrue(awaitImUp());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.startChat(host, new ChatParamsBody());
        ActivityController<ChatActivity> window = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        NListView list = window.get().findViewById(R.id.pull_listview);
        // the window has asked for its agent: the logo comes with the answer
        assertTrue(await(() -> rowOf(list, "logo") >= 0, 10000));

        server.queue(site, imUser("cw4"), 3, "{num} visitors ahead of you");
        assertTrue(await(() -> rowOf(list, "queen") >= 0, 10000));
        TextView queued = list.getAdapter().getView(rowOf(list, "queen"), null, list).findViewById(R.id.tv_system_content);
        assertEquals("3 visitors ahead of you", queued.getText().toString());

        server.typing(site, imUser("cw4"));
        assertTrue(await(() -> rowOf(list, "msgPredict") == list.getAdapter().getCount() - 1, 10000));
        server.agentReply(site, imUser("cw4"), "I am here");
        assertTrue(await(() -> row(list, "I am here") != null && rowOf(list, "queen") < 0, 10000));
        assertEquals(-1, rowOf(list, "msgPredict"));

        // queued again, the visitor gives up: the server is told
        server.queue(site, imUser("cw4"), 1, "");
        assertTrue(await(() -> rowOf(list, "queen") >= 0, 10000));
        window.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 10000));
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(server.awaitEvent("exitqueue " + site, 10000));
        window.pause().stop().destroy();
    }

    @Test
    public void theInputBarsFunctionsOpenTheirScreens() throws Exception {
        startServer();
        initAndLogin("cw2");
        assertTrue(awaitImUp());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        sdk.startChat(host, new ChatParamsBody());
        ActivityController<ChatActivity> window = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ChatActivity chat = window.get();
        ChatOperator input = chat.findViewById(R.id.nt_chat_operator);
        android.widget.GridView functions = input.findViewById(R.id.gv_chat_functions);
        assertTrue(await(() -> functions.getAdapter().getCount() >= 4, 10000));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < functions.getAdapter().getCount(); i++) {
            names.add(((cn.lorrolor.funcplus.FunctionSettingsBody) functions.getAdapter().getItem(i)).functionName);
        }
        input.findViewById(R.id.iv_chat_plus).performClick();
        functions.performItemClick(null, names.indexOf("拍照"), 0);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals("cn.lorrolor.video.RecordVideoActivity", camera.getComponent().getClassName());
        assertEquals(false, camera.getBooleanExtra("isSupportRecord", true));
        functions.performItemClick(null, names.indexOf("相册"), 0);
        assertEquals("cn.lorrolor.album.ShowAlbumActivity", shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // two grants answering another request (not 1008, the video one) open no video recorder
        chat.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent other = shadowOf(chat).getNextStartedActivity();
        assertTrue("request 10 opened " + other, other == null || !"cn.lorrolor.video.RecordVideoActivity".equals(other.getComponent().getClassName()));

        // hold to talk: a voice of two seconds goes into the list as the visitor's voice row
        input.findViewById(R.id.iv_chat_voice).performClick();
        android.view.View talk = input.findViewById(R.id.tv_chat_record);
        assertEquals(android.view.View.VISIBLE, talk.getVisibility());
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> false, 2000);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        NListView list = chat.findViewById(R.id.pull_listview);
        assertTrue(await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof NMsg && ((NMsg) o).msgType == 13 && ((NMsg) o).superMsgType == 1 && ((NMsg) o).duration >= 1) return true;
            }
            return false;
        }, 10000));
        window.pause().stop().destroy();
    }

    @Test
    public void anAgentsAppOpensItsSideOfTheWindowThroughNChat4Waiter() throws Exception {
        startServer();
        // an agent's app starts the SDK core itself, as client type 1
        cn.lorrolor.utils.base.GlobalUtilFactory.clientType = 1;
        cn.lorrolor.utils.base.GlobalUtilFactory.siteId = site;
        cn.lorrolor.utils.base.GlobalConfig config = new cn.lorrolor.utils.base.GlobalConfig();
        config.siteId = site;
        config.serverHeader = server.serverHeader();
        assertEquals(0, cn.lorrolor.chatuicore.NSDKMsgUtils.getInstance().init(app, config, null));
        final int[] login = {-1};
        cn.lorrolor.chatuicore.NSDKMsgUtils.getInstance().login("kf1", "Agent", 0, (code, msg) -> login[0] = code);
        assertTrue(await(() -> login[0] == 0, 10000));
        // the visitor's question, kept from the conversation so far
        NMsg question = new NMsg();
        question.msgID = "q1";
        question.msgType = 11;
        question.superMsgType = 2;
        question.msgTime = System.currentTimeMillis();
        question.templateId = site + "_template_1";
        question.msgContent = "{\"message\":\"where is my parcel?\"}";
        question.sendStatus = 1;
        cn.lorrolor.dbcenter.NDbManger.getInstance().getNDBHelper().insertMsg(cn.lorrolor.dbcenter.NDbManger.getInstance().getTableName(), question);
        Activity agentApp = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle waiter = new android.os.Bundle();
        waiter.putString("userName", "Alice");
        waiter.putString("userId", "visitor_9");
        waiter.putInt("chatstatus", 1);
        waiter.putString("converId", site + "_template_1_77");
        waiter.putString("address", "Hangzhou");
        waiter.putInt("isvip", 1);
        final java.util.List<org.json.JSONObject> last = new java.util.ArrayList<>();
        cn.lorrolor.waiterapi.NChat4Waiter.getInstance().startChat(agentApp, waiter, last::add);
        Intent started = shadowOf(agentApp).getNextStartedActivity();
        assertEquals(waiter.getString("userName"), started.getBundleExtra("waiter").getString("userName"));
        ActivityController<ChatActivity> window = Robolectric.buildActivity(ChatActivity.class, started).setup();
        ChatActivity chat = window.get();
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(site + "_template_1", cn.lorrolor.utils.base.GlobalUtilFactory.getGlobalUtil().templateId);
        assertEquals("在线", ((TextView) chat.findViewById(R.id.tv_user_status)).getText().toString());
        assertEquals("Hangzhou", ((TextView) chat.findViewById(R.id.tv_user_address)).getText().toString());

        // the conversation so far is shown
        NListView list = chat.findViewById(R.id.pull_listview);
        assertTrue(await(() -> row(list, "where is my parcel?") != null, 10000));

        // ending the conversation hands its last message back to the agent's app
        chat.findViewById(R.id.nt_tv_chat_close).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) buttons).getChildAt(2);
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertTrue(await(() -> !last.isEmpty(), 10000));
        assertEquals("where is my parcel?", last.get(0).optString("msg"));
        assertTrue(last.get(0).optBoolean("isCloseConversation"));
        window.pause().stop().destroy();
    }
}
