/*
 * Reads and writes one private preferences file, picking the typed getter or putter from the
 * runtime type of the default or the value. A key must therefore be read with a default of the
 * same type it was written with. With no context passed, one is found from SDKManager, then the
 * TopManager application, then its activity; if none exists, reads return the default and writes
 * are dropped. Maps are stored as JSON object text.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.sdk.manager.SDKManager;
import com.core.sdk.platfrom.TopManager;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All SDK preferences live in one file; values keep the type of the default they are read with.
 */
public class SDKSharedPreferenceUtils {

    private static final String FILE_NAME = "yzx_top_sdk";

    private static Context context() {
        if (SDKManager.getApplicationContext() != null) {
            return SDKManager.getApplicationContext();
        }
        if (TopManager.getInstance().getApplication() != null) {
            return TopManager.getInstance().getApplication();
        }
        // May still be null, which prefs turns into a null SharedPreferences.
        return TopManager.getInstance().getActivity();
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : context();
        return c == null ? null : c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getParam(String key, Object defaultValue) {
        return getParam(null, key, defaultValue);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            // No context is available yet, so the caller gets its own default back.
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            // A key stored with another type makes the typed getter throw ClassCastException, for
            // example reading a String entry with an Integer default.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, such as a String or a Double, reads through getString with its text
        // as the default, so a missing key with Double 2.5 returns the String "2.5".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void setParam(String key, Object value) {
        setParam(null, key, value);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without their own putter are stored as text, so a Double saved here reads back
            // only with a String default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk asynchronously.
        editor.apply();
    }

    public static long getLong(String key, long defaultValue) {
        // The long parameter boxes to Long, so getParam takes the getLong branch and the cast
        // unboxes its result.
        return (long) getParam(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        setParam(key, value);
    }

    /** Stored as JSON object text; org.json keeps the insertion order. */
    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        setParam(context, key, new JSONObject(map).toString());
    }

    public static LinkedHashMap<String, String> getHashMapData(Context context, String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The empty default selects the string branch; an absent key yields an empty map.
        String json = (String) getParam(context, key, "");
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // optString turns non-string JSON values into their text, so number 5 comes back
                // as "5".
                map.put(k, object.optString(k));
            }
        } catch (Exception e) {
            // unreadable entry: treated as empty
        }
        return map;
    }

    /** Privacy consent, as kept by TopManager.setAgreePrivacy. */
    public static boolean isAgree(Context context) {
        // Consent is read only from TopManager, not from this preferences file.
        return TopManager.getInstance().isAgreePrivacy();
    }
}
