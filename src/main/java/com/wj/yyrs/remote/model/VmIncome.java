/*
 * Income summary for the master and apprentice features. It holds today's split, contribution and
 * yearly totals, counts by role, the friend list, the master's account and the fruit amounts. The
 * nested Today and CountDay types each carry a total beside their parts.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class VmIncome extends BaseVm{
    public int masterValidPrentice;
    //师徒收成
    public long myContribute;
    public Today today;
    //统计的徒弟
    public CountDay masterCount;
    //累计收益
    public long yearIncome;
    //累计徒弟
    public CountDay countDay;
    //徒弟列表

    public List<VmApprenticeIndex> friendList;

    //师父
    public VmAccount master;

    //水果
    public List<Integer> fixedAmount;
    public int validFriendNum;


    /**
     * A friend relation row that links a master id to an apprentice id, with its times and grade.
     */
    public static class Friend extends BaseVm{
        public int masterId;
        public int prenticeId;
        public int status;
        public long createTime;
        public long updateTime;
        public int currentGrade;
        public int yesterdayGold;
    }


    public static class Today extends BaseVm{
       public int discipleMoney;
        public int prenticeMoney;
        public int total;
    }
    /**
     * Two role counts plus a total. Both masterCount and countDay use this type.
     */
    public static class CountDay extends BaseVm {

        public int prenticeCount;
        public int discipleCount;
        public int total;
    }
}
