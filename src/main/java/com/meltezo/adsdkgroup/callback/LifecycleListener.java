/*
 * Pair of callbacks for preparing a resource and later releasing it.
 */
package com.meltezo.adsdkgroup.callback;

public interface LifecycleListener {

    void onPrepare();

    void onRelease();
}
