/*
 * Runs a self-update. startUpdate checks for a finished APK and asks the host either to install it
 * or to grant storage permission, after which the host calls updateDownLoad. That call enqueues a
 * DownloadManager request and registers a DownloadObserver that is given the main-thread handler.
 * The handler turns running, successful and failed status messages into listener callbacks and, on
 * success, into installApk. The observer field doubles as the in-progress flag and is cleared on
 * success, on failure or when the enqueue fails.
 */
package com.core.sdk.net.downloads.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.net.downloads.downloadmanager.DownloadObserver;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.utils.SDKTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Downloads an APK with DownloadManager into getExternalFilesDir(DIRECTORY_DOWNLOADS)/&lt;updateTitle&gt;.apk,
 * reports progress through OnStatusListener and starts the package installer.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    /**
     * Registered with notifyForDescendants set to true, so changes to the individual download rows
     * below this URI also reach the observer.
     */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * Only one listener is held; addOnStatusListener replaces it, and startUpdate does nothing
     * until one is set.
     */
    private OnStatusListener listener;
    private Activity activity;
    private AppUpdate appUpdate;
    /**
     * Non-null only while a download is being watched; updateDownLoad ignores repeat calls until
     * stopObserving clears it.
     */
    private DownloadObserver observer;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * posts the message; msg.what carries a DownloadManager status code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.STATUS_RUNNING:
                    if (listener != null) {
                        listener.onProgressChange(msg.arg1, (String) msg.obj);
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Unregister first, so later row changes for the finished download post no
                    // further messages.
                    stopObserving();
                    // Reports the file's real length as both done and total, so the progress ends
                    // at 100 even if the last running update stopped short.
                    String size = SDKTools.byteToMB(apkFile().length());
                    if (listener != null) {
                        listener.onProgressChange(100, size + "/" + size);
                    }
                    installApk(true);
                    break;
                case DownloadManager.STATUS_FAILED:
                    stopObserving();
                    if (listener != null) {
                        listener.showFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager() {
    }

    /** Where the APK for an update with this title is saved (also where ServiceApkInstaller copies to). */
    public static File apkFile(Context context, String updateTitle) {
        // Falls back to an internal directory when getExternalFilesDir returns null because
        // external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // Trims the title, then replaces path separators, characters not allowed in file names and
        // whitespace with '_'. For example, "My Game/2.0" becomes "My_Game_2.0.apk", and a null or
        // blank title becomes "update.apk".
        String name = updateTitle == null ? "" : updateTitle.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return new File(dir, (TextUtils.isEmpty(name) ? "update" : name) + ".apk");
    }

    public void addOnStatusListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public void startUpdate(Activity activity, AppUpdate appUpdate) {
        this.activity = activity;
        // The fields are stored before the null checks, so a call made without a listener still
        // prepares a later updateDownLoad or installApkAgain.
        this.appUpdate = appUpdate;
        if (activity == null || appUpdate == null || listener == null) {
            return;
        }
        // A complete file skips the permission request; the host is told through localUpdate
        // instead.
        if (isLocalComplete()) {
            listener.localUpdate(true);
        } else {
            listener.requestPermission();
        }
    }

    /** Installs the local APK if it is complete, otherwise starts the download. */
    public void updateDownLoad() {
        if (activity == null || appUpdate == null) {
            return;
        }
        if (isLocalComplete()) {
            installApk(true);
            return;
        }
        // A download is already being observed, so the call is ignored instead of enqueuing a
        // second request for the same file.
        if (observer != null) {
            return;
        }
        File file = apkFile();
        // Reaching this point means the file is missing, empty or fails the MD5 check, so it is
        // removed before a download to the same name.
        if (file.exists()) {
            file.delete();
        }
        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appUpdate.getNewVersionUrl()));
            request.setTitle(appUpdate.getUpdateTitle());
            if (appUpdate.getUpdateInfo() != null) {
                request.setDescription(appUpdate.getUpdateInfo());
            }
            request.setMimeType(APK_MIME);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves to the same directory and name that apkFile() resolves when external storage
            // is available, which is where the success handler and isLocalComplete look.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, file.getName());
            long downloadId = downloadManager.enqueue(request);
            observer = new DownloadObserver(handler, downloadManager, downloadId);
            activity.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
        } catch (Exception e) {
            Log.e(TAG, "download failed to start", e);
            // Clears a half-set observer, since the registration itself may be what failed, so
            // that a later call can retry.
            stopObserving();
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    /** Called by the host once installing unknown apps was allowed. */
    public void installApkAgain() {
        if (activity != null && appUpdate != null) {
            installApk(false);
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; it does not touch the download state or
     * the listener.
     */
    public void downloadFromBrowse(Activity activity, AppUpdate appUpdate) {
        if (activity == null || appUpdate == null || TextUtils.isEmpty(appUpdate.getNewVersionUrl())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getNewVersionUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // When no app can open the URL, only a log line is written and the listener gets no
            // callback.
            Log.e(TAG, "no browser", e);
        }
    }

    private File apkFile() {
        return apkFile(activity, appUpdate.getUpdateTitle());
    }

    private boolean isLocalComplete() {
        File file = apkFile();
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        String md5 = appUpdate.getMd5();
        // With no expected MD5, any non-empty file is accepted. The comparison ignores case, so an
        // upper-case hash still matches the lower-case hex built below.
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(file));
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Formatter prints a negative byte as unsigned, so 0xAB (-85) becomes "ab" and the
                // result is 32 lower-case hex digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unreadable file yields "", which never equals a non-empty expected hash, so the
            // file counts as incomplete.
            return "";
        }
    }

    private void stopObserving() {
        // Unregistering needs the activity's resolver, but the field is cleared in every case.
        if (observer != null && activity != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }

    private void installApk(boolean checkPermission) {
        // The check is skipped when called from installApkAgain, where the host has reported that
        // the permission was granted.
        if (checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            if (listener != null) {
                listener.requestInstallPermission();
            }
            return;
        }
        try {
            File file = apkFile();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, APK_MIME);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "cannot start the installer", e);
            // A missing provider or installer ends here as a failure, and dismissDialog is not
            // sent.
            if (listener != null) {
                listener.showFail();
            }
            return;
        }
        if (listener != null) {
            listener.dismissDialog();
        }
    }
}
