package cn.lorrolor.network.message;

/**
 * One IM message. Types: 0 handshake, 1 keepalive, 2 logout, 5 chat message (subType 41 = the
 * server's receipt of a sent message, targetid = its id), 6 sequenced chat message.
 */
public class NIMMessage {
    private int type;
    private int subType;
    private String messageid;
    private String targetid;
    private long versionid;
    private long serverMsgTime;
    private String content;
    private String siteid;
    /** 0 = came over HTTP, 1 = came over MQTT. */
    private int connectionType;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public String getMessageid() { return messageid; }
    public void setMessageid(String messageid) { this.messageid = messageid; }
    public String getTargetid() { return targetid; }
    public void setTargetid(String targetid) { this.targetid = targetid; }
    public long getVersionid() { return versionid; }
    public void setVersionid(long versionid) { this.versionid = versionid; }
    public long getServerMsgTime() { return serverMsgTime; }
    public void setServerMsgTime(long serverMsgTime) { this.serverMsgTime = serverMsgTime; }
    public String getSiteid() { return siteid; }
    public void setSiteid(String siteid) { this.siteid = siteid; }
    public int getConnectionType() { return connectionType; }
    public void setConnectionType(int connectionType) { this.connectionType = connectionType; }
    public void setContent(String content) { this.content = content; }

    public String getContentString() {
        return content == null ? "" : content;
    }

    @Override
    public String toString() {
        return "NIMMessage{type=" + type + ", subType=" + subType + ", messageid=" + messageid + ", targetid=" + targetid
                + ", versionid=" + versionid + ", serverMsgTime=" + serverMsgTime + ", content=" + content + "}";
    }
}
