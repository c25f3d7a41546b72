package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.lorrolor.fastresponse.FastResponseActivity;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentCallback;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputActivity;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputPresenter;
import cn.lorrolor.fastresponse.NFastResponseAPI;
import cn.lorrolor.settings.fastR.NFastResponseChildren;

import com.lorrolor.xnchatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fast responses from the stand-in: browsing, search, sending one; the intelligent input switch. */
@RunWith(RobolectricTestRunner.class)
public class FastResponseScreensTest extends ChatScreensTestBase {

    @Test
    public void aTappedFastResponseIsSentThroughTheWindowsListener() throws Exception {
        startServer();
        initAndLogin("f1");
        List<String> sent = new CopyOnWriteArrayList<>();
        NFastResponseAPI.getIns().setNFastListener((type, text) -> sent.add(type + ":" + text));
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
        assertTrue(await(() -> sent.contains("11:One moment please, I am checking."), 5000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void switchedOnTheIntelligentInputMatchesTypedTextAgainstTheFastResponses() throws Exception {
        startServer();
        initAndLogin("f2");
        NIntelligentInputActivity a = launch(NIntelligentInputActivity.class, new Intent(app, NIntelligentInputActivity.class));
        a.findViewById(R.id.iv_switch).performClick();
        NIntelligentInputPresenter presenter = NIntelligentInputPresenter.getInstance();
        assertTrue(presenter.getIntelligentInputStatus(app));
        List<List<NFastResponseChildren>> results = new CopyOnWriteArrayList<>();
        NIntelligentCallback.getInstance().setIntelligentListener(results::add);
        assertTrue(await(() -> {
            presenter.matchTextContent("help");
            return !results.get(results.size() - 1).isEmpty();
        }, 10000));
        assertEquals("Hello, how can I help you?", results.get(results.size() - 1).get(0).response);
    }
}
