package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.lorrolor.customers.CustServGroupListFragement;
import cn.lorrolor.hypermedia.configs.HyperJavascript;
import cn.lorrolor.leavemsg.LeaveMsgActivity;
import cn.lorrolor.manager.SDKCoreManager;

import com.lorrolor.xnchatui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The leave-message form and the host's conversation list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WindowOpenedScreensTest extends ChatScreensTestBase {

    private static EditText field(LeaveMsgActivity a, int index) {
        ViewGroup fields = (ViewGroup) a.findViewById(R.id.ll_leavemsg_fields);
        return (EditText) fields.getChildAt(index).findViewById(R.id.et_leavemsg_field);
    }

    @Test
    public void theLeaveMessageFormRefusesAnEmptyRequiredFieldAndSendsAFullOne() throws Exception {
        startServer();
        initAndLogin("l1");
        assertTrue(await(() -> SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer()
                .leaveMsgConfig != null, 10000));
        // a hypermedia page's "leave a message" call
        new HyperJavascript().OpenLorroLorPage("leavemsg");
        Intent open = nextStarted(null);
        assertEquals(LeaveMsgActivity.class.getName(), open.getComponent().getClassName());
        LeaveMsgActivity a = launch(LeaveMsgActivity.class, open);
        // the stand-in's three fields, the notice it turns on
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_leavemsg_fields)).getChildCount());
        assertEquals("Leave your contact and we will answer soon.",
                ((TextView) a.findViewById(R.id.tv_leavemsg_notice)).getText().toString());
        field(a, 0).setText("Ann");
        field(a, 2).setText("Where is my order?");
        a.findViewById(R.id.btn_leavemsg_submit).performClick();
        assertFalse(a.isFinishing());
        field(a, 1).setText("555 0100");
        a.findViewById(R.id.btn_leavemsg_submit).performClick();
        assertTrue(await(a::isFinishing, 10000));
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.leaveMessages().size());
        JSONObject fields = server.leaveMessages().get(0).getJSONObject("fields");
        assertEquals("555 0100", fields.getString("Phone"));
        assertEquals("Where is my order?", fields.getString("Message"));

        // with the service gone, the form says so and stays, its text kept
        LeaveMsgActivity again = launch(LeaveMsgActivity.class, open);
        field(again, 0).setText("Ann");
        field(again, 1).setText("555 0100");
        field(again, 2).setText("Still waiting");
        server.stop();
        again.findViewById(R.id.btn_leavemsg_submit).performClick();
        assertTrue(await(() -> "留言失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(again.isFinishing());
        assertEquals("Still waiting", field(again, 2).getText().toString());
    }

    @Test
    public void theConversationListShowsTheConversationAndCountsNewAgentMessages() throws Exception {
        startServer();
        initAndLogin("l2");
        assertTrue(awaitImUp());
        sdk.sendNMsg("question");
        server.awaitVisitorMessage(10000);
        server.agentReply(site, imUser("l2"), "answer 1");
        List<Object> unread = new CopyOnWriteArrayList<>();
        sdk.setOnUnreadMsgListener((sid, ntkfid, msg, time, count, isWaitList) -> unread.add(count));
        assertTrue(await(() -> unread.size() == 1, 10000));

        FragmentActivity host = launch(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CustServGroupListFragement()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.cust_list);
        assertTrue(await(() -> list.getAdapter().getCount() == 1, 5000));
        server.agentReply(site, imUser("l2"), "answer 2");
        assertTrue(await(() -> "answer 2".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_cust_msg)).getText().toString()), 10000));
    }
}
