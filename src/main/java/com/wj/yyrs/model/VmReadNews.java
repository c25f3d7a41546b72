/*
 * Read-reward status counters parsed from JSON; hasShowTip is static, so Gson skips it and every
 * instance shares it.
 */
package com.wj.yyrs.model;

public class VmReadNews extends BaseVm {

    public int readTime;
    public int videoTime;
    public int smallVideoTime;
    public int totalTimes;
    public int amount;
    public boolean availExhausted;
    public int totalTimesLeft;
    public long timeCountDown;
    public static transient boolean hasShowTip;
    public int totalTimesGot;
}
