/*
 * Resolves resource ids by name through getIdentifier in the context's own package; the result is
 * 0 when no resource has that name and type.
 */
package com.core.sdk.utils;

import android.content.Context;

/**
 * Looks up resources of the host application by name.
 */
public class SDKRes {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }
}
