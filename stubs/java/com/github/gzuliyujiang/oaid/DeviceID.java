// Stand-in for the OAID library (com.github.gzuliyujiang:oaid): the stand-in service is always present and
// answers with the stand-in OAID of this install.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {

    /**
     * True for any non-null context, whereas the library checks whether the device offers an OAID
     * service.
     */
    public static boolean supportedOAID(Context context) {
        return context != null;
    }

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
}
