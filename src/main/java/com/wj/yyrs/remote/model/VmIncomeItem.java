/*
 * One dated income row: a total and the amount from each source.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmIncomeItem extends BaseVm{
    public long createTime;
    public int total;

    public int prenticeMoney;

    public int discipleMoney;
    public int friendVideo;

    public int friendBound;

}
