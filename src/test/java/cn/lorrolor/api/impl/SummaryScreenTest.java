package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import cn.lorrolor.conversationsum.ConversationSumUploadActivity;

import com.lorrolor.xnchatui.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.chat.ChatServer;

/** The conversation summary: items from the stand-in, chosen and unchosen, sent with a note. */
@RunWith(RobolectricTestRunner.class)
public class SummaryScreenTest extends ChatScreensTestBase {

    @Test
    public void theChosenSummaryItemsAndTheNoteGoToTheConversation() throws Exception {
        startServer();
        ChatServer.Message first = openConversation("s1", "hello");

        ConversationSumUploadActivity a = launch(ConversationSumUploadActivity.class,
                new Intent(app, ConversationSumUploadActivity.class));
        GridView grid = (GridView) a.findViewById(R.id.gv_sum_upload);
        assertTrue(await(() -> grid.getAdapter().getCount() == 2, 10000));
        // choose both, then unchoose the first: only the second is sent
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.et_des)).setText("asked about delivery");
        a.findViewById(R.id.tv_sum_commit).performClick();

        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertEquals(53, m.msgType);
        assertEquals(first.converId, m.converId);
        JSONArray items = m.body.getJSONArray("summary");
        assertEquals(1, items.length());
        assertEquals("sum2", items.getJSONObject(0).getString("id"));
        assertEquals("asked about delivery", m.body.getString("description"));
        assertTrue(a.isFinishing());
    }
}
