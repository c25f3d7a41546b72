/* Stand-in for the GDT ad SDK (com.qq.e): the listener of a splash ad. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onNoAD(AdError adError);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    /** Skipped, or its time is over. */
    void onADDismissed();
}
