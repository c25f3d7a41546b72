package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * A read task: open clkUrl and stay readTime s (openType 2: read jumpTimes pages) for rewardGold.
 */
public class ReadTask extends BaseEntity {
    public int adId;
    public int posId;
    public int openType;
    public int readTime;
    public int rewardGold;
    public int state;
    public int clickEarnType;
    public int twiceJumpTime;
    public int jumpTimes;
    public String title;
    public String detail;
    public String clkUrl;
    public String creditName;
    public boolean isLucky;
    public boolean twiceJump;
}
