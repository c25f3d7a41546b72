package com.meltezo.adsdkgroup.download;

import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * Waits for one app to be installed (ReceiverApps) and, when it earns a reward, to be really used
 * (AppActivateService).
 */
public interface AppInstallListener {

    String packageName();

    void setPackageName(String packageName);

    boolean hasAward();

    boolean isDownloaded();

    void onInstalled();

    /** Called once the app was used long enough. */
    ActionCallback downloadedCall();

    /** Seconds the app must be in use. */
    int interval();

    int source();
}
