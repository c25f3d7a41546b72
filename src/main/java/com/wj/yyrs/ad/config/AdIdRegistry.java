package com.wj.yyrs.ad.config;

import com.wj.yyrs.remote.model.VmAdId;
import com.wj.yyrs.remote.model.VmConf;

/** The ad networks' app ids the app loads: those of the server's config (VmConf.androidAdIds). */
public class AdIdRegistry {

    public static String describeIds() {
        VmAdId ids = VmConf.loadConfig().androidAdIds;
        return "ttAppId:" + ids.ttAppId + "\n" +
                "gdtAppId:" + ids.gdtAppId + "\n" +
                "ksAppId:" + ids.ksAppId;
    }
}
