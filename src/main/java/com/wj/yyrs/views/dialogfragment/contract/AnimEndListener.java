package com.wj.yyrs.views.dialogfragment.contract;

/**
 * AnimEndListener
 */
public interface AnimEndListener {

    /**
     * 动画结束
     */
    void animEnd();
}
