package cn.lorrolor.newchatwindow.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.ChatAdapter;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopOriginalHyper4FlowActivityTest {

    /**
     * A flow message (template 55) shows five nodes in its row; "look more" opens the whole flow,
     * and a tap on the blank space closes it.
     */
    @Test
    public void lookMoreShowsTheWholeFlowAndBlankSpaceClosesIt() {
        StringBuilder nodes = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            nodes.append(i > 1 ? "," : "").append("{\"nodeDesc\":\"node ").append(i).append("\",\"nodeTime\":\"2026-12-0").append(i).append("\"}");
        }
        NMsg flow = new NMsg();
        flow.msgID = "flow1";
        flow.msgType = 15;
        flow.superMsgType = 2;
        flow.template_auto = 1;
        flow.xn_cmtid = 55;
        flow.template_data = "{\"tplData\":{\"title\":\"Parcel 42\",\"data\":[" + nodes + "]}}";
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        ChatAdapter adapter = new ChatAdapter(window);
        NListView list = new NListView(window);
        adapter.setNListView(list);
        adapter.setData(Collections.singletonList(flow));
        View row = adapter.getView(0, null, list);
        assertEquals(5, ((ListView) row.findViewById(R.id.lv_content_55)).getAdapter().getCount());

        row.findViewById(R.id.rl_look_more).performClick();
        Intent started = shadowOf(window).getNextStartedActivity();
        ActivityController<PopOriginalHyper4FlowActivity> c = Robolectric.buildActivity(PopOriginalHyper4FlowActivity.class, started).setup();
        PopOriginalHyper4FlowActivity activity = c.get();
        assertEquals("Parcel 42", ((TextView) activity.findViewById(R.id.tv_flow_title)).getText().toString());
        ListView all = activity.findViewById(R.id.lv_hype_content);
        assertEquals(7, all.getAdapter().getCount());
        TextView lastDesc = all.getAdapter().getView(6, null, all).findViewById(R.id.tv_location_text);
        assertEquals("node 7", lastDesc.getText().toString());

        activity.findViewById(R.id.ll_space).performClick();
        assertTrue(activity.isFinishing());
    }
}
