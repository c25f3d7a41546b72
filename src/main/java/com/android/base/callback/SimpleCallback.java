package com.android.base.callback;

public interface SimpleCallback {
    void back();
}
