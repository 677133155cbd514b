/*
 * Serializes the guest with SDKGsonUtil into one fixed file name under getFilesDir. Each save
 * replaces the previous content, so only one guest is ever kept.
 */
package com.core.sdk.utils;

import android.content.Context;

import com.core.sdk.module.TopGuestUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the quick-registered guest's name and password as JSON in a private file.
 */
public class SDKGuestAccount {

    private static final String FILE_NAME = "yzx_top_guest_account.json";

    /** Writes the guest; null deletes the file. */
    public static void setUserInfo(Context context, TopGuestUser user) throws IOException {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (user == null) {
            // A missing file already counts as deleted; only an existing file that cannot be
            // removed is reported.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            return;
        }
        // FileOutputStream truncates the file, so shorter JSON leaves no trailing bytes of the old
        // content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(SDKGsonUtil.GsonString(user).getBytes(StandardCharsets.UTF_8));
        }
    }
}
