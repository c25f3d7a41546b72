/*
 * One task id paired with the fruit it gives.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmTask extends BaseVm{
    //类型
    public String taskId;
    //给予水果数量
    public int gold;
}
