/*
 * Walking step page: the current ladder index, step count, ladder rungs, reward bubbles and the
 * latest step message.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class VmWalkStep  extends BaseVm {
    public int ladderIndex;
    public int stepCount;
    public List<VmStepLadder> stepLadder;
    public List<VmBubble> bubbleList;
    public VmStepMessage stepMessage;

    /**
     * One ladder rung, giving the step count needed and the amount awarded for it.
     */
    public static class VmStepLadder extends BaseVm{
        public   int id;
        public   int amount;
        public   int step;
    }
    public static class VmBubble extends BaseVm{
        public   int amount;
        public   int state;
    }



}
