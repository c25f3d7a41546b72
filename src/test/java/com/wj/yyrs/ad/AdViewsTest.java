package com.wj.yyrs.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltezo.adsdkgroup.callback.DislikeListener;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.R;
import com.wj.yyrs.ad.view.BannerAdLoader;
import com.wj.yyrs.ad.view.FeedAdLoader;
import com.wj.yyrs.ad.view.InterstitialAdLoader;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.views.dialogfragment.Popup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Banner, feed and popup ads and the interstitial, loaded from the running game through the ad server's slots. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private AdsHost host;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        host = new AdsHost();
        game = host.startGame().get();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** An ad view of the app's layout (the native ad's views) on the game's screen. */
    private ViewGroup adContainer() {
        ViewGroup container = (ViewGroup) LayoutInflater.from(game).inflate(R.layout.layout_pop_ad, null);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    /** What a network does when the user picks a reason in its dislike menu. */
    private static void dislike(CAdData ad) throws Exception {
        Field field = CAdData.class.getDeclaredField("dislikeListener");
        field.setAccessible(true);
        ((DislikeListener) field.get(ad)).onSelected(1, "不感兴趣");
    }

    @Test
    public void feedAdsAreRenderedNativeOrTemplateAndHiddenOnDislike() throws Exception {
        host.ads.putSlot(AdSlotType.unitId3, 1002, "feed-native", 0);
        host.ads.putSlot(AdSlotType.unitId4, 1014, "feed-template", 0);
        ViewGroup nativeAd = adContainer();
        CAdData[] loaded = new CAdData[1];
        FeedAdLoader.create(game, "home", 0, nativeAd, AdSlotType.unitId3, 300, 200).setSuccessCallback(ad -> loaded[0] = ad).load(true);
        AppHost.waitFor("the native feed ad", () -> loaded[0] != null);
        assertEquals("TT 广告 feed-native", ((TextView) nativeAd.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(View.VISIBLE, nativeAd.findViewById(R.id.look).getVisibility());
        dislike(loaded[0]);
        assertEquals(View.GONE, nativeAd.getVisibility());

        FrameLayout templateAd = new FrameLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(templateAd);
        FeedAdLoader.create(game, "home", 0, templateAd, AdSlotType.unitId4, 300, 200).load(true);
        AppHost.waitFor("the template feed ad", () -> templateAd.getChildCount() > 0);
        assertTrue(text(templateAd).contains("feed-template"));
    }

    @Test
    public void bannerIsHandedToThePageAndAFailedOneHidesItsPlace() {
        host.ads.putSlot(AdSlotType.unitId5, 1067, "banner", 0);
        FrameLayout place = new FrameLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(place);
        CAdData[] loaded = new CAdData[1];
        BannerAdLoader.create(game, "home", 0, place, AdSlotType.unitId5, 320, 50).setSuccessCallback(ad -> {
            loaded[0] = ad;
            AdSdkManager.getHandler(ad.getRenderType()).render(ad, game, place);
        }).load(true);
        AppHost.waitFor("the banner", () -> place.getChildCount() > 0);
        assertEquals(1067, loaded[0].getAdType());
        assertTrue(text(place).contains("banner"));

        FrameLayout unknown = new FrameLayout(game);
        String[] failure = new String[1];
        BannerAdLoader.create(game, "home", 0, unknown, 424242, 320, 50).setFailCallback(msg -> failure[0] = msg).load(true);
        AppHost.waitFor("the failure", () -> failure[0] != null);
        assertEquals(View.GONE, unknown.getVisibility());
    }

    @Test
    public void interstitialShowsOverTheGameAndReportsItsClose() {
        host.ads.putSlot(AdSlotType.unitId6, 1061, "insert", 0);
        Boolean[] closed = new Boolean[1];
        int dialogs = ShadowDialog.getShownDialogs().size();
        InterstitialAdLoader.create(game, "game", 0, AdSlotType.unitId6, 300, 450).setCloseCallback(c -> closed[0] = c).load();
        AppHost.waitFor("the interstitial", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        AppHost.waitFor("the close", () -> closed[0] != null);
        assertTrue(closed[0]);
    }

    @Test
    public void popupShowsItsFeedAdWithTheShine() {
        host.ads.putSlot(AdSlotType.unitId2, 1002, "pop", 0);
        Popup.create(R.layout.layout_pop_ad).setAd("pop").show(game);
        View popup = AppHost.popup(game, R.layout.layout_pop_ad);
        assertNotNull(popup);
        TextView title = popup.findViewById(R.id.ad_title);
        AppHost.waitFor("the popup's ad", () -> title.getText().length() > 0);
        assertEquals("TT 广告 pop", title.getText().toString());
        ViewGroup image = popup.findViewById(R.id.image_container);
        AppHost.waitFor("the picture and its shine", () -> image.getChildCount() == 2);
        assertNotNull(image.getChildAt(1).getAnimation());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }
}
