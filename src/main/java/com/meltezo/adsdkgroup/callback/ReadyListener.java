/*
 * Single callback for a one-time readiness signal.
 */
package com.meltezo.adsdkgroup.callback;

public interface ReadyListener {

    void onReady();
}
