package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.loader.convert.BaseResponse;

/**
 * A granted task reward.
 */
public class RewardMessage extends BaseResponse {
    public int gold;
    public int buildRemain;
}
