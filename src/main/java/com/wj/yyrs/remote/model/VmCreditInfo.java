/*
 * One credit record: the user, the amount, a description and the creation time.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmCreditInfo extends BaseVm {
    public String userId;

    //信用分
    public long amount;

    //描述
    public String description;

    //创建时间
    public long createTime;
}
