/*
 * Plain data holder for one summary item: its id, display text, optional child items and a
 * selection flag set by the UI.
 */
package cn.lorrolor.conversationsum.bean;

import java.util.List;

public class NSumAllBean {
    private String summaryid;
    private String content;
    /**
     * Child items of this entry, one level down in a tree of summary types; toString prints them
     * recursively.
     */
    private List<NSumAllBean> detailList;//层级结构
    /**
     * Set and cleared only by the upload screen's grid taps; it is not part of the item's data.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSummaryid() {
        return summaryid;
    }

    public void setSummaryid(String summaryid) {
        this.summaryid = summaryid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<NSumAllBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<NSumAllBean> detailList) {
        this.detailList = detailList;
    }

    @Override
    public String toString() {
        return "NSumAllBean{" +
                "summaryid='" + summaryid + '\'' +
                ", content='" + content + '\'' +
                ", detailList=" + detailList +
                ", isSelected=" + isSelected +
                '}';
    }
}
