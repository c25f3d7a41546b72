package com.android.base.jsbridge;

/** Answers one JS bridge call. */
public interface CallBackFunction {
    void onCallBack(String data);
}
