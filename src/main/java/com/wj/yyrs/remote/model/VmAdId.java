/*
 * Holds the ad App IDs for three ad providers and can check whether any of them is missing.
 */
package com.wj.yyrs.remote.model;

import android.text.TextUtils;

import com.wj.yyrs.model.BaseVm;

public class VmAdId extends BaseVm {
    //APP ID
    public String ttAppId;
    public String gdtAppId;
    public String ksAppId;

    /**
     * TextUtils.isEmpty treats null and "" alike, so one blank ID among the three is enough to
     * return true.
     */
    public boolean isAdIdMissing() {
        return TextUtils.isEmpty(ttAppId) || TextUtils.isEmpty(gdtAppId) || TextUtils.isEmpty(ksAppId);
    }
}
