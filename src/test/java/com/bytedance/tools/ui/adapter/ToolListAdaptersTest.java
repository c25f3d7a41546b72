package com.bytedance.tools.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.model.ToolItem;
import com.bytedance.tools.ui.ui.ToolRitDetailActivity;
import com.bytedance.tools.ui.view.ToolItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The Pangle test tool's lists: settings rows with their selection mark, slot rows opening the detail page. */
@RunWith(RobolectricTestRunner.class)
public class ToolListAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    private static int iconRes(View row) {
        ImageView icon = row.findViewById(R.id.tt_item_select_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void configRowsShowSelectionAndReuseTheirViews() {
        ConfigItemAdapter adapter = new ConfigItemAdapter(activity, Arrays.asList(
                new ToolItem(0, "debug", "1", null), new ToolItem(0, "log", "0", null),
                new ToolItem(1, "app id", null, "5001")));

        View row = adapter.getView(0, null, parent);
        assertEquals("debug", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals(R.drawable.item_select, iconRes(row));
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(R.drawable.item_unselect, iconRes(row));

        View custom = adapter.getView(2, null, parent);
        assertTrue(custom instanceof ToolItemView);
    }

    @Test
    public void slotRowOpensItsDetail() {
        RitListAdapter adapter = new RitListAdapter(activity, Arrays.asList(new RitInfo("945001", "slot 945001: feed")));
        View row = adapter.getView(0, null, parent);
        assertEquals("945001", ((TextView) row.findViewById(R.id.item_rit_id)).getText().toString());

        row.findViewById(R.id.item_rit_root).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolRitDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("slot 945001: feed", started.getStringExtra("rit_info"));
    }
}
