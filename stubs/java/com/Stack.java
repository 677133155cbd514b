// Stand-in for the device-id helper com.Stack: answers with the stand-in OAID of this install.
package com;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

public class Stack {

    /** Delivers the raw id to the getter on the main looper. */
    public static void getOAID(Context context, final IGetter getter) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app instanceof Application) {
            DeviceIdentifier.register((Application) app);
        }
        final String id = app == null ? "" : DeviceIdentifier.getOAID(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id.isEmpty()) {
                    getter.onOAIDGetError(new IllegalStateException("OAID unavailable"));
                } else {
                    getter.onOAIDGetComplete(id);
                }
            }
        });
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
