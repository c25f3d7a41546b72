/*
 * Result of an access-key request: the key itself, plus whether the account already exists.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmAccessKey extends BaseVm {
    public String accessKey;
    public boolean isRegistered;
}
