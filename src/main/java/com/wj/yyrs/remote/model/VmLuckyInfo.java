/*
 * Result of a lucky draw: the amount won, and whether it was a win.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmLuckyInfo extends BaseVm {
    public int amount;
    public boolean lucky;

}
