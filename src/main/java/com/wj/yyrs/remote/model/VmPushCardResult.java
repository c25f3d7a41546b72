/*
 * The outcome of a card push: a success flag and a message.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmPushCardResult extends BaseVm{
    public boolean success;
    public String message;
}
