/*
 * Matches package-install broadcasts against a static list of registered install listeners. On a
 * match it fills in the listener's package name if it had none, starts AppActivateService for
 * listeners with an award, notifies the listener and removes it from the list. Listeners join
 * through register, which refuses duplicates, and leave through unregister or after their first
 * matched install.
 */
package com.meltezo.adsdkgroup.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.service.AppActivateService;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiverApps extends BroadcastReceiver {

    /**
     * Static and unsynchronized, so every receiver instance and every register or unregister call
     * works on this same list.
     */
    private static List<AppInstallListener> registeredApps = new ArrayList<>();

    public static boolean register(AppInstallListener app) {
        // The contains check runs first, so adding a listener that is already present returns
        // false and leaves the list unchanged.
        return !registeredApps.contains(app) && registeredApps.add(app);
    }

    public static boolean unregister(AppInstallListener app) {
        return registeredApps.remove(app);
    }

    /**
     * Lookup order is an exact package match, then a downloaded listener without a package, then
     * any listener without a package; null when the list is empty or nothing fits. Example:
     * installing "a.b" with [X("c.d"), Y(no package, not downloaded), Z(no package, downloaded)]
     * returns Z.
     */
    private AppInstallListener findTargetApp(String installedApp) {
        if (CollectionUtils.isEmpty(registeredApps)) {
            return null;
        }
        for (AppInstallListener app : registeredApps) {
            if (StringUtils.equalsCharSequence(app.packageName(), installedApp)) {
                return app;
            }
        }
        // Past an exact match, only a listener that doesn't know its package yet can be the
        // installed app: a downloaded one first.
        for (AppInstallListener app : registeredApps) {
            if (app.isDownloaded() && noPackageName(app)) {
                return app;
            }
        }
        for (AppInstallListener app : registeredApps) {
            if (noPackageName(app)) {
                return app;
            }
        }
        return null;
    }

    /**
     * An empty name and the marker "get_no_package_name" both count as an unknown package.
     */
    private static boolean noPackageName(AppInstallListener app) {
        return StringUtils.isEmpty(app.packageName()) ||
                StringUtils.equalsCharSequence(app.packageName(), "get_no_package_name");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:

                // For a data URI such as "package:a.b", the scheme-specific part is "a.b".
                String installedApp = intent.getData().getSchemeSpecificPart();

                AppInstallListener app = findTargetApp(installedApp);
                if (app != null) {
                    // A listener chosen for lacking a package takes the installed name; an exact
                    // match starts the service only when it has an award. In both cases the
                    // listener is notified and unregistered, so one install consumes it.
                    if (noPackageName(app)) {
                        app.setPackageName(installedApp);
                        if (app.hasAward()) {
                            AppActivateService.start(app);
                        }
                    } else if (StringUtils.equalsCharSequence(app.packageName(), installedApp) && app.hasAward()) {
                        AppActivateService.start(app);
                    }
                    app.onInstalled();
                    unregister(app);
                }
                break;
        }

    }

}
