/*
 * Groups helpers for launching the SDK's own activities, for deciding after a login whether the
 * real-name screen must come first, and for querying installed apps, the network, metadata,
 * clipboard and assets. Launch methods put the screen selector into an ACTION extra, and those
 * taking a plain Context add NEW_TASK when it is not an activity. chekAuth and chekAuthAuto both
 * depend on needLoginAuth reading the current token from TopManager, so they must run after the
 * login result has been stored there.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Screen launching, the after-login real-name check and small device helpers.
 */
public class SDKTools {

    /**
     * Request code for the web screens started by openWeb; the calling activity's onActivityResult
     * matches on it.
     */
    public static final int REQUEST_WEB = 10010;

    public static boolean isNetworkAvailable(Context context) {
        // A missing service and no active network both count as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A metadata value of any type comes back as text, so integer 123 becomes "123"; a
            // missing key or an absent bundle gives null.
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openActivity(Context context, String action) {
        openActivity(context, action, null);
    }

    public static void openActivity(Context context, String action, String data) {
        Intent intent = new Intent(context, YZXCoreActivity.class);
        intent.putExtra("ACTION", action);
        if (data != null) {
            intent.putExtra(SDKEntity.KEY_DATA, data);
        }
        // SINGLE_TOP reuses a core activity already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void openPay(Context context, String action, String data) {
        Intent intent = new Intent(context, YZXUserPayActivity.class);
        intent.putExtra("ACTION", action);
        // Unlike openActivity, the data extra is always set, even when it is null.
        intent.putExtra(SDKEntity.KEY_DATA, data);
        start(context, intent);
    }

    public static void openCenterActivity(Activity activity, String action) {
        Intent intent = new Intent(activity, YZXUserCenterActivity.class);
        intent.putExtra("ACTION", action);
        // Started directly from the activity, so no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }

    public static void openWebView(Activity activity, String url, String title, boolean showActionBar, boolean fullScreen) {
        openWeb(activity, url, title, showActionBar, fullScreen, false);
    }

    public static void openMyWebView(Activity activity, String url, String title, boolean showActionBar, boolean fullScreen) {
        openWeb(activity, url, title, showActionBar, fullScreen, true);
    }

    private static void openWeb(Activity activity, String url, String title, boolean showActionBar, boolean fullScreen, boolean myWeb) {
        Bundle extras = new Bundle();
        extras.putString("ACTION", "ACTION_WEB");
        // Both web variants share these extras; only MY_WEB tells the core activity whether
        // openMyWebView or openWebView started it.
        extras.putString("TYPE", "3");
        extras.putString("URL", url);
        extras.putString("TITLE", title);
        extras.putBoolean("SHOW_ACTION_BAR", showActionBar);
        extras.putBoolean("FULL_SCREEN", fullScreen);
        extras.putBoolean("MY_WEB", myWeb);
        Intent intent = new Intent(activity, YZXCoreActivity.class);
        intent.putExtras(extras);
        // Started for a result so the caller is told, under REQUEST_WEB, when the web screen
        // closes.
        activity.startActivityForResult(intent, REQUEST_WEB);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without NEW_TASK throws on Android,
            // so the flag is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the SDK screen and returns to the game. */
    public static void inGame(Activity activity) {
        // Only this activity is finished; the stack below it is left as it is.
        activity.finish();
    }

    /** After a login was saved: the real-name prompt for a token not real-named, else back to the game. */
    public static void chekAuth(Activity activity, SupportFragmentDelegate delegate) {
        if (needLoginAuth()) {
            // The calling activity is not finished, so the real-name screen opens over it and
            // returns there when closed.
            openActivity(activity, "ACTION_IDEN", "1");
        } else {
            inGame(activity);
        }
    }

    /** Same check after auto login; the activity is the game's, so it is not closed. */
    public static void chekAuthAuto(Activity activity) {
        if (needLoginAuth()) {
            openActivity(activity, "ACTION_IDEN", "1");
        }
    }

    /** A login whose token is not real-named reaches the game only after the real-name prompt. */
    private static boolean needLoginAuth() {
        TopToken token = TopManager.getInstance().getToken();
        // Only an isauth of exactly "0" triggers the prompt; a null token or any other value, null
        // included, goes straight on.
        return token != null && "0".equals(token.getIsauth());
    }

    private static List<String> tFunBoxPackages(Context context) {
        // Finds apps that handle the tfunbox scheme; several activities of one package collapse
        // into one name, and the set keeps first-seen order.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tfunbox://"));
        Set<String> names = new LinkedHashSet<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.packageName);
        }
        return new ArrayList<>(names);
    }

    public static String getTFunBoxPackageNames(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String name : tFunBoxPackages(context)) {
            // Two packages a and b give "a,b"; none gives an empty string.
            if (sb.length() > 0) sb.append(',');
            sb.append(name);
        }
        return sb.toString();
    }

    public static boolean checkTFunBoxExist(Context context) {
        return !tFunBoxPackages(context).isEmpty();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which is
            // reported as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static List<String> allPackage(Context context) {
        List<String> names = new ArrayList<>();
        // Flag 0 asks only for basic package info, which is enough for the names.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content; the label is fixed and only the text reaches
        // paste targets.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getJson(Context context, String assetName) {
        if (context == null) {
            return "";
        }
        // Reads the asset fully in 4 KB chunks and decodes it as UTF-8; a missing asset or read
        // error gives an empty string, as a null context does.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String byteToMB(long bytes) {
        // Negative sizes render as a dash.
        if (bytes < 0) {
            return "-";
        }
        // Divides by 1048576 (1024 squared) with two decimals in the US locale so the separator is
        // a dot: 1572864 bytes gives 1.50MB.
        return String.format(Locale.US, "%.2fMB", bytes / 1048576.0);
    }
}
