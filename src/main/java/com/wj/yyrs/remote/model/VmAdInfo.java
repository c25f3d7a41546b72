/*
 * Describes one ad slot by its id, name, ad type and provider channel. The string constants are
 * fixed names for slots. The int constants are the provider codes, and the comment on the channel
 * field lists those same codes.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmAdInfo extends BaseVm {
    public static final String PN_POPUP = "popup";
    public static final String PN_FIXED = "fixed";
    public static final String PN_DOUBLE = "double";

    public static final String PN_EXCHANGE = "exchange";
    public static final String PN_SPLASH = "splash";

    public static final String PN_DEFAULT_VIDEO = "defaultVideo";
    public static final String PN_DEFAULT_IMAGE = "defaultImage";
    public static final String PN_DEFAULT_SPLASH = "defaultSplash";
    public static final String PN_DEFAULT_SPLASH2 = "defaultSplash2";

    public static final String PN_VIDEO_LUCKY = "scratchCard";
    public static final String PN_VIDEO_LUCKY2 = "scratchCard2";
    public static final String PN_VIDEO_TASK = "videoTask";

    /**
     * These values 1 to 4 are the codes the channel field takes.
     */
    public static final int CHANNEL_TT = 1;
    public static final int CHANNEL_GDT = 2;
    public static final int CHANNEL_BAIDU = 3;
    public static final int CHANNEL_API = 4;

    public String posId;
    public String posName;
    //广告类型
    public int type;
    //广告方 1:穿山甲 2:优量汇(广点通) 3:百度 4:API
    public int channel;

}
