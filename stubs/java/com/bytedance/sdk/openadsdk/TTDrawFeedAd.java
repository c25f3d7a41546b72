/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one self-rendered full-screen (draw) video feed ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }
}
