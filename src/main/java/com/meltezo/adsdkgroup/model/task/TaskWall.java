package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

import java.util.List;

/**
 * The task wall's read tasks.
 */
public class TaskWall extends BaseEntity {
    public Read60Cache read60Cache;

    public static class Read60Cache extends BaseEntity {
        public List<ReadTask> adCaches;
        public List<ReadTask> invalidAds;
    }
}
