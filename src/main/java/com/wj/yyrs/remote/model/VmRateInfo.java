/*
 * The rate total, together with its list of credit records.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class VmRateInfo extends BaseVm {
    public long rateCount;
    public List<VmCreditInfo> rateList;
}
