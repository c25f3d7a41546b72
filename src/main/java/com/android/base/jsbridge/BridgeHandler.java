package com.android.base.jsbridge;

/** Handles a message the page sent over the bridge; answers through function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
