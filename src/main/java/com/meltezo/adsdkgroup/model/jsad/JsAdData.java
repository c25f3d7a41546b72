package com.meltezo.adsdkgroup.model.jsad;

import com.meltezo.adsdkgroup.model.BaseEntity;

import java.util.List;

/**
 * The ad that the JS ad page hands over: its creative, app and tracker URLs per event.
 */
public class JsAdData extends BaseEntity {
    public String banner;
    public String title;
    public String advIcon;
    public String advTitle;
    public String advDesc;
    public String pkgName;
    public String appDownloadUrl;
    public String downloadLink;
    public EventTracking eventTracking;

    public static class EventTracking extends BaseEntity {
        public Urls exposure;
        public Urls click;
        public Urls startDownload;
        public Urls finishDownload;
        public Urls finishInstall;
    }

    public static class Urls extends BaseEntity {
        public List<String> urls;
    }
}
