package cn.lorrolor.newchatwindow.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopOriginalHyper4FlowActivityTest {

    /** The template 55 "look more" page lists every flow node of the message, and a tap on the blank space closes it. */
    @Test
    public void showsTheWholeFlowAndClosesOnBlankSpace() {
        StringBuilder nodes = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            nodes.append(i > 1 ? "," : "").append("{\"nodeDesc\":\"node ").append(i).append("\",\"nodeTime\":\"2026-12-0").append(i).append("\"}");
        }
        String data = "{\"tplData\":{\"title\":\"Parcel 42\",\"data\":[" + nodes + "]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopOriginalHyper4FlowActivity.class).putExtra("data", data);
        ActivityController<PopOriginalHyper4FlowActivity> c = Robolectric.buildActivity(PopOriginalHyper4FlowActivity.class, intent).setup();
        PopOriginalHyper4FlowActivity activity = c.get();

        assertEquals("Parcel 42", ((TextView) activity.findViewById(R.id.tv_flow_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_hype_content);
        assertEquals(7, list.getAdapter().getCount());
        TextView lastDesc = list.getAdapter().getView(6, null, list).findViewById(R.id.tv_location_text);
        assertEquals("node 7", lastDesc.getText().toString());

        activity.findViewById(R.id.ll_space).performClick();
        assertTrue(activity.isFinishing());
    }
}
