/*
 * The remaining credit count, together with its list of credit records.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

/**
 * 个人中心 剩余信用分
 */

public class VmDecInfo extends BaseVm {
    public long decCount;
    public List<VmCreditInfo> decList;
}
