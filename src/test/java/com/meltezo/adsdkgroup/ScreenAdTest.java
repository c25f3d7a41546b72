package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.model.CAdData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Interstitials (shown over the page) and banners (drawn into the slot). */
public class ScreenAdTest extends AdSdkTestBase {

    /** Counts what the app's listener hears. */
    static class Events implements AdEventListener2 {
        int shows, clicks, closes;

        @Override
        public void onAdClick(View view) {
            clicks++;
        }

        @Override
        public void onAdShow() {
            shows++;
        }

        @Override
        public void onAdClose() {
            closes++;
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void onRenderFail() {
        }

        @Override
        public void onADStatusChanged() {
        }

        @Override
        public void timeOver() {
        }
    }

    private CAdData load(int type) {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config(type, String.valueOf(700000 + type), 0), result);
        waitUntil(result::done);
        assertNotNull(type + ": " + result.error, result.ad);
        return result.ad;
    }

    @Test
    public void interstitialsShowOverThePageAndReportShowClickAndClose() {
        for (int type : new int[]{1073, 1062, 1061, 1081, 1087}) {
            CAdData ad = load(type);
            assertEquals(4, ad.getRenderType());
            Events events = new Events();
            ad.setAdEventListener(events);
            ad.renderScreen(activity);
            waitUntil(() -> events.shows == 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
            content.getChildAt(0).performClick();
            dialog.dismiss();
            waitUntil(() -> events.clicks == 1 && events.closes == 1);
            waitUntil(() -> hitReceived("exposure", ad.getAdType()) && hitReceived("click", ad.getAdType()));
        }
    }

    @Test
    public void bannersDrawIntoTheSlot() {
        for (int type : new int[]{1067, 1068}) {
            container.removeAllViews();
            CAdData ad = load(type);
            Events events = new Events();
            ad.setAdEventListener(events);
            ad.renderTemplate(container);
            waitUntil(() -> events.shows == 1);
            assertTrue(container.getChildCount() > 0);
            waitUntil(() -> hitReceived("exposure", ad.getAdType()));
        }
    }
}
