/*
 * Copies an APK from assets on a background thread to the path UpdateManager.apkFile returns for
 * the box title. It writes to a .tmp sibling first and renames that over the target only after the
 * whole stream was copied, then posts the caller's callback to the main looper.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.core.sdk.net.downloads.utils.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the box APK bundled in assets to where UpdateManager looks for a finished "TFunBox" download
 * (the title FragmentDownloadBox gives its AppUpdate), so the box screen offers to install it.
 */
public class ServiceApkInstaller {

    /**
     * Must match the download title exactly, or the copied file lands where UpdateManager does not
     * look.
     */
    private static final String BOX_UPDATE_TITLE = "TFunBox";

    public ServiceApkInstaller() {
    }

    /** Copies off the main thread, then runs onDone on the main thread (also when the copy failed). */
    public void copyApkFromAssets(Activity activity, final String assetFileName, final Runnable onDone) {
        // The application context lets the thread outlive the activity without holding on to it.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copy failures are only logged, so onDone has to check the target file itself to
                // learn whether the copy worked.
                copy(context, assetFileName, UpdateManager.apkFile(context, BOX_UPDATE_TITLE));
                if (onDone != null) {
                    new Handler(Looper.getMainLooper()).post(onDone);
                }
            }
        }).start();
    }

    private static void copy(Context context, String assetFileName, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // temporary stream fails and the catch below handles it.
            dir.mkdirs();
        }
        // Writing to a temporary file keeps a partial copy from appearing at the target path,
        // where it would pass for a finished download.
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(assetFileName);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.e("ServiceApkInstaller", "copy of " + assetFileName + " failed", e);
            // The partial temporary file is removed, and any earlier target is left untouched.
            tmp.delete();
            return;
        }
        // The old target is deleted first because renameTo can fail when the destination already
        // exists.
        target.delete();
        if (!tmp.renameTo(target)) {
            // If the rename fails, the temporary file is removed and no target file remains.
            tmp.delete();
        }
    }
}
