/*
 * Step stats for one user: calories, distance, steps, reward and time.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmStepMessage extends BaseVm{

   public int calorie;
    public int distance;
    public int stepCount;
    public int stepReward;
    public int stepTime;
    public String userId;

}
