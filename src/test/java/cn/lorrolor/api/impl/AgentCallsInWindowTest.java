package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.chatvideo.ChatVideoActivity;
import cn.lorrolor.chatvideo.VideoWaitingActivity;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.bean.ChatParamsBody;
import cn.lorrolor.newchatwindow.ChatActivity;

import com.lorrolor.xnchatui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.chat.ChatServer;

/** What the agent's side starts in the visitor's open window: evaluation, leave message, video call. */
@RunWith(RobolectricTestRunner.class)
public class AgentCallsInWindowTest extends ChatScreensTestBase {

    @After
    public void detachTheWindow() {
        NSDKMsgUtils.getInstance().removeIMCallback();
    }

    /** The visitor's window, opened as a host opens it, before any conversation. */
    private ChatActivity openWindow(String uid) throws Exception {
        startServer();
        initAndLogin(uid);
        assertTrue(awaitImUp());
        Activity host = launch(Activity.class, new Intent(app, Activity.class));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.startChat(host, new ChatParamsBody());
        return launch(ChatActivity.class, shadowOf(host).getNextStartedActivity());
    }

    private static Intent awaitStarted(Activity from) {
        Intent[] started = {null};
        assertTrue(await(() -> (started[0] = nextStarted(from)) != null, 10000));
        return started[0];
    }

    private static FunctionSettingsBody item(GridView bar, String name) {
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            FunctionSettingsBody b = (FunctionSettingsBody) bar.getAdapter().getItem(i);
            if (name.equals(b.functionName)) return b;
        }
        return null;
    }

    @Test
    public void theAgentsFirstMessageLetsTheVisitorEvaluateFromTheBar() throws Exception {
        ChatActivity chat = openWindow("a1");
        GridView bar = chat.findViewById(R.id.gv_chat_functions);
        String evaluate = app.getString(R.string.xn_function_evaluate);
        assertTrue(await(() -> item(bar, evaluate) != null, 10000));
        assertFalse(item(bar, evaluate).isClickable);
        server.agentReply(site, imUser("a1"), "How can I help?");
        assertTrue(await(() -> item(bar, evaluate).isClickable, 10000));
        chat.findViewById(R.id.iv_chat_plus).performClick();
        int at = 0;
        while (item(bar, evaluate) != bar.getAdapter().getItem(at)) at++;
        bar.performItemClick(null, at, 0);
        Intent open = nextStarted(chat);
        assertEquals(EvaluationActivity.class.getName(), open.getComponent().getClassName());
        EvaluationActivity e = launch(EvaluationActivity.class, open);
        ((RatingBar) e.findViewById(R.id.rb_evaluation)).setRating(5);
        e.findViewById(R.id.btn_evaluation_submit).performClick();
        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertEquals(EvaluationActivity.MSG_EVALUATION, m.msgType);
        assertEquals(5, m.body.getJSONObject("evaluation").getInt("score"));
    }

    @Test
    public void theAgentsInvitationOpensTheEvaluation() throws Exception {
        ChatActivity chat = openWindow("a2");
        server.agentSend(site, imUser("a2"), new JSONObject().put("msgtype", 55));
        Intent open = awaitStarted(chat);
        assertEquals(EvaluationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("evatype", 0));
    }

    @Test
    public void theServerSendsTheVisitorToLeaveAMessage() throws Exception {
        ChatActivity chat = openWindow("a3");
        server.enterLeaveMsg(site, imUser("a3"));
        assertEquals(LeaveMsgActivity.class.getName(), awaitStarted(chat).getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theAgentsVideoCallOpensTheCallAndTheWindowsHintReturnsToIt() throws Exception {
        ChatActivity chat = openWindow("a4");
        server.agentReply(site, imUser("a4"), "Let us talk by video");
        assertTrue(await(() -> NSDKMsgUtils.getInstance().getCurrentConversationInfo() != null, 10000));
        server.videoCall(site, imUser("a4"), 0, "room-7");
        Intent call = awaitStarted(chat);
        assertEquals(VideoWaitingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("room-7", call.getStringExtra("channelId"));
        launch(VideoWaitingActivity.class, call);
        View hint = chat.findViewById(R.id.nt_tv_chat_video_hint);
        assertTrue(await(() -> hint.getVisibility() == View.VISIBLE, 5000));
        hint.performClick();
        Intent back = nextStarted(chat);
        assertEquals(ChatVideoActivity.class.getName(), back.getComponent().getClassName());
        Intent again = nextStarted(launch(ChatVideoActivity.class, back));
        assertEquals(VideoWaitingActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("room-7", again.getStringExtra("channelId"));
    }
}
