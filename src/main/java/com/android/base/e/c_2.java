package com.android.base.e;

import com.android.base.util.Callback;

/** The callback with a value under its obfuscated name; see Callback. */
public interface c_2<T> extends Callback<T> {
}
