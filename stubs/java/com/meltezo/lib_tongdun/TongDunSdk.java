// Stand-in for the TongDun device-fingerprint wrapper (anti-fraud service SDK, not served): init
// makes the device's black box (an opaque token for the server) and stores it in the app's config,
// where the request parameters read it.
package com.meltezo.lib_tongdun;

import android.content.Context;

import com.wj.yyrs.application.App;

import java.util.UUID;

public class TongDunSdk {

    public static void init(Context context, boolean debug) {
        if (App.configRemb().getBlackBox().isEmpty()) {
            App.configRemb().setBlackBox("td-" + UUID.randomUUID()).save();
        }
    }
}
