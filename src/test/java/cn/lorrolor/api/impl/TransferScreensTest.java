package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.transferandInvite.TransferActivity;
import cn.lorrolor.transferandInvite.TransferSubActivity;
import cn.lorrolor.transferandInvite.imp.NTransfer;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.chat.ChatServer;

/** Transfer: groups and members from the stand-in, search, confirm, and the request sent. */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest extends ChatScreensTestBase {

    /** The agent's window (client type 1) with transfer on: its function bar's transfer item. */
    private TransferActivity openTransfer() throws Exception {
        startServer();
        initAndLogin("t1");
        assertTrue(awaitImUp());
        Activity window = launch(Activity.class, new Intent(app, Activity.class));
        GlobalUtilFactory.clientType = 1;
        try {
            NChatUIUtil.getIns().setTransferStatus(1);
            NChatUIUtil.getIns().getChatBottomList(window);
            FunctionCallBack.getInstance().onClick(window, window.getString(R.string.xn_function_transfer));
        } finally {
            GlobalUtilFactory.clientType = 2;
        }
        Intent open = nextStarted(window);
        assertEquals(TransferActivity.class.getName(), open.getComponent().getClassName());
        return launch(TransferActivity.class, open);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static JSONObject target(ChatServer.Message m) throws Exception {
        assertEquals(51, m.msgType);
        return m.body.getJSONArray("targets").getJSONObject(0);
    }

    @Test
    public void aMemberOfAnAdministrativeGroupTakesTheConversation() throws Exception {
        TransferActivity a = openTransfer();
        ListView groups = list(a, R.id.lv_reception);
        assertTrue(await(() -> groups.getAdapter().getCount() == 2, 10000));
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.rl_group).performClick();
        Intent sub = nextStarted(a);
        assertEquals(TransferSubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("g1", sub.getBundleExtra("data").getString("groupid"));

        TransferSubActivity s = launch(TransferSubActivity.class, sub);
        ListView users = list(s, R.id.lv_userlist);
        // agent 2 is offline: only the online members are offered
        assertTrue(await(() -> users.getAdapter().getCount() == 1, 10000));
        assertEquals("Agent 1", ((TextView) users.getAdapter().getView(0, null, users)
                .findViewById(R.id.tv_username)).getText().toString());
        users.getAdapter().getView(0, null, users).findViewById(R.id.rl_user).performClick();
        NTransfer.getInstance().setTransferTimeout(1);
        try {
            tapInLatestDialog("确定");
            ChatServer.Message request = server.awaitVisitorMessage(10000);
            JSONObject t = target(request);
            assertEquals("kf_agent_1", t.getString("targetid"));
            assertEquals(1, t.getInt("type"));
            // unanswered, the request times out and is cancelled
            ChatServer.Message cancel = server.awaitVisitorMessage(10000);
            assertEquals(52, cancel.msgType);
            assertEquals(request.body.getString("taskid"), cancel.body.getString("taskid"));
            assertEquals(1, cancel.body.getInt("option"));
        } finally {
            NTransfer.getInstance().setTransferTimeout(3 * 60 * 1000);
        }
    }

    @Test
    public void aReceptionGroupFoundBySearchIsTransferredToNotOpened() throws Exception {
        TransferActivity a = openTransfer();
        ListView groups = list(a, R.id.lv_reception);
        assertTrue(await(() -> groups.getAdapter().getCount() == 2, 10000));
        a.findViewById(R.id.tv_group_reception).performClick();
        // the stand-in's three templates, less the one without agents
        assertTrue(await(() -> groups.getAdapter().getCount() == 2
                && "Front desk".equals(((TextView) groups.getAdapter().getView(0, null, groups)
                .findViewById(R.id.tv_groupname)).getText().toString()), 10000));
        ((SearchView) a.findViewById(R.id.sv_transfer_reception)).setQuery("ord", false);
        assertTrue(await(() -> groups.getAdapter().getCount() == 1, 10000));
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.rl_group).performClick();
        assertNull(nextStarted(a));
        tapInLatestDialog("确定");
        JSONObject t = target(server.awaitVisitorMessage(10000));
        assertEquals(site + "_template_2", t.getString("targetid"));
        assertEquals(2, t.getInt("type"));
        assertNotNull(nextStarted(a));
    }

    @Test
    public void aSellerGroupsMembersComeFromTheEnterpriseService() throws Exception {
        TransferActivity a = openTransfer();
        ListView groups = list(a, R.id.lv_reception);
        a.findViewById(R.id.tv_group_seller).performClick();
        assertTrue(await(() -> groups.getAdapter().getCount() == 1
                && "Shop service".equals(((TextView) groups.getAdapter().getView(0, null, groups)
                .findViewById(R.id.tv_groupname)).getText().toString()), 20000));
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.rl_group).performClick();
        Intent sub = nextStarted(a);
        assertEquals(3, sub.getBundleExtra("data").getInt("dataType"));
        TransferSubActivity s = launch(TransferSubActivity.class, sub);
        ListView users = list(s, R.id.lv_userlist);
        assertTrue(await(() -> users.getAdapter().getCount() == 1, 20000));
        assertEquals("Shop agent 1", ((TextView) users.getAdapter().getView(0, null, users)
                .findViewById(R.id.tv_username)).getText().toString());
    }
}
