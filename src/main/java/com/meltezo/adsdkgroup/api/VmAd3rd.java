package com.meltezo.adsdkgroup.api;

import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * The ad server's API ad: its extension data, or no result.
 */
public class VmAd3rd extends BaseEntity {
    public AdEntity.AdExt result;
}
