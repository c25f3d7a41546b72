package com.android.base.e;

import com.android.base.callback.SimpleCallback;

/** The callback without a value under its obfuscated name; see SimpleCallback. */
public interface b_2 extends SimpleCallback {
}
