/*
 * Wraps a single boolean result.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmResultBoolean extends BaseVm {
    public boolean result;
}
