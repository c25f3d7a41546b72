package com.wj.yyrs.support_tech.sdk;

import android.content.Context;

/** The support-tech module: at start-up it only needs the application context. */
public class SupportTechSdk {

    private static final SupportTechSdk instance = new SupportTechSdk();
    private Context context;

    public static SupportTechSdk get() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
