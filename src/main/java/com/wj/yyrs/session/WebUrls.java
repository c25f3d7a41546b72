package com.wj.yyrs.session;

import com.wj.yyrs.remote.request.RetrofitClient;

/** The H5 pages the app opens, served by the app's server. */
public class WebUrls {

    /** The invite and income rules. */
    public static String ruleUrl() {
        return RetrofitClient.baseUrl() + "h5/rule";
    }
}
