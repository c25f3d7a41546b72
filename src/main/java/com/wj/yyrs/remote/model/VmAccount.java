/*
 * Account snapshot with identity fields, several long balance and rate counters, and a nested
 * BonusDragonVo whose float schedule is reused by VmBonusPageInfo.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

/**
 * 用户账户信息
 */

public class VmAccount extends BaseVm {
    public String userId;
    public String photoUrl;
    public long amount3;
    public String nickName;
    public long goldAmount;
    public long hashRate;
    public long dec;
    public long todayAmount;
    public BonusDragonVo bonusDragonVo;

    /**
     * 瓜分红利获得的龙头
     */
    public static class BonusDragonVo extends BaseVm {
        public float schedule;
    }
}
