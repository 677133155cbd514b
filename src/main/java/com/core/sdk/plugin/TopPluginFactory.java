/*
 * Lazily created singleton that maps an integer key from 1 to 5 to a fixed class name. It loads
 * that class by reflection and returns a new instance from its no-argument constructor, or null
 * when that fails.
 */
package com.core.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

public class TopPluginFactory {


    private static TopPluginFactory mPluginFactory;


    public static TopPluginFactory getInstance() {
        if (null == mPluginFactory) {
            mPluginFactory = new TopPluginFactory();
        }
        return mPluginFactory;
    }

    private Map<Integer, String> supportedPlugins = new HashMap<>();

    public Object factoryCreated(int key) {
        Class pluginClass = null;
        try {
            //TT
            if (key == 1) {
                // A failed lookup here is caught on its own and leaves pluginClass null, so the
                // later steps end in null.
                pluginClass = Class.forName("com.lanlevio.top.tracking.TopAnalytics");
            }
        } catch (Exception error) {
        }
        // For a key outside 1–5, pluginClass stays null. The newInstance call then throws and the
        // exception is swallowed, and the retry below throws again and returns null.
        try {
            //GDT
            if (key == 2) {
                pluginClass = Class.forName("com.lanlevio.top.tracking.GDTTopAnalytics");
            }
            //KS
            if (key == 3) {
                pluginClass = Class.forName("com.lanlevio.top.tracking.KsTopAnalytics");
            }
            //BD
            if (key == 4) {
                pluginClass = Class.forName("com.lanlevio.top.tracking.BDTopAnalytics");
            }
            //REYUN
            if (key == 5) {
                pluginClass = Class.forName("com.lanlevio.top.tracking.ReYunAnalytics");
            }
            return pluginClass.getDeclaredConstructor().newInstance();
        } catch (Exception error) {

        }

        //再次尝试实例化，失败则返回 null
        try {
            return pluginClass.getDeclaredConstructor().newInstance();
        } catch (Exception error) {
            return null;
        }

    }
}
