/*
 * Holds one home entry: a link, its content, icon, description and whether opening it needs a
 * login.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class HomeAct extends BaseVm {
    public String url;
    public String content;
    public String icon;
    public boolean needLogin;
    public String desc;
}
