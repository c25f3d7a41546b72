/*
 * Describes one third-party ad slot as plain public fields: a type code, an ext block with
 * mini-program flags, and a nested AD that can pick its matching AB-test AdInfo by id. The int
 * constants name codes for type and, separately, for apiType.
 */
package com.meltezo.adsdkgroup.model;

import android.text.TextUtils;

import com.meltezo.adsdkgroup.utils.CollectionUtils;

import java.util.List;

public class AdInfo3rd extends BaseEntity {


    public String id;
    public String adId;
    public int type;
    public AdEntity.AdExt ext;
    public boolean bubble; // 是否是 bubble ad
    public boolean remain; // 是否是 remain ad
    public int apiType;    // api 广告的 api type
    public AD ad;

    public static final int GDT = 1;
    public static final int BD = 2;
    public static final int DA_DI = 3;
    public static final int API = 6;
    public static final int ZK = 7;
    public static final int ZK_VIDEO = 8;
    public static final int ZK_DOWN = 9;

    public static final int ZK_SHARE = 11;
    @Deprecated
    public static final int NEWS_SHARE = 14;
    @Deprecated
    public static final int DEEP_LINK = 15;
    public static final int Torch = 20;
    public static final int TT = 18;
    /**
     * API_TYPE 的值与type的值做区分，在请求广告时采用的type
     */
    public static final int API_CPC = 1;
    public static final int API_CPD = 2;
    public static final int MD_VIDEO = 47;
    public static final int API_REWARD_VIDEO = 27;
    public static final int API_VIDEO = 33;
    public static final int OPPO = 22;
    public static final int MINI_PRO = 25;
    public static final int TT_REWARD = 26;
    public static final int SPLASH_ZK = 28;
    public static final int ZK_ROUTE = 30;
    public static final int WANDOUJIA = 32;
    public static final int LIEYING = 34;
    public static final int TT_FULL_VIDEO_AS_DEFAULT = 35;
    public static final int KUAI_GUO = 37;
    public static final int GDT_REWARD = 38;
    public static final int BD_REWARD = 44;
    public static final int CBS = 45;
    public static final int SPLASH_FEED = 46;

    /**
     * False when ext is null; otherwise true only when ext.isMiniProgram equals 1.
     */
    public boolean isMiniProgram() {
        return ext != null && ext.isMiniProgram == 1;
    }

    /**
     * False when ext is null; otherwise true only for miniOpenStyle 4.
     */
    public boolean isMiniProShare() {
        return ext != null && ext.miniOpenStyle == 4;
    }

    public static class AD extends BaseEntity {
        /**
         * Defaults to true, so it stays on unless the loaded data sets it false.
         */
        public boolean showDefaultAd = true;
        public String adId;                //广告ID
        public String defaultAdIdWithRedPak;
        public String defaultAdIdWithoutRedPak;
        public int pos;                     //广告位置

        /**
         * Linear scan that returns the first entry whose numeric id, turned into a string, equals
         * adId. For example, id 123 matches adId "123". A null or empty list, or no match, yields
         * null.
         */
        public AdEntity.AdInfo getADInfo(List<AdEntity.AdInfo> abTestAdInfos3rd) {
            if (CollectionUtils.isNotEmpty(abTestAdInfos3rd)) {
                for (AdEntity.AdInfo adInfo : abTestAdInfos3rd) {
                    if (TextUtils.equals(adId, String.valueOf(adInfo.id))) {
                        return adInfo;
                    }
                }
            }
            return null;
        }
    }

    /**
     * True only for apiType 2 (API_CPD); API_CPC (1) and any other value give false.
     */
    public boolean isApiDownload() {
        return API_CPD == apiType;
    }
}
