/*
 * A news-list response whose result holds NewsKH items parsed from JSON. NewsKH turns raw fields
 * (isVideo, gallery, priority, thumbMode, playMode, tags, items) into derived values: content
 * type, source code, show type, and the URL to open. priority serves as the source id and is
 * compared with the SOURCE_* constants, and values 14 to 99 count as third-party news.
 */
package com.wj.yyrs.model;

import com.android.base.util.CollectionUtils;
import com.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

//新闻数据实体
public class VmNews extends BaseVm {

    public static class ThumbUrl extends BaseVm {
        public String url;
    }

    public static class NewsKH extends BaseNews {

        /**
         * Each template has three %s slots for id, userId and environment, which url() fills with
         * the id, "1" and "production".
         */
        private final static String API_NEWS_URL = "https://www.articles.example/share/article/article_three_new.html?id=%s&userId=%s&environment=%s";
        private final static String API_NEWS_URL_GALLERY = "https://www.gallery.example/share/article/big_pic.html?id=%s&userId=%s&environment=%s";

        public List<ThumbUrl> thumbArr;
        public List<Side> items;
        public String id;
        public String title;
        public String url;
        public String uperName;
        public long pubTime;
        public String lockPic;
        public String lockDesc;
        public String typeName;
        public String thumbImage;
        public String flag;
        public int commentNum;
        public String reportUrl;
        public String uperAvatar;
        public boolean hasUpvoted;
        public boolean hasSelected;
        public String typeId;
        public boolean isCached = false;
        public int upvoteNum;
        public int viewTimes;
        public int views;
        public int imgSize;
        public String duration;
        public String tags;
        public int priority;
        //0图文新闻 1视频新闻 字段
        public int isVideo;
        public int playMode;
        public int thumbMode;

        //埋点 请求id
        public String requestId;
        public long exposureTime;
        public boolean gallery;

        /**
         * Transient and not filled from JSON, so it starts empty on every parsed item.
         */
        public transient List<Integer> avatars = new ArrayList<>();
        /**
         * A default of -1.0 marks that no scale has been set.
         */
        public double wHScale = -1.0;

        //0图文新闻
        public static final int TYPE_ARTICLE = 0;
        //1视频新闻
        public static final int TYPE_VIDEO = 1;

        /**
         * Video wins over gallery: a video returns 2 even when gallery is true, a gallery returns
         * 1 and anything else returns 0.
         */
        public int contentType() {
            if (TYPE_VIDEO == isVideo) {
                return 2;
            }
            return gallery ? 1 : 0;
        }

        public boolean isPureNews() {
            // True when tags contains the marker text "新时代".
            return StringUtil.contains(tags, "新时代");
        }

        public boolean isGMNews() {
            return priority == SOURCE_GM;
        }

        public boolean isThirdNews() {
            // The range is 14 to 99, so SOURCE_ZQ, SOURCE_BQ and the video sources (20, 21, 26)
            // also count, while 12 and 13 do not.
            return priority > SOURCE_DF && priority <= 99;
        }

        public boolean isThirdVideo() {
            // Needs both the video flag and playMode 2.
            return isVideo == TYPE_VIDEO && playMode == 2;
        }

        public boolean isYoukuVideo() {
            return SOURCE_YOUKU_VIDEO == priority;
        }

        @Override
        public boolean isTopicPk() {
            // Any non-empty items list makes the item a topic pk, which url() then serves with its
            // raw url.
            return CollectionUtils.isNotEmpty(items);
        }

        @Override
        public void click(String stcategory, String stlable, int seconds, boolean isvideocomplete, int pos) {
            // Only delegates, so the click only sets hasClick.
            super.click(stcategory, stlable, seconds, isvideocomplete, pos);
        }

        public static class Side extends BaseVm {
            public String name;
            public long id;
            public int num;
            public boolean selected;
        }

        /**
         * A null list gives an empty list, and each entry's url is copied even when it is null.
         */
        private List<String> imgUrls(List<ThumbUrl> thumbUrls) {
            List<String> urls = new ArrayList<>();
            if (thumbUrls == null) {
                return urls;
            }
            for (ThumbUrl tu : thumbUrls) {
                urls.add(tu.url);
            }
            return urls;
        }

        public String id() {
            return id;
        }

        public String title() {
            return title;
        }

        public String url() {
            // The order matters: video and topic-pk items use the raw url even when priority is
            // third-party. A third-party article with id "9" and url "u" gives
            // "u?cArticleId=9&userId=1&environment=production".
            if (TYPE_VIDEO == isVideo || isTopicPk()) {
                return url;
            } else if (isThirdNews()) {
                return url + "?cArticleId=" + id + "&userId=1&environment=production";
            }
            // Other articles are built from a template, the gallery one when gallery is true.
            return String.format(gallery ? API_NEWS_URL_GALLERY : API_NEWS_URL, id, "1", "production");
        }

        public List<String> imgUrls() {
            return imgUrls(thumbArr);
        }

        public int source() {
            // The explicit cases come before the range check, so 14 maps to 14, 15 to 15, 20 to 3
            // and 21 to 6. Other values from 14 to 99, such as 26, map to themselves, and anything
            // else, such as 0 or 100, maps to 4.
            switch (priority) {
                case SOURCE_GM:
                    return 7;
                case SOURCE_DF:
                    return 5;
                case SOURCE_ZQ:
                    return 14;
                case SOURCE_BQ:
                    return 15;
                case SOURCE_TT_VIDEO:
                    return 3;
                case SOURCE_HT_VIDEO:
                    return 6;
                default:
                    return isThirdNews() ? priority : 4;
            }
        }

        public int showType() {
            // gallery comes before thumbMode. Otherwise thumbMode 3 maps to 1, 2 to 2 and 0 to -1,
            // and any other value, such as 1, maps to 0.
            if (gallery) {
                return 3;
            }
            switch (thumbMode) {
                case 3:
                    return 1;
                case 2:
                    return 2;
                case 0:
                    return -1;
                default:
                    return 0;
            }
        }

        public int playMode() {
            return playMode;
        }

        public String author() {
            return uperName;
        }

        public String pubTime() {
            // Formatted through BaseNews.getPubTime, so anything under a day shows "最新".
            return getPubTime(pubTime);
        }

        public String desc() {
            // There is no description field, so this is always null.
            return null;
        }

        public int getCommentNum() {
            return commentNum;
        }

        @Override
        public int viewTimes() {
            // Returns the views field, not the viewTimes field.
            return views;
        }

        @Override
        public String typeName() {
            return typeName;
        }

        @Override
        public int duration() {
            // duration is in seconds as text, so "15" gives 15000 ms, while null or non-numeric
            // text gives 0.
            try {
                return Integer.parseInt(duration) * 1000;
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * These are compared with priority in source(), isGMNews(), isThirdNews() and
         * isYoukuVideo().
         */
        public static final int SOURCE_HT_VIDEO = 21;
        public static final int SOURCE_TT_VIDEO = 20;
        public static final int SOURCE_YOUKU_VIDEO = 26;
        public static final int SOURCE_ZQ = 14;
        public static final int SOURCE_DF = 13;
        public static final int SOURCE_GM = 12;
        public static final int SOURCE_BQ = 15;
    }

    public List<NewsKH> result;
}
