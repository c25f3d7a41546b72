package com.android.base.helper;

import com.google.gson.Gson;

public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
