package com.meltezo.adsdkgroup.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.lang.reflect.Modifier;

/**
 * json 数据解析工具
 */
public class JsonUtils {

    private static Gson gson;
    private static JsonParser jsonParser;

    static {
        gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.STATIC, Modifier.TRANSIENT, Modifier.VOLATILE)
                .create();

        jsonParser = new JsonParser();
    }

    public static Gson getGson() {
        return gson;
    }

    public static <M> M fromJson2(String json, Class<M> clz) {
        M p = null;
        try {
            p = JsonUtils.getGson().fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

}
