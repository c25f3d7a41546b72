package com.wj.yyrs.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.view.RecyclerView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.pager.MyIncomActivity;
import com.wj.yyrs.news.HomeNews;
import com.wj.yyrs.news.NewsDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.appserver.AppServer;

/** The list pages in their page stack: news feed and detail, today's dividends, energy records. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private MyIncomActivity open(Class<? extends com.android.base.controller.BaseFragment> page) {
        Intent intent = new Intent(host.app, MyIncomActivity.class).putExtra(MyIncomActivity.EXTRA_PAGE, page.getName());
        return Robolectric.buildActivity(MyIncomActivity.class, intent).setup().get();
    }

    private static RecyclerView list(MyIncomActivity activity, int id) {
        return activity.pageController.top().findView(id);
    }

    @Test
    public void newsFeedOpensTheArticle() {
        String[] titles = {"无图新闻", "无图图集", "无图多图"}; // items without thumbnails: plain, gallery and multi-image rows
        for (int i = 0; i < titles.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(i + 2));
            item.addProperty("title", titles[i]);
            item.addProperty("gallery", i == 1);
            item.addProperty("thumbMode", i == 2 ? 3 : 0);
            host.server.data().getAsJsonArray("news").add(item);
        }
        // the plain row was published 3 days and 5 hours ago
        host.server.data().getAsJsonArray("news").get(1).getAsJsonObject()
                .addProperty("pubTime", System.currentTimeMillis() - (3 * 24 + 5) * 3600_000L - 60_000L);
        MyIncomActivity activity = open(HomeNews.class);
        RecyclerView news = list(activity, R.id.news);
        AppHost.waitFor("the news", () -> news.getAdapter() != null && news.getAdapter().getItemCount() >= 4);
        AppHost.waitFor("the rows", () -> news.findViewHolderForAdapterPosition(3) != null);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) news.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.news_title)).getText().toString());
        }
        assertEquals("3天5小时前", ((TextView) news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.news_time)).getText().toString());
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor("the detail page", () -> activity.pageController.top() instanceof NewsDetail);
        NewsDetail detail = (NewsDetail) activity.pageController.top();
        assertTrue(shadowOf(detail.webView).getLastLoadedUrl().startsWith("http"));
    }

    @Test
    public void newsFeedWithNullDataIsEmpty() {
        host.server.data().add("news", JsonNull.INSTANCE); // the envelope's "data" is null
        MyIncomActivity activity = open(HomeNews.class);
        RecyclerView news = list(activity, R.id.news);
        AppHost.waitFor("the answer", () -> !((SwipeRefreshLayout) news.getParent()).isRefreshing());
        assertTrue(host.requested("/news/list"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, news.getAdapter().getItemCount());
    }

    @Test
    public void dividendListPagesByFifteen() {
        for (int i = 0; i < 17; i++) host.server.register();
        MyIncomActivity activity = open(BonusListPage.class);
        RecyclerView bonus = list(activity, R.id.bonus_index_recycler);
        AppHost.waitFor("the first page", () -> bonus.getAdapter().getItemCount() == 15);
        bonus.scrollToPosition(14);
        AppHost.waitFor("the second page", () -> bonus.getAdapter().getItemCount() == 18);
        bonus.scrollToPosition(17);
        AppHost.waitFor("the last row", () -> bonus.findViewHolderForAdapterPosition(17) != null);
        assertTrue(((TextView) bonus.findViewHolderForAdapterPosition(17).itemView.findViewById(R.id.today_income)).getText().toString().startsWith("¥"));
    }

    @Test
    public void energyRecordsPageByTimeUntilTheSevenDayNote() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            JsonObject rate = new JsonObject();
            rate.addProperty("description", "记录" + i);
            rate.addProperty("amount", i % 2 == 0 ? 5 : -3);
            rate.addProperty("createTime", now - (i + 1) * 60_000L);
            host.user.rates.add(rate);
        }
        MyIncomActivity activity = open(ComputeAbilityIndex.class);
        RecyclerView records = list(activity, R.id.recyclerview);
        AppHost.waitFor("the records", () -> records.getAdapter().getItemCount() == 26); // and the footer
        AppHost.waitFor("the first row", () -> records.findViewHolderForAdapterPosition(0) != null);
        TextView amount = records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemAssetsNumber);
        assertEquals("+5", amount.getText().toString());
        records.scrollToPosition(25);
        AppHost.waitFor("the end of the records", () -> {
            TextView note = records.getChildAt(records.getChildCount() - 1).findViewById(R.id.no_more_text);
            return note != null && "仅展示最近7天的数据~".contentEquals(note.getText());
        });
        assertEquals(26, records.getAdapter().getItemCount());
    }
}
