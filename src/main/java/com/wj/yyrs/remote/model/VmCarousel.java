/*
 * One carousel row showing a user, that user's friend count, and a money amount kept as a string.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmCarousel extends BaseVm{
    public int friendNum;

    public String nickName;
    public String photoUrl;
    public String money;
    public String id;
}
