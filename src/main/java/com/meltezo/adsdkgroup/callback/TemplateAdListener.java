package com.meltezo.adsdkgroup.callback;

/**
 * Events of a template (express) ad.
 */
public interface TemplateAdListener {

    void onAdLoad();

    void onAdFail(String msg);

    void onAdShow();

    void onAdClick();

    void onRenderFail();

    void onAdClose();
}
