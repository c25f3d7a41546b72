package com.meltezo.adsdkgroup.model;

import com.meltezo.adsdkgroup.loader.SdkLoaderAd;

import java.util.List;
import java.util.Map;

/**
 * An ad slot's reply: the ad ids in serving order and each ad's info; AdExt is one API or own ad.
 */
public class AdEntity extends BaseEntity {

    public List<Integer> adIdList;
    public Map<String, AdInfo> adInfo;

    public static class AdInfo extends BaseEntity {
        public long id;
        public int currentId;
    }

    public static class AdExt extends BaseEntity {
        public String title;
        public String content;
        public String adSource;
        public String dplurl;
        public String downloadUrl;
        public String lpUrl;
        public String clkUrl;
        public String deeplinkUrl;
        public String deeplinkPkgName;
        public String coverImageUrl;
        public String packageName;
        public String appPkgName;
        public String clickId;
        public String icon;
        public String videourl;
        public String endcardhtml;
        public List<String> imgs;
        public List<String> imgUrl;
        public int style;
        public int reportNoRepeat;
        public int endCardReward;
        public int isMiniProgram;
        public int miniOpenStyle;
        /** 1: the click goes through the GDT click API first. */
        public int gdtApi;
        /** 1: a GDT ad that downloads an app. */
        public int gdtDownload;
        public boolean hasClick;
        private boolean openReported;

        public List<String> pvUrls;
        public List<String> cliUrls;
        public List<String> wakeUpTry;
        public List<String> wakeUpSuccess;
        public List<String> wakeUpError;
        public List<String> appInstalled;
        public List<String> appNotInstalled;
        public List<String> startDownloadMonitorUrls;
        public List<String> finishDownloadMonitorUrls;
        public List<String> startInstallMonitorUrls;
        public List<String> endInstallMonitorUrls;
        public List<String> appActiveMonitorUrls;
        public List<String> play40;
        public List<String> play41;
        public List<String> play42;
        public List<String> play43;
        public List<String> play44;
        public List<String> videoloaded;
        public List<String> videoStop;
        public List<String> error;
        public List<String> videoCancelStop;
        public List<String> videoStartTrackUrl;
        public List<String> videoPauseTrackUrl;
        public List<String> videoFinishTrackUrl;
        public List<VideoPlayReport> videoPlayReports;

        public boolean isGdtApi() {
            return gdtApi == 1;
        }

        public boolean isGdtDownload() {
            return gdtDownload == 1;
        }

        /** The app was woken by the deep link: its activation trackers fire once. */
        public void reportAppOpened() {
            if (!openReported) {
                openReported = true;
                SdkLoaderAd.getInstance().adTracks(appActiveMonitorUrls);
            }
        }
    }

    /** Trackers that fire once playback reaches {@code time} ms. */
    public static class VideoPlayReport extends BaseEntity {
        public int time;
        public List<String> urls;
        private boolean reported;

        public void report(int posMs, boolean playing) {
            if (playing && !reported && posMs >= time) {
                reported = true;
                SdkLoaderAd.getInstance().adTracks(urls);
            }
        }
    }
}
