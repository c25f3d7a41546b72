/*
 * A single flag that says whether the ID card check is shown.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmIdCardCheck extends BaseVm{
    public boolean isShow;
}
