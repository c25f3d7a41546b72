package cn.lorrolor.transfer;

import java.util.List;

/** A group's members: the agents that can take a transfer, and the sub-groups with theirs. */
public class MemberBean {
    public String groupId;
    public String groupName;
    public List<MemberBean> children;
    public List<UserBean> users;
}
