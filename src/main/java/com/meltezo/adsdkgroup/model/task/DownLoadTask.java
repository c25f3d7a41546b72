package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;
import com.meltezo.adsdkgroup.model.CAdData;

/**
 * One row of the download/wake-up task list.
 */
public class DownLoadTask extends BaseEntity {
    public String pkgName;
    public String appName;
    public String title;
    public String path;
    public String adTag;
    public String date;
    public int state;
    public int taskState;
    public int adType;
    public int gold;
    public int time;
    public int pos;
    public long createTime;
    public boolean isInstall;
    public boolean isTbs;
    public AdDownLoadTaskConfig.Config config;
    public transient CAdData cAdData;
    public TbsTaskInfo tbsTaskInfo;

    public CAdData getCAdData() {
        return cAdData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPackageName() {
        return pkgName;
    }

    public void setPackageName(String packageName) {
        this.pkgName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTbs() {
        return isTbs;
    }
}
