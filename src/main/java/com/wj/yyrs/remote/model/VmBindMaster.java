/*
 * Result of binding to a master: whether it worked, and the amount granted.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmBindMaster extends BaseVm{

     public boolean success;
    public   int amount;
}
