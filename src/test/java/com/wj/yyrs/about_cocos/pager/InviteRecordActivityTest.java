package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.view.RecyclerView;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend list: pages of 15, load more at the end, an empty page ends it, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class InviteRecordActivityTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private int pageRequests() {
        int n = 0;
        synchronized (host.server.requests) {
            for (String request : host.server.requests) if (request.startsWith("/user/prenticeList")) n++;
        }
        return n;
    }

    @Test
    public void pagesThroughTheFriends() throws Exception {
        String firstFriend = host.addFriend().userId;
        for (int i = 1; i < 17; i++) host.addFriend();
        InviteRecordActivity page = PagesHost.open(InviteRecordActivity.class);
        RecyclerView list = page.findViewById(R.id.team_index_recycler);
        AppHost.waitFor("the first page", () -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, page.findViewById(R.id.none_tip).getVisibility());

        list.scrollToPosition(14); // the end of the list comes into view
        AppHost.waitFor("the second page", () -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        AppHost.waitFor("the empty third page", () -> pageRequests() == 3);
        list.scrollToPosition(0);
        AppHost.waitFor("the top", () -> true);
        list.scrollToPosition(16);
        AppHost.waitFor("nothing more", () -> true);
        assertEquals("an empty page ends the list", 3, pageRequests());

        // pull to refresh starts again from the first page
        list.scrollToPosition(0);
        AppHost.waitFor("the top", () -> list.findViewHolderForAdapterPosition(0) != null);
        SwipeRefreshLayout swipe = page.findViewById(R.id.team_index_swipe);
        refreshListener(swipe).onRefresh();
        AppHost.waitFor("the first page again", () -> pageRequests() == 4 && list.getAdapter().getItemCount() == 15);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("用户" + firstFriend, first.getText().toString());
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
    }
}
