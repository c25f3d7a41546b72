package cn.lorrolor.transfer;

import java.util.List;

/** A transfer group (administrative, reception template or seller group) with its sub-groups. */
public class GroupBean {
    public String groupName;
    public String groupId;
    public List<GroupBean> children;
    public int status;
}
