/*
 * Invite page data: two rates, the user's master, valid counts per role, the friend count and the
 * user's own rate.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmInvitePage extends BaseVm {

    /**
     * This is an inner class, not a static one, so each Master instance needs an enclosing
     * VmInvitePage.
     */
    public class Master extends BaseVm {
        public String masterImg;
        public int yesterdayGold;
        public String masterName;
        public int currentGrade;
    }



    public long discipleRate;
    public long prenticeRate;
    public Master myMaster;
    public int validPrenticeNum;
    public int validDiscipleNum;

    public int friendCount;
    public long userRate;

}
