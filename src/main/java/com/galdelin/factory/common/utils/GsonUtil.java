package com.galdelin.factory.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON text to objects with one shared Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T json2Bean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * type is the list's full type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
     */
    public static <T> List<T> json2List(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
