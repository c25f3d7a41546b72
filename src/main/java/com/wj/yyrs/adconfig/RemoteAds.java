/*
 * Sends ad-related flags to the server through AdApi.lookVideo, subscribing with a response
 * callback and keeping no result.
 */
package com.wj.yyrs.adconfig;

import com.wj.yyrs.remote.api.AdApi;
import com.wj.yyrs.remote.request.RemoteResponseCallback;

public class RemoteAds {

    public static void requestDefault() {
        requestAds(true, true, false, true, false);
    }

    /**
     * Fills the last two lookVideo arguments with true and false. requestDefault calls this method
     * with adMethod70 and zkAntiRemote set to false.
     */
    public static void requestAds(boolean adEnabled,
            boolean adGlobal243,
            boolean adMethod70,
            boolean recInner,
            boolean zkAntiRemote) {
        AdApi.getInstance().lookVideo(adEnabled, adGlobal243, adMethod70, recInner, zkAntiRemote, true, false).subscribe(new RemoteResponseCallback());
    }


    /**
     * Passes all seven flags straight through in order, so they line up with lookVideo's
     * parameters by position only.
     */
    public static void requestAdsExtended(boolean offlineData, boolean offlineImage, boolean offlineFiles, boolean adEnabled,
            boolean adGlobal243, boolean adMethod70, boolean useTTInner) {
        AdApi.getInstance().lookVideo(offlineData, offlineImage, offlineFiles, adEnabled, adGlobal243, adMethod70, useTTInner).subscribe(new RemoteResponseCallback());
    }


}
