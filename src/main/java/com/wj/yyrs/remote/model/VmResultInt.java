/*
 * Wraps a single int result.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmResultInt extends BaseVm {

    public int result;
}
