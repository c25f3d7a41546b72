/*
 * Wraps the list of Share entries carried under the invite field.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

import java.util.List;

public class InviteMode extends BaseVm{
    public List<Share> invite;

}
