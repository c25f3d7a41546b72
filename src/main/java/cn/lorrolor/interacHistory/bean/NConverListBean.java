package cn.lorrolor.interacHistory.bean;

/** One earlier conversation of the visitor: type, id and start time (ms). */
public class NConverListBean {
    public int type;
    public String converid;
    public long startTime;
}
