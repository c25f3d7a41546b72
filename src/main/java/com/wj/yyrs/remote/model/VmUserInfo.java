/*
 * Profile basics: avatar, nickname, mobile, flags and creation time.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class VmUserInfo extends BaseVm {

    public boolean isRestricted;
    public String photoUrl;
    public String nickName;

    public String mobile;

    public boolean isAnonymous;

    public long createTime;

}
