// Stand-in for the OAID library (com.github.gzuliyujiang:oaid): the OAID is a UUID kept for this install.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {

    private static volatile String oaid = "";

    /** Fetches the id of this install; getOAID answers "" until then. */
    public static void register(Application application) {
        oaid = readId(application);
    }

    public static String getOAID(Context context) {
        return oaid;
    }

    /**
     * A random UUID kept in preferences serves as the OAID, whereas the library asks the device's
     * OAID service.
     */
    private static synchronized String readId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("oaid_standin", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).commit();
        }
        return id;
    }
}
