/*
 * One share entry that pairs a channel with an image url.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class Share extends BaseVm{

    private String shareUrl;
    public String channel;
    public String imgurl;
}
