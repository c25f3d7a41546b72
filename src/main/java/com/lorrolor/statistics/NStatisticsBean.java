/*
 * Holds one user's messaging and connection statistics for a time period. Identity fields (site,
 * parent account, tml, user type, period) are set with plain setters. They are followed by three
 * parallel counter groups: all traffic, traffic over the long connection, and traffic over the
 * short connection. Most counters have a no-argument set method that adds one per call, so a
 * caller records an event rather than passing a value; only the lose and delay fields take a
 * value. Updates are plain field writes and ++ with no synchronization, nothing in the class
 * resets a counter, and toString renders every field on one line.
 */
package com.lorrolor.statistics;

public class NStatisticsBean {
    private String siteid;//siteid
    private String userid;//父账户ID
    private String tml; //tml码
    private int userType;//用户类型 0客户（默认）1客服
    /**
     * Stored exactly as passed to setTime_count; nothing in this class converts or checks its
     * unit.
     */
    private long time_count;//时间段

    /**
     * 消息统计
     */

    private int receiceMsgCount;//接收到的信息数量
    /**
     * Each int counter wraps to a negative value after 2147483647 increments, as Java int
     * arithmetic does.
     */
    private int receiceMsg_disorder;//乱序消息数
    private int receiceMsg_repeat;//重复消息数
    /**
     * Overwritten on each setReceiceMsg_lose call, not summed, so it holds only the most recently
     * reported difference.
     */
    private long receiceMsg_lose;//丢失消息数 -->存的是最后一条消id接受到最后一条消息id的差值
    /**
     * Unlike the per-connection delay fields, this one accumulates: reported delays of 2 and then
     * 3 leave 5, so it is a total across messages, not a single delay.
     */
    private long receiceMsg_delay;//延迟时间(时间以s为单位 这里存的是消息的发送时间和消息到达的时间差值)
    private int sendMsgCount;//一共发送的消息条数
    /**
     * The field and getter are spelled sengMsgFailedCount but the mutator is
     * setSendMsgFailedCount, so both spellings matter when searching for uses.
     */
    private int sengMsgFailedCount;//消息发送失败数
    private int sendMsgSuccessedCount;//信息发送成功数
    private int resendMsgCount;//重发信息条数


    /**
     * 连接统计
     */
    private int longConnectionCount=-1;//长连接总次数（原始值-1,上报的值===总数）  long_long
    /**
     * Starts at 0, so unlike longConnectionCount it equals the number of setShortConnectionCount
     * calls.
     */
    private int shortConnectionCount;//短连接总次数  long_short


    /**
     * 通过长连接
     */
    private int receiceMsgCount_long;//接收到的信息数量
    private int receiceMsg_disorder_long;//乱序消息数
    private int receiceMsg_repeat_long;//重复消息数
    /**
     * Overwritten by its setter, like receiceMsg_lose.
     */
    private long receiceMsg_lose_long;//丢失消息数 -->存的是最后一条消id接受到最后一条消息id的差值
    /**
     * Overwritten by its setter rather than summed, so only the last reported long-connection
     * delay survives, unlike receiceMsg_delay.
     */
    private long receiceMsg_delay_long;//延迟时间(时间以s为单位 这里存的是消息的发送时间和消息到达的时间差值)
    private int sendMsgCount_long;//一共发送的消息条数
    private int sengMsgFailedCount_long;//消息发送失败数
    private int sendMsgSuccessedCount_long;//信息发送成功数
    private int resendMsgCount_long;//重发信息条数

    /**
     * Only the long connection has success and disconnect counters; the short group has no
     * matching fields.
     */
    private int longConnectionSuccessedCount;//长连接成功次数
    private int longConnectionDisconnectCount;// 长连接断开次数

    /**
     * 通过短连接
     */
    private int receiceMsgCount_short;//接收到的信息数量
    private int receiceMsg_disorder_short;//乱序消息数
    private int receiceMsg_repeat_short;//重复消息数
    /**
     * Overwritten by its setter, like the other lose fields.
     */
    private long receiceMsg_lose_short;//丢失消息数 -->存的是最后一条消id接受到最后一条消息id的差值
    /**
     * Overwritten by its setter, as with the long-connection delay, so only the last reported
     * value is kept.
     */
    private long receiceMsg_delay_short;//延迟时间(时间以s为单位 这里存的是消息的发送时间和消息到达的时间差值)
    private int sendMsgCount_short;//一共发送的消息条数
    private int sengMsgFailedCount_short;//消息发送失败数
    private int sendMsgSuccessedCount_short;//信息发送成功数
    private int resendMsgCount_short;//重发信息条数

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTml() {
        return tml;
    }

    public void setTml(String tml) {
        this.tml = tml;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getTime_count() {
        return time_count;
    }

    public void setTime_count(long time_count) {
        this.time_count = time_count;
    }

    public int getReceiceMsgCount() {
        return receiceMsgCount;
    }

    /**
     * Despite the set prefix, takes no value and adds one per call; every no-argument set method
     * below follows the same pattern.
     */
    public void setReceiceMsgCount() {
        receiceMsgCount++;
    }

    public int getReceiceMsg_disorder() {
        return receiceMsg_disorder;
    }

    public void setReceiceMsg_disorder() {
        receiceMsg_disorder++;
    }

    public int getReceiceMsg_repeat() {
        return receiceMsg_repeat;
    }

    public void setReceiceMsg_repeat() {
        receiceMsg_repeat++;
    }

    public long getReceiceMsg_lose() {
        return receiceMsg_lose;
    }

    /**
     * Replaces the stored value; calling it twice with 4 and then 7 leaves 7.
     */
    public void setReceiceMsg_lose(long receiceMsg_lose) {
        this.receiceMsg_lose = receiceMsg_lose;
    }

    public long getReceiceMsg_delay() {
        return receiceMsg_delay;
    }

    /**
     * Adds to the running total instead of assigning, so a caller must pass each message's delay
     * once and must not pass a total.
     */
    public void setReceiceMsg_delay(long receiceMsg_delay) {
        this.receiceMsg_delay += receiceMsg_delay;
    }

    public int getSendMsgCount() {
        return sendMsgCount;
    }

    public void setSendMsgCount() {
        sendMsgCount++;
    }

    public int getSengMsgFailedCount() {
        return sengMsgFailedCount;
    }

    public void setSendMsgFailedCount() {
        sengMsgFailedCount++;
    }

    public int getSendMsgSuccessedCount() {
        return sendMsgSuccessedCount;
    }

    public void setSendMsgSuccessedCount() {
        sendMsgSuccessedCount++;
    }

    public int getResendMsgCount() {
        return resendMsgCount;
    }

    public void setResendMsgCount() {
        resendMsgCount++;
    }

    public int getLongConnectionCount() {
        return longConnectionCount;
    }

    /**
     * Counts from -1, so the first call after construction brings the value to 0.
     */
    public void setLongConnectionCount() {
        longConnectionCount++;
    }

    public int getShortConnectionCount() {
        return shortConnectionCount;
    }

    public void setShortConnectionCount() {
        shortConnectionCount++;
    }

    public int getReceiceMsgCount_long() {
        return receiceMsgCount_long;
    }

    public void setReceiceMsgCount_long() {
        receiceMsgCount_long++;
    }

    public int getReceiceMsg_disorder_long() {
        return receiceMsg_disorder_long;
    }

    public void setReceiceMsg_disorder_long() {
        receiceMsg_disorder_long++;
    }

    public int getReceiceMsg_repeat_long() {
        return receiceMsg_repeat_long;
    }

    public void setReceiceMsg_repeat_long() {
        receiceMsg_repeat_long++;
    }

    public long getReceiceMsg_lose_long() {
        return receiceMsg_lose_long;
    }

    public void setReceiceMsg_lose_long(long receiceMsg_lose_long) {
        this.receiceMsg_lose_long =  receiceMsg_lose_long;
    }

    public long getReceiceMsg_delay_long() {
        return receiceMsg_delay_long;
    }

    /**
     * Plain assignment, in contrast to setReceiceMsg_delay, which adds.
     */
    public void setReceiceMsg_delay_long(long receiceMsg_delay_long) {
        this.receiceMsg_delay_long =  receiceMsg_delay_long;
    }

    public int getSendMsgCount_long() {
        return sendMsgCount_long;
    }

    public void setSendMsgCount_long() {
        sendMsgCount_long++;
    }

    public int getSengMsgFailedCount_long() {
        return sengMsgFailedCount_long;
    }

    /**
     * Increments the field spelled sengMsgFailedCount_long, although the method name uses send.
     */
    public void setSendMsgFailedCount_long() {
        sengMsgFailedCount_long++;
    }

    public int getSendMsgSuccessedCount_long() {
        return sendMsgSuccessedCount_long;
    }

    public void setSendMsgSuccessedCount_long() {
        sendMsgSuccessedCount_long++;
    }

    public int getResendMsgCount_long() {
        return resendMsgCount_long;
    }

    public void setResendMsgCount_long() {
        resendMsgCount_long++;
    }

    public int getLongConnectionSuccessedCount() {
        return longConnectionSuccessedCount;
    }

    public void setLongConnectionSuccessedCount() {
        longConnectionSuccessedCount++;
    }

    public int getLongConnectionDisconnectCount() {
        return longConnectionDisconnectCount;
    }

    public void setLongConnectionDisconnectCount() {
        longConnectionDisconnectCount++;
    }

    public int getReceiceMsgCount_short() {
        return receiceMsgCount_short;
    }

    public void setReceiceMsgCount_short() {
        receiceMsgCount_short++;
    }

    public int getReceiceMsg_disorder_short() {
        return receiceMsg_disorder_short;
    }

    public void setReceiceMsg_disorder_short() {
        receiceMsg_disorder_short++;
    }

    public int getReceiceMsg_repeat_short() {
        return receiceMsg_repeat_short;
    }

    public void setReceiceMsg_repeat_short() {
        receiceMsg_repeat_short++;
    }

    public long getReceiceMsg_lose_short() {
        return receiceMsg_lose_short;
    }

    public void setReceiceMsg_lose_short(long receiceMsg_lose_short) {
        this.receiceMsg_lose_short =  receiceMsg_lose_short;
    }

    public long getReceiceMsg_delay_short() {
        return receiceMsg_delay_short;
    }

    /**
     * Plain assignment, so an earlier reported short-connection delay is lost.
     */
    public void setReceiceMsg_delay_short(long receiceMsg_delay_short) {
        this.receiceMsg_delay_short =  receiceMsg_delay_short;
    }

    public int getSendMsgCount_short() {
        return sendMsgCount_short;
    }

    public void setSendMsgCount_short() {
        sendMsgCount_short++;
    }

    public int getSengMsgFailedCount_short() {
        return sengMsgFailedCount_short;
    }

    /**
     * Increments the field spelled sengMsgFailedCount_short, although the method name uses send.
     */
    public void setSendMsgFailedCount_short() {
        sengMsgFailedCount_short++;
    }

    public int getSendMsgSuccessedCount_short() {
        return sendMsgSuccessedCount_short;
    }

    public void setSendMsgSuccessedCount_short() {
        sendMsgSuccessedCount_short++;
    }

    public int getResendMsgCount_short() {
        return resendMsgCount_short;
    }

    public void setResendMsgCount_short() {
        resendMsgCount_short++;
    }

    /**
     * Lists every field in declaration order, printing null identity strings as "null" and
     * longConnectionCount as stored, so it can show -1.
     */
    @Override
    public String toString() {
        return "NStatisticsBean{" +
                "siteid='" + siteid + '\'' +
                ", userid='" + userid + '\'' +
                ", tml='" + tml + '\'' +
                ", userType=" + userType +
                ", time_count=" + time_count +
                ", receiceMsgCount=" + receiceMsgCount +
                ", receiceMsg_disorder=" + receiceMsg_disorder +
                ", receiceMsg_repeat=" + receiceMsg_repeat +
                ", receiceMsg_lose=" + receiceMsg_lose +
                ", receiceMsg_delay=" + receiceMsg_delay +
                ", sendMsgCount=" + sendMsgCount +
                ", sengMsgFailedCount=" + sengMsgFailedCount +
                ", sendMsgSuccessedCount=" + sendMsgSuccessedCount +
                ", resendMsgCount=" + resendMsgCount +
                ", longConnectionCount=" + longConnectionCount +
                ", shortConnectionCount=" + shortConnectionCount +
                ", receiceMsgCount_long=" + receiceMsgCount_long +
                ", receiceMsg_disorder_long=" + receiceMsg_disorder_long +
                ", receiceMsg_repeat_long=" + receiceMsg_repeat_long +
                ", receiceMsg_lose_long=" + receiceMsg_lose_long +
                ", receiceMsg_delay_long=" + receiceMsg_delay_long +
                ", sendMsgCount_long=" + sendMsgCount_long +
                ", sengMsgFailedCount_long=" + sengMsgFailedCount_long +
                ", sendMsgSuccessedCount_long=" + sendMsgSuccessedCount_long +
                ", resendMsgCount_long=" + resendMsgCount_long +
                ", longConnectionSuccessedCount=" + longConnectionSuccessedCount +
                ", longConnectionDisconnectCount=" + longConnectionDisconnectCount +
                ", receiceMsgCount_short=" + receiceMsgCount_short +
                ", receiceMsg_disorder_short=" + receiceMsg_disorder_short +
                ", receiceMsg_repeat_short=" + receiceMsg_repeat_short +
                ", receiceMsg_lose_short=" + receiceMsg_lose_short +
                ", receiceMsg_delay_short=" + receiceMsg_delay_short +
                ", sendMsgCount_short=" + sendMsgCount_short +
                ", sengMsgFailedCount_short=" + sengMsgFailedCount_short +
                ", sendMsgSuccessedCount_short=" + sendMsgSuccessedCount_short +
                ", resendMsgCount_short=" + resendMsgCount_short +
                '}';
    }
}
