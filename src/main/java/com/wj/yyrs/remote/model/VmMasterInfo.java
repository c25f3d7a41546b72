/*
 * A master's avatar and nickname, both set to empty strings so they are not null unless the
 * payload sets them that way.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmMasterInfo extends BaseVm{

    public String photoUrl = "";
    public String nickName = "";
}
