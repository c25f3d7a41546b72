/*
 * Carries two share URLs.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmShareUrl extends BaseVm{
    public String shareUrl;

    public String shareUrl2;
}
