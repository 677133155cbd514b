package com.core.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * TFunBox管理器
 * 用于判断TFunBox是否安装，获取TFunBox包名、应用名称、图标URL、下载链接、图标Drawable等
 */
public class TFunBoxManager {
    
    /**
     * Assigned only inside init under the class lock; getInstance reads it without locking.
     */
    private static volatile TFunBoxManager instance;
    /**
     * Refers to the application context rather than the Context passed to init;
     * getInstalledTFunBoxApps reads it through get().
     */
    private WeakReference<Context> context;
    
    // 默认配置
    private String defaultPackageName;
    private String defaultAppName;
    /**
     * The download and icon URLs go into every AppInfo, installed app or not, because the
     * PackageManager lookup supplies neither value.
     */
    private String defaultDownloadUrl;
    private String defaultIconUrl;
    
    private TFunBoxManager() {
    }
    
    /**
     * 初始化TFunBoxManager
     * @param context Android Context，内部保存其Application Context
     * @param defaultPackageName 默认包名（当没有安装TFunBox时返回）
     * @param defaultAppName 默认应用名称（当没有安装TFunBox时返回）
     * @param defaultDownloadUrl 默认下载链接
     * @param defaultIconUrl 默认图标URL
     */
    public static void init(Context context, String defaultPackageName, String defaultAppName, 
                          String defaultDownloadUrl, String defaultIconUrl) {
        // Only the first call has any effect. Later calls with other defaults or another context
        // are ignored without notice, so the first caller fixes the configuration.
        if (instance == null) {
            synchronized (TFunBoxManager.class) {
                if (instance == null) {
                    instance = new TFunBoxManager();
                    // getApplicationContext keeps the manager from holding on to an Activity; a
                    // null context argument throws NullPointerException here.
                    instance.context = new WeakReference<>(context.getApplicationContext());
                    instance.defaultPackageName = defaultPackageName;
                    instance.defaultAppName = defaultAppName;
                    instance.defaultDownloadUrl = defaultDownloadUrl;
                    instance.defaultIconUrl = defaultIconUrl;
                }
            }
        }
    }
    
    /**
     * 获取TFunBoxManager实例
     * @return TFunBoxManager实例
     */
    public static TFunBoxManager getInstance() {
        // Throws instead of returning null, so a caller that skipped init fails on its first
        // access.
        if (instance == null) {
            throw new IllegalStateException("TFunBoxManager not initialized. Call init() first.");
        }
        return instance;
    }
    
    /**
     * 获取已安装的TFunBox应用列表
     * @return 已安装的TFunBox应用信息列表
     */
    public List<AppInfo> getInstalledTFunBoxApps() {
        List<AppInfo> apps = new ArrayList<>();
        
        if (context == null) {
            return apps;
        }
        
        // Matches activities that declare VIEW with the DEFAULT and BROWSABLE categories for the
        // tfunbox scheme. One package with several such activities yields several ResolveInfo
        // entries and so several AppInfo items.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("tfunbox://"));
        
        PackageManager packageManager = context.get().getPackageManager();
        List<ResolveInfo> resolveInfos;
        
        // On API 23 and above, MATCH_ALL turns off the platform's filtering of results. Older
        // releases use MATCH_DEFAULT_ONLY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resolveInfos = packageManager.queryIntentActivities(intent, 
                PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER);
        } else {
            resolveInfos = packageManager.queryIntentActivities(intent, 
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        }
        
        // No matches give an empty list. A package that cannot be found by getApplicationInfo
        // throws NameNotFoundException and is skipped, and the remaining entries are still
        // processed.
        for (ResolveInfo resolveInfo : resolveInfos) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    resolveInfo.activityInfo.packageName, 0);
                
                // The label and icon are loaded from the PackageManager for every match on every
                // call, so each getter pays this cost again.
                String appName = applicationInfo.loadLabel(packageManager).toString();
                Drawable iconDrawable = applicationInfo.loadIcon(packageManager);
                
                // 图标URL与下载链接使用默认配置
                AppInfo appInfo = new AppInfo(
                    resolveInfo.activityInfo.packageName,
                    appName,
                    defaultIconUrl,
                    iconDrawable,
                    defaultDownloadUrl
                );
                
                apps.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                // 应用未安装或不存在，跳过
            }
        }
        
        return apps;
    }
    
    /**
     * 获取当前TFunBox应用信息
     * 如果有多个TFunBox应用安装，返回第一个；如果没有安装，返回默认值
     * @return 当前TFunBox应用信息
     */
    public AppInfo getCurrentTFunboxAppInfo() {
        // Without a context reference, returns the same defaults with a null Drawable as the
        // not-installed case below.
        if (context == null) {
            return new AppInfo(defaultPackageName, defaultAppName, defaultIconUrl, null, defaultDownloadUrl);
        }
        
        List<AppInfo> apps = getInstalledTFunBoxApps();
        
        if (apps.isEmpty()) {
            // 没有安装TFunBox，返回默认值
            return new AppInfo(defaultPackageName, defaultAppName, defaultIconUrl, null, defaultDownloadUrl);
        }
        
        // 如果有多个TFunBox应用，取第一个
        if (apps.size() == 1) {
            // Both branches return the first entry, so when several apps handle the scheme, the
            // order from queryIntentActivities decides which one is reported.
            return apps.get(0);
        } else {
            return apps.get(0);
        }
    }
    
    /**
     * 获取TFunBox包名
     * @return TFunBox包名，如果有多个返回第一个，如果没有返回默认值
     */
    public String getPackageName() {
        AppInfo appInfo = getCurrentTFunboxAppInfo();
        return appInfo.getPackageName();
    }
    
    /**
     * 获取TFunBox应用名称
     * @return TFunBox应用名称，如果有多个返回第一个，如果为空返回"TFun游戏中心"
     */
    public String getAppName() {
        AppInfo appInfo = getCurrentTFunboxAppInfo();
        // TextUtils.isEmpty treats null and "" alike, so an empty label or a null or empty default
        // name falls back to the fixed title.
        if(!TextUtils.isEmpty(appInfo.getAppName())){
            return appInfo.getAppName();
        }
        return "TFun游戏中心";
    }
    
    /**
     * 获取TFunBox图标URL
     * @return TFunBox图标URL
     */
    public String getIconUrl() {
        AppInfo appInfo = getCurrentTFunboxAppInfo();
        return appInfo.getIconUrl();
    }
    
    /**
     * 获取TFunBox图标Drawable
     * @return TFunBox图标Drawable，如果有多个返回第一个，如果没有返回null
     */
    public Drawable getIconDrawable() {
        // Null whenever the defaults are returned, because only installed apps carry a loaded
        // icon.
        AppInfo appInfo = getCurrentTFunboxAppInfo();
        return appInfo.getIconDrawable();
    }
    
    /**
     * 获取TFunBox下载链接
     * @return TFunBox下载链接
     */
    public String getDownloadUrl() {
        AppInfo appInfo = getCurrentTFunboxAppInfo();
        return appInfo.getDownloadUrl();
    }
    
    /**
     * 应用信息类
     */
    public static class AppInfo {
        /**
         * Fields are final and set once in the constructor; getIconDrawable returns the same
         * Drawable object that was passed in.
         */
        private final String packageName;
        private final String appName;
        private final String iconUrl;
        private final Drawable iconDrawable;
        private final String downloadUrl;
        
        public AppInfo(String packageName, String appName, String iconUrl, 
                      Drawable iconDrawable, String downloadUrl) {
            this.packageName = packageName;
            this.appName = appName;
            this.iconUrl = iconUrl;
            this.iconDrawable = iconDrawable;
            this.downloadUrl = downloadUrl;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        public String getAppName() {
            return appName;
        }
        
        public String getIconUrl() {
            return iconUrl;
        }
        
        public Drawable getIconDrawable() {
            return iconDrawable;
        }
        
        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
