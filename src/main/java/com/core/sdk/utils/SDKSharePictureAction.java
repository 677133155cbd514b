/*
 * Saves a bitmap as a PNG through MediaStore. It inserts an image row, streams the compressed
 * bitmap into it and, on any failure, deletes the row so no empty gallery entry is left. saveImage
 * then posts the matching callback to the main looper.
 */
package com.core.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;

/**
 * Saves a bitmap as a PNG into the gallery.
 */
public class SDKSharePictureAction {

    /** Runs onSaved or onFailed on the main thread. */
    public static void saveImage(Context context, Bitmap bitmap, Runnable onSaved, Runnable onFailed) {
        // The save itself runs on the calling thread and only the callback is posted, so a call
        // from the main thread blocks it while compressing.
        Runnable result = save(context, bitmap) ? onSaved : onFailed;
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(result);
        }
    }

    private static boolean save(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yzx_account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q; on earlier versions MediaStore picks its
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // The quality value does not matter for PNG, which is lossless; a null stream or a
                // false compress falls through to the cleanup below.
                if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("SDKSharePictureAction", "save failed", e);
        }
        // Reached on every failure after a successful insert, so the row created for this save is
        // removed.
        if (uri != null) {
            resolver.delete(uri, null, null);
        }
        return false;
    }
}
