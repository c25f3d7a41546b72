package com.wj.yyrs.common.manager;

import com.android.base.util.Callback;

import java.util.ArrayList;
import java.util.List;

/** Listeners for the game's click events (the game's tag for each tap). */
public class CallbackRegistry {

    private static final List<Callback<String>> callbacks = new ArrayList<>();

    public static synchronized void register(Callback<String> callback) {
        callbacks.add(callback);
    }

    public static synchronized void dispatch(String tag) {
        for (Callback<String> callback : new ArrayList<>(callbacks)) callback.back(tag);
    }
}
