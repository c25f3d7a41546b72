package com.android.base.util;

public interface Callback<T> {
    void back(T t);
}
