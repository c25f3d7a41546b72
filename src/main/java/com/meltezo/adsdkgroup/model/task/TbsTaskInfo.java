package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * An app offered by the TBS bridge page.
 */
public class TbsTaskInfo extends BaseEntity {
    public String appName;
    public String packageName;
    public String packPath;
    public String picSource;
    public String key;
}
