package com.android.base.application;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's identity as the library reports it: name and version from the package, the ids from
 * the manifest's application meta-data (app.pkgId, app.appId, app.product, app.platformId,
 * app.crashReportParam).
 */
public class AppConfig {

    private static AppConfig instance;

    public static AppConfig get() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    public static AppConfig getInstance() {
        return get();
    }

    /** The manifest's application meta-data (empty when there is none). */
    public Bundle metaData() {
        try {
            ApplicationInfo info = BaseApp.instance().getPackageManager()
                    .getApplicationInfo(BaseApp.instance().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private String meta(String key) {
        Object value = metaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String pkgId() {
        return meta("app.pkgId");
    }

    public String appId() {
        return meta("app.appId");
    }

    public String getProduct() {
        return meta("app.product");
    }

    public int getPlatformId() {
        return metaData().getInt("app.platformId", 0);
    }

    /** Bugly app id. */
    public String crashReportParam() {
        return meta("app.crashReportParam");
    }

    public String getAppName() {
        return String.valueOf(BaseApp.instance().getApplicationInfo().loadLabel(BaseApp.instance().getPackageManager()));
    }

    public String getVersion() {
        try {
            return BaseApp.instance().getPackageManager().getPackageInfo(BaseApp.instance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
