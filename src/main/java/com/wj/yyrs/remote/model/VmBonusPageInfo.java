/*
 * Data for the bonus page: counts, single income, a time and a user label, plus the dragon
 * progress object shared with VmAccount.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmBonusPageInfo extends BaseVm{
    public int bonusNum;
    public float singleIncome;
    public int count;
    public String time;
    public String user;
    //龙珠进度
    public VmAccount.BonusDragonVo dragonVo;
}
