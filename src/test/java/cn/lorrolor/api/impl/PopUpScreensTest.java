package cn.lorrolor.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import cn.lorrolor.hypermedia.configs.HyperJavascript;
import cn.lorrolor.popHyper.PopHyperActivity;
import cn.lorrolor.popHyper.PopOriginalHyperActivity;
import cn.lorrolor.utils.common.XNExplorerActivity;

import com.lorrolor.xnchatui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.chat.ChatServer;

/** Hypermedia pop-ups: a page's "open other page" call, and the goods template's pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PopUpScreensTest extends ChatScreensTestBase {

    @Test
    public void aHypermediaPageOpensAPopUpWithTheBridgeAndTheRequestedAddress() throws Exception {
        startServer();
        initAndLogin("p1");
        String url = server.serverHeader() + "/magic/magicbox/index?page=1";
        new HyperJavascript().OpenOtherPage(new JSONObject().put("requestUrl", url).toString());
        Intent open = nextStarted(null);
        assertEquals(PopHyperActivity.class.getName(), open.getComponent().getClassName());
        PopHyperActivity pop = launch(PopHyperActivity.class, open);
        android.webkit.WebView web = (android.webkit.WebView) pop.findViewById(R.id.wv_content);
        assertTrue(await(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertNotNull(shadowOf(web).getJavascriptInterface("lorrolor"));
    }

    @Test
    public void aTappedWareOfTheGoodsPopUpOpensItsPageAndTellsTheConversation() throws Exception {
        startServer();
        initAndLogin("p2");
        assertTrue(awaitImUp());
        JSONObject data = new JSONObject().put("message", "Our goods")
                .put("cbData_", new JSONObject().put("cbData", new JSONObject().put("keys", new JSONArray().put("wareId"))))
                .put("tplData", new JSONObject().put("data", new JSONArray()
                        .put(new JSONObject().put("wareId", 7).put("wareName", "Cup").put("price", "9.9")
                                .put("imagePath", "").put("wareUrl", server.serverHeader() + "/ware/7"))));
        // as the template 33 row asks for it
        Intent open = new Intent(app.getPackageName() + ".popOriginalHyper").putExtra("data", data.toString()).putExtra("type", 33);
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(PopOriginalHyperActivity.class.getName(), target.activityInfo.name);
        PopOriginalHyperActivity pop = launch(PopOriginalHyperActivity.class, open.setClassName(app, target.activityInfo.name));
        ListView wares = (ListView) pop.findViewById(R.id.lv_hype_content);
        assertEquals(1, wares.getAdapter().getCount());
        wares.performItemClick(wares.getAdapter().getView(0, null, wares), 0, 0);
        Intent page = nextStarted(pop);
        assertEquals(XNExplorerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.serverHeader() + "/ware/7", page.getStringExtra("urlintextmsg"));
        ChatServer.Message m = server.awaitVisitorMessage(10000);
        assertEquals(15, m.msgType);
        assertEquals(7, new JSONObject(m.body.getString("cbdata")).getJSONObject("cbData").getInt("wareId"));
    }
}
