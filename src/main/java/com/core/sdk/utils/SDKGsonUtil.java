/*
 * Wraps one shared Gson instance: null or empty JSON text yields null instead of a parse error,
 * and GsonString serializes any object.
 */
package com.core.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class SDKGsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }
}
