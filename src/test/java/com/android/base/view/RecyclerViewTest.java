package com.android.base.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.base.R;
import com.android.base.application.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class RecyclerViewTest {

    static class Row extends RecyclerView.ViewHolder {
        TextView title;

        Row(android.view.ViewGroup parent) {
            super(parent, R.layout.base_actionbar);
        }

        @Override
        public void initViews() {
            title = findView(R.id.base_actionbar_title);
        }

        @Override
        public void bind(int position) {
            String item = getItem(position);
            title.setText(item);
        }
    }

    @Test
    public void rowsAreBoundAndTheEndAsksForMoreOnceUntilLoadingEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        int[] asked = {0};
        list.setUp().setLoadMoreListener(() -> asked[0]++)
                .setAdapter(new RecyclerView.Adapter(items, (parent, type) -> new Row(parent)));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b", ((Row) list.findViewHolderForAdapterPosition(1)).title.getText().toString());
        assertEquals(1, asked[0]); // the last row is on screen

        // a new last row while the first request is still loading asks for nothing
        items.add("c");
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        list.setLoadingMore(false);
        items.add("d");
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, asked[0]);
    }
}
