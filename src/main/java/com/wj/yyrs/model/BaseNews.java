/*
 * Base for news items. It keeps per-session state (exposure, click, last comment time) in
 * transient fields and gives defaults that subclasses override for type name, duration, view count
 * and topic-pk. getPubTime turns a publish timestamp into a relative Chinese label, and toString
 * writes the item as Gson JSON.
 */
package com.wj.yyrs.model;

import com.android.base.helper.JsonHelper;
import com.android.base.proguard.Keep;

public abstract class BaseNews implements Keep, SerializableModel {

    public static final String ZERO = "0";

    /**
     * Marked transient, so Gson in toString and Java serialization both leave these flags out.
     */
    protected transient boolean isExposure;
    protected transient boolean hasClick;

    public boolean isPureNews() {
        return false;
    }

    public boolean hasClick() {
        return hasClick;
    }

    /**
     * Empty here; it does not set isExposure.
     */
    public void exposure(String stcategory) {

    }

    /**
     * Both click overloads only set hasClick; their other arguments are not used at this level.
     */
    public void click(String stcategory, String stlable) {
        hasClick = true;
    }

    public void click(String stcategory, String stlable, int seconds, boolean isvideocomplete, int pos) {
        hasClick = true;
    }

    /**
     * Only NewsKH carries a requestId; any other subclass yields "".
     */
    private String getRequestId() {
        if (this instanceof VmNews.NewsKH) {
            return ((VmNews.NewsKH) this).requestId;
        }
        return "";
    }

    public String typeName() {
        return null;
    }

    public int duration() {
        return 0;
    }

    public int viewTimes() {
        return 0;
    }

    /**
     * Transient, so it resets to 0 whenever an item is rebuilt from JSON.
     */
    private transient long lastCommentTime;
    public long lastCommentTime() {
        return lastCommentTime;
    }
    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    /**
     * The division is in long arithmetic, so milliseconds are truncated to whole seconds. Anything
     * under one day shows "最新". Past a day, the days lead, so 1 day 5 hours shows "1天5小时前".
     * Hour values of 0 or 1 fall back to minutes, and 0 minutes shows as 1.
     */
    protected String getPubTime(long pubTime) {
        // Example: a gap of 90000 s gives day 1 and 3600 s left over, so otherHour is 1, minutes
        // are 0 and the label is "1天1分钟前"; 93600 s gives "1天2小时前". A future pubTime less than a
        // day ahead truncates to day 0 and shows "最新".
        float gap = (System.currentTimeMillis() - pubTime) / 1000;
        int day = (int) (gap / (3600 * 24f));
        if (day == 0) {
            return "最新";
        } else {
            //小时
            float hour = (gap - day * (3600 * 24));
            // The cast applies to hour before dividing, so this is integer division: 7199 s gives
            // 1.
            int otherHour = (int) hour / 3600;
            if (otherHour <= 1) {//分钟
                float minitue = (hour - otherHour * 3600f);
                int otherMinitue = (int) (minitue / 60f);
                return day + "天" + (otherMinitue == 0 ? 1 : otherMinitue) + "分钟前";
            }

            return day + "天" + otherHour + "小时前";
        }
    }

    @Override
    public String toString() {
        return JsonHelper.gson().toJson(this);
    }

    public boolean isTopicPk() {
        return false;
    }

    public int networkShowType() {
        return 0;
    }
}
