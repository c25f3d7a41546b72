package com.meltezo.adsdkgroup;

/**
 * The name the app uses for the SDK's entry point: it is AdSdkManager.
 */
public final class AdSdkClient {

    private AdSdkClient() {
    }

    public static AdSdkManager getInstance() {
        return AdSdkManager.getInstance();
    }
}
