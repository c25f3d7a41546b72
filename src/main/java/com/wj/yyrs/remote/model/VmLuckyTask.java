/*
 * One lucky task, with its reward, progress, H5 icon and jump target. extra holds raw JSON.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmLuckyTask extends BaseVm {
    //任务类型
    public int type;
    //完成进度
    public int state;
    //奖励水果数量
    public int gold;
    public String desc;
    //任务id
    public int taskId;
    //任务标题
    public String title;
    public String h5Icon;
    public String h5Jump;
    //时间 或者其他 是json
    public String extra;

    /**
     * Transient, so it is never filled from the payload; the parsed form of extra has to be set
     * here by the caller.
     */
    public transient Extra extraModel;

    public static class Extra extends BaseVm {
        public int time;
    }

}
