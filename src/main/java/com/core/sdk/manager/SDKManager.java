/*
 * Records the application context when init is called and returns the SDKConfigurator singleton
 * for chained setup. The static getters then read the stored values from that singleton.
 */
package com.core.sdk.manager;

import android.app.Activity;
import android.content.Context;

/**
 * Entry to the SDK configuration: keeps the application context and reads what
 * YZXTopSDK.initSDK stored through the SDKConfigurator chain.
 */
public class SDKManager {

    private static Context applicationContext;

    public static SDKConfigurator init(Activity activity) {
        // The application context is kept rather than the activity, so this static field does not
        // keep the activity alive after it is destroyed. getApplicationContext() returns null
        // until init runs.
        applicationContext = activity.getApplicationContext();
        return SDKConfigurator.getInstance();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getBaseUrl() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.API_HOES);
    }

    public static String getGameId() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.GAME_ID);
    }

    public static String getPacketid() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.PACKET_ID);
    }
}
