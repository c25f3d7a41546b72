package com.meltezo.adsdkgroup.callback;

/**
 * Events of a shown splash ad.
 */
public interface SplashAdListener {

    void onAdClick();

    void onAdShow();

    void onAdSkip();

    void onError(String msg);

    void onAdTimeOver();
}
