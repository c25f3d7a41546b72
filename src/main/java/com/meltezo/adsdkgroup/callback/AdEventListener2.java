/*
 * Events of a displayed ad: click, show, close, skip, render failure, status change, time over.
 */
package com.meltezo.adsdkgroup.callback;

import android.view.View;

public interface AdEventListener2 {

    void onAdClick(View view);

    void onAdShow();

    void onAdClose();

    void onAdSkip();

    void onRenderFail();

    void onADStatusChanged();

    void timeOver();
}
