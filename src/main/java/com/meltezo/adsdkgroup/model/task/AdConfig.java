package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * Ad settings from the server.
 */
public class AdConfig extends BaseEntity {

    /** How many ads of a type to keep cached, and for how long (s); posId/adId of its slot. */
    public static class CacheConfig extends BaseEntity {
        public int num;
        public int timeout;
        public String posId;
        public long adId;
    }
}
