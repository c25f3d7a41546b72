/*
 * Sets up the shared ad client and lets other code check or restore that setup. init passes common
 * parameters, a user profile and three per-network app ids to the client. It then starts
 * AnalyticsManager's two components in a separate try, so a failure in the ad part does not skip
 * them. isReady counts the client as set up when it holds both a context and a user profile, and
 * ensureReady and updateUser fall back to init when that state is missing. getHandler maps an ad's
 * render type to a renderer for FeedAdLoader.
 */
package com.wj.yyrs.ad;

import android.content.Context;

import com.android.base.application.AppConfig;
import com.android.base.helper.LogUtil;
import com.android.base.helper.Pref;
import com.android.base.helper.ToastUtil;
import com.android.base.net.NetConfig;
import com.android.base.util.StringUtil;
import com.meltezo.adsdkgroup.AdSdkClient;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.hit.UserProperty;
import com.wj.yyrs.application.App;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.utils.ErrorReporter;
import com.wj.yyrs.view.AdRenderer;
import com.wj.yyrs.view.NativeAdRenderer;
import com.wj.yyrs.view.TemplateAdRenderer;

//广告SDK初始化及配置
public class AdSdkManager {

    /**
     * These ids are read once when the class loads, so later changes to VmConf's config are not
     * seen by init. In any non-production environment the first id is a fixed value rather than
     * the configured one.
     */
    private static String ttAppId = isTestEnv() ? "YOUR_TT_APP_ID" : VmConf.loadConfig().androidAdIds.ttAppId;
    private static String gdtAppId = VmConf.loadConfig().androidAdIds.gdtAppId;
    private static String ksAppId = VmConf.loadConfig().androidAdIds.ksAppId;

    //初始化广告SDK
    public static void init() {
        // With ads switched off, neither the ad client nor AnalyticsManager is started.
        if (AnalyticsSwitch.isAdDisabled()) {
            return;
        }
        try {
            // The OAID comes from preferences, and an empty string is passed on when none has been
            // stored.
            String oaid = Pref.getString("oaid", "");
            //设置公参
            AdSdkClient.getInstance().init(App.instance(), App.user().getChannel(), Integer.parseInt(AppConfig.get().appId()), AppConfig.get().getVersion(), App.configRemb().getDeviceId());
            // Debug mode follows isTestEnv, so it is on for every environment name except
            // production.
            AdSdkClient.getInstance().setDebugEnabled(isTestEnv());
            //设置用户参数
            UserProperty user = new UserProperty.Builder()
                    .setAppid(Integer.parseInt(AppConfig.get().appId())) //设置APPKEY
                    .setOaid(oaid) //设置OAID
                    .setIsColdBoot(true) //是否冷启动
                    .setUserid(StringUtil.isNotEmpty(App.user().getUserId()) ? Long.parseLong(App.userId()) : 0) //设置用户ID
                    .setActiveChannel(App.configRemb().getChannel()) //设置激活渠道
                    .setAnonymous(App.isAnonymous()) //设置是否匿名用户
                    .setFilterRegion(false) //是否过滤地区
                    .setVestPackge("com.wj.yyrs") //设置马甲包包名
                    .setProduct(AppConfig.get().getProduct()) //设置产品名称
                    .setLocation(new Double[]{App.configRemb().getLatitude(), App.configRemb().getLongitude()})
                    .build();
            // This line runs only if building the profile succeeded. A non-numeric app id or user
            // id makes parseInt or parseLong throw, which skips this line and the three network
            // inits and jumps to the reporting catch. An empty user id becomes 0.
            AdSdkClient.getInstance().setUserProperty(user);
            //广告SDK日志开关
            SdkLogger.enabled = Pref.getBoolean("isShowAdLog", false);
            //设置其他不同广告平台的APPKEY
            AdSdkClient.getInstance().initTouTiao(ttAppId); //头条
            AdSdkClient.getInstance().initGdt(gdtAppId); //广点通
            AdSdkClient.getInstance().initKuaishou(ksAppId); //快手
        } catch (Exception exception) {
            exception.printStackTrace();
            // The failure is printed and also sent through ErrorReporter with the exception text
            // appended; the analytics setup below still runs.
            ErrorReporter.report(new RuntimeException("广告sdk初始化错误" + exception));
        }
        try {
            // This block has its own try, so analytics starts even after an ad-client failure, and
            // its errors are only printed. initMobSec reads AnalyticsManager's deviceId at this
            // moment, which may still be empty; onDeviceRegistered pushes the ids later.
            AnalyticsManager.init(App.instance());
            AnalyticsManager.initMobSec(App.instance());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //更新用户参数
    public static void updateUser() {
        try {
            UserProperty property = AdSdkClient.getInstance().getUserProperty();
            // With no stored profile, the full init runs instead of a partial update, which also
            // repeats the analytics setup.
            if (property == null) {
                init();
                return;
            }
            //更新用户ID
            property.setUserid(StringUtil.isNotEmpty(App.user().getUserId()) ? Long.parseLong(App.userId()) : 0);
            // The existing profile object is changed in place and set again. A non-numeric user id
            // throws here and is only printed.
            AdSdkClient.getInstance().setUserProperty(property);
            // The channel is set separately because it went to the client's init call, not into
            // UserProperty.
            AdSdkClient.getInstance().setChannel(App.user().getChannel());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //确保广告sdk已经初始化
    public static void ensureReady() {
        // Calling this before each ad use repeats init only while isReady is false.
        if (!isReady()) {
            LogUtil.debug("中台SDK不可用==重新初始化");
            init();
        }
    }

    //中台sdk是否初始化成功
    public static boolean isReady() {
        Context context = AdSdkClient.getInstance().getContext();
        UserProperty user = AdSdkClient.getInstance().getUserProperty();
        // A client that has a context but no user profile still counts as not ready.
        return context != null && user != null;
    }

    /**
     * A null result is only possible if createHandler changes; the current switch falls back to
     * NativeAdRenderer for every type.
     */
    public static AdRenderer getHandler(int adType) {
        AdRenderer handler = createHandler(adType);
        if (handler == null) {
            ToastUtil.show("配置错误!");
            LogUtil.error("广告配置错误，adType 匹配不上！！！");
        }
        return handler;
    }

    //是否测试环境
    public static boolean isTestEnv() {
        // Any value other than exactly "production" counts as test, which turns on SDK debug mode
        // and the fixed first id.
        return !StringUtil.isEqual(NetConfig.getEnv(), "production");
    }

    private static AdRenderer createHandler(int adType) {
        AdRenderer handle;
        // Type 3 (template) gets the template renderer. Types 1 and 2 and any unknown value share
        // the native renderer.
        switch (adType) {
            case 3:
                handle = new TemplateAdRenderer();
                break;
            case 2:
            case 1:
            default:
                // A new renderer is built on every call; none is cached.
                handle = new NativeAdRenderer();
                break;
        }
        return handle;
    }

    /**
     * Returns the three ids, one per line, as read at class load.
     */
    public static String describeIds() {
        return "ttAppId:" + ttAppId + "\n" +
                "gdtAppId:" + gdtAppId + "\n" +
                "ksAppId:" + ksAppId;
    }

}
