/* Stand-in for the GDT ad SDK (com.qq.e): its init entry. Plain stand-in, no ad service behind it. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return isInitialized();
    }

    /** Loads get an ad only after an init with a non-empty app id. */
    public boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
