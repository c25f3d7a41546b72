package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrolor.chatoperator.ChatOperator;
import cn.lorrolor.fastresponse.FastResponseActivity;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputActivity;
import cn.lorrolor.manager.bean.ChatParamsBody;
import cn.lorrolor.newchatwindow.ChatActivity;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fast responses from the stand-in: browsing, search, one into the chat window; the intelligent input switch. */
@RunWith(RobolectricTestRunner.class)
public class FastResponseScreensTest extends ChatScreensTestBase {

    @Test
    public void aTappedFastResponseGoesIntoTheChatWindowsInputBar() throws Exception {
        startServer();
        initAndLogin("f1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = launch(Activity.class, new Intent(app, Activity.class));
        sdk.startChat(host, new ChatParamsBody());
        ChatActivity chat = launch(ChatActivity.class, nextStarted(host));
        ChatOperator input = chat.findViewById(R.id.nt_chat_operator);
        FastResponseActivity a = launch(FastResponseActivity.class, new Intent(app, FastResponseActivity.class));
        ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.lv_phasebook_list);
        // first start: the "all" scope loads, with no scope saved yet
        assertTrue(await(() -> groups.getExpandableListAdapter().getGroupCount() == 2, 10000));

        ((EditText) a.findViewById(R.id.et_fast_selectxx)).setText("goodbye");
        ListView found = (ListView) a.findViewById(R.id.lv_phasebook_list_search);
        assertEquals(1, found.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.et_fast_selectxx)).setText("");

        groups.expandGroup(0);
        groups.performItemClick(null, 2, 0);
        assertTrue(await(() -> "One moment please, I am checking.".equals(input.mEditTextContent.getText().toString()), 5000));
        assertTrue(a.isFinishing());

        // a file reply is on the file server already: after the window's question it goes out as a file
        FastResponseActivity again = launch(FastResponseActivity.class, new Intent(app, FastResponseActivity.class));
        ExpandableListView replies = (ExpandableListView) again.findViewById(R.id.lv_phasebook_list);
        assertTrue(await(() -> replies.getExpandableListAdapter().getGroupCount() == 2, 10000));
        replies.expandGroup(1);
        replies.performItemClick(null, 3, 0);
        assertTrue(await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        stubserver.chat.ChatServer.Message file = server.awaitVisitorMessage(10000);
        assertEquals(17, file.msgType);
        assertEquals("http://127.0.0.1:1/terms.pdf", file.body.optString("url"));
    }

    @Test
    public void typingInTheChatWindowShowsTheIntelligentInputsMatchesAndATapPutsOneInTheInputBar() throws Exception {
        startServer();
        initAndLogin("f3");
        launch(NIntelligentInputActivity.class, new Intent(app, NIntelligentInputActivity.class)).findViewById(R.id.iv_switch).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = launch(Activity.class, new Intent(app, Activity.class));
        sdk.startChat(host, new ChatParamsBody());
        ChatActivity chat = launch(ChatActivity.class, nextStarted(host));
        ChatOperator input = chat.findViewById(R.id.nt_chat_operator);
        ListView matches = chat.findViewById(R.id.lv_chat_intelligent);
        assertTrue(await(() -> {
            input.mEditTextContent.setText("help");
            return matches.getVisibility() == View.VISIBLE;
        }, 10000));
        View row = matches.getAdapter().getView(0, null, matches);
        assertEquals("【Hello】 Hello, how can I help you?", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        matches.performItemClick(row, 0, 0);
        assertEquals("Hello, how can I help you?", input.mEditTextContent.getText().toString());
        assertEquals(View.GONE, matches.getVisibility());
        input.mEditTextContent.setText("");
        input.mEditTextContent.setText("no such reply");
        assertEquals(View.GONE, matches.getVisibility());
    }
}
