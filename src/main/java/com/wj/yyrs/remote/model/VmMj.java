/*
 * Form state: the copy flags, whether filling it in is required, and whether Android passed.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmMj extends BaseVm{
    //文案
    public CopyWrite copyWrite;

    //必须填写
    public boolean mustApply = false;

    public boolean isAndroidPass;


    /**
     * An inner, non-static class, so each instance belongs to one VmMj.
     */
    public class CopyWrite extends BaseVm{
        public boolean failed;
        public boolean pass;

    }

}
