/*
 * Collects SDK settings into one static map through a chain of with… calls and gates reads behind
 * a ready flag. configure() marks the map ready. getConfiguration refuses any read before that,
 * and any key with no value. The map is static, so all instances share it. The Holder singleton's
 * constructor seeds the flag as false and stores a Handler.
 */
package com.core.sdk.manager;

import android.app.Application;
import android.os.Handler;

import com.core.sdk.ui.fragmentation.Fragmentation;
import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * SERPENT框架的配置类
 */
public class SDKConfigurator {

    //保持配置参数的HashMap
    private static final HashMap<Object, Object> SERPENT_CONFIGS = new HashMap<>();
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * needs a Looper, such as the main thread.
     */
    private static final Handler HANDLER = new Handler();

    public SDKConfigurator() {
        // Runs on every construction, so any new SDKConfigurator resets the shared ready flag to
        // false until configure() is called again.
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, false);
        SERPENT_CONFIGS.put(SDKConfigKeys.HANDLER, HANDLER);
    }

    /**
     * 获取Configurator实例
     */
    public static SDKConfigurator getInstance() {
        return Holder.CONFIGURATOR;
    }

    /**
     * 获取HashMap
     */
    final HashMap<Object, Object> getSerpentConfigs() {
        return SERPENT_CONFIGS;
    }

    /**
     * 配置结束
     */
    public final void configure() {
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, true);
    }

    /**
     * Returns this without using the Application; withUpdata does the same.
     */
    public final SDKConfigurator withToast(Application application) {
        return this;
    }

    /**
     * 添加更新
     */
    public final SDKConfigurator withUpdata(Application application) {
        return this;

    }

    public final SDKConfigurator withApiHost(String apiHost) {
        SERPENT_CONFIGS.put(SDKConfigKeys.API_HOES, apiHost);
        return this;
    }

    public final SDKConfigurator withGameId(String gameId) {
        SERPENT_CONFIGS.put(SDKConfigKeys.GAME_ID, gameId);
        return this;
    }
    public final SDKConfigurator withAppid(String packetId) {
        SERPENT_CONFIGS.put(SDKConfigKeys.PACKET_ID, packetId);
        return this;
    }
    public final SDKConfigurator isDebug(boolean isDebug) {
        SERPENT_CONFIGS.put(SDKConfigKeys.DEBUG, isDebug);
        return this;
    }

    /**
     * Empty and returns void, so it ends a with… chain.
     */
    public void withSDKInft() {
    }

    /**
     * 通用逻辑框架
     */
    public final SDKConfigurator withFragmentation() {
        // Installs Fragmentation only once, and later calls keep the first setup. Exceptions
        // reported to its handler are dropped.
        if (Fragmentation.INSTANCE == null) {
            Fragmentation.builder()
                    .stackViewMode(0)
                    .debug(false)
                    .handleException(new ExceptionHandler() {// 在捕获到异常堆栈信息时, 调用此处
                        @Override
                        public void onException(Exception e) {
                        }
                    })
                    .install();
        }
        return this;
    }

    /**
     * 通过反射访问隐藏API，并关闭隐藏API警告提示
     */
    public final SDKConfigurator withAndroidP() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            // Only makes this constructor accessible. Failures are printed, and the second step
            // still runs.
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the current ActivityThread's mHiddenApiWarningShown to true; failures here are
            // ignored without a log.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
        return this;
    }

    //验证配置是否完成
    private static void checkConfigurator() {
        // Unboxes the flag seeded by the constructor, so it is present once any instance exists.
        if (!(boolean) SERPENT_CONFIGS.get(SDKConfigKeys.CONGIG_READY)) {
            throw new RuntimeException("Configurator is not ready,call config");
        }
    }

    //从map里取配置
    final <T> T getConfiguration(Object key) {
        //检查配置项
        checkConfigurator();
        //从map取出
        final Object value = SERPENT_CONFIGS.get(key);
        if (value == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        }
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment.
        return (T) SERPENT_CONFIGS.get(key);
    }

    //使用静态内部类的单例方式初始化
    private static class Holder {
        /**
         * Created on the first getInstance call; class initialisation makes this thread-safe.
         */
        private static final SDKConfigurator CONFIGURATOR = new SDKConfigurator();
    }
}
