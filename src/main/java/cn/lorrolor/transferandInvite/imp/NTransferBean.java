/*
 * Plain data holder for one transfer or invite request, as handed to NTransfer's listeners and
 * kept in its timeout map. NTransfer reads only converId, taskId and the two timestamps; the
 * remaining fields just travel to listeners.
 */
package cn.lorrolor.transferandInvite.imp;

public class NTransferBean {
    /**
     * cooptype 消息类型。0转接，1,邀请，3转接超时，4邀请超时，5转接评价，6邀请评价,7转接中
     */
    int cooptype;
    /**
     * taskId 多用户唯一标示
     */
    String taskId;
    /**
     * targetUserid 接收用户
     */
    String targetId;
    /***
     * 转接方，0客服，1客户
     */
    int targetType;
    /**
     * NTransfer uses this as its timeout-map key and as the conversation argument of the timeout
     * option it sends.
     */
    String converId;

    //转接请求发送的时间
    long sendTransferTime;

    //转接请求接收方的时间
    long receiveTransferTime;

    public int getCooptype() {
        return cooptype;
    }

    public void setCooptype(int cooptype) {
        this.cooptype = cooptype;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getConverId() {
        return converId;
    }

    public void setConverId(String converId) {
        this.converId = converId;
    }

    public long getSendTransferTime() {
        return sendTransferTime;
    }

    /**
     * Zero means unset: NTransfer then skips the sender-side timeout check, and if the receive
     * time is also zero it drops the bean. The value is subtracted from
     * System.currentTimeMillis(), so it must be epoch milliseconds.
     */
    public void setSendTransferTime(long sendTransferTime) {
        this.sendTransferTime = sendTransferTime;
    }

    public long getReceiveTransferTime() {
        return receiveTransferTime;
    }

    /**
     * Same rules as the send time: zero skips the receiver-side check, otherwise it must be epoch
     * milliseconds.
     */
    public void setReceiveTransferTime(long receiveTransferTime) {
        this.receiveTransferTime = receiveTransferTime;
    }

    /**
     * Printed by NTransfer's log line when a bean is added for timeout checking.
     */
    @Override
    public String toString() {
        return "NTransferBean{" +
                "cooptype=" + cooptype +
                ", taskId='" + taskId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetType=" + targetType +
                ", converId='" + converId + '\'' +
                ", sendTransferTime=" + sendTransferTime +
                ", receiveTransferTime=" + receiveTransferTime +
                '}';
    }
}
