package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

import java.util.List;

/**
 * The server's wake-up (sign-in) tasks.
 */
public class DownLoadWakeUpTask extends BaseEntity {
    public List<DownLoadTask> result;
}
