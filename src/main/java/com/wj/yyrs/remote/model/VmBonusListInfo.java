/*
 * One bonus list row, made of a picture, a name and a float amount.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmBonusListInfo extends BaseVm{
    public String picture;

    //名字
    public String name;

    //额度
    public float money;

}
