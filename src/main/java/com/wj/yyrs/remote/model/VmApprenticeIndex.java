/*
 * One apprentice row: name, avatar, creation time, status, money earned and current grade.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmApprenticeIndex extends BaseVm{

     public String prenticeName;
    public   String prenticeImg;
    public   long createTime;
    public int status;
    public long prenticeMoney;
    public int currentGrade;
}
