/*
 * Scratch card page state: amounts, used count, the card feed, an ad array, the card count and a
 * countdown. The TYPE_* constants are the values of VmLucky.type.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class VmLuckyIndex extends BaseVm{
    //未领取
    public static final int TYPE_NORMAL_CARD = 0;
    //点击广告解锁
    public static final int TYPE_LOCK_CARD = 1;
    //任务解锁
    public static final int TYPE_TASK_CARD = 2;

    public int amount;
    public int used;
    public List<VmLucky> feed;
    public List<Integer> adArr;
    public int scrapingCardNum;
    public long countDown;



    /**
     * One card in the feed. isClickVideoBtn is transient, so it stays out of serialized state and
     * records a local click only.
     */
    public static class VmLucky extends BaseVm {
        public int type;
        public String url;
        public int index;
        public int limitNum;
        public int num;
        private int isUnlock;

        public transient boolean isClickVideoBtn;

    }

}
