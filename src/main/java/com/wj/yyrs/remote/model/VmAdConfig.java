/*
 * Stores the list of ad slot settings, each a VmAdInfo, and is built on the same remembered base
 * as VmConf.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVmAndRemember;

import java.util.List;

public class VmAdConfig extends BaseVmAndRemember {
    public List<VmAdInfo> result;
}
