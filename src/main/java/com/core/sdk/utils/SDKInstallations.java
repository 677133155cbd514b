/*
 * Returns a per-install id. On first use a random UUID is written to a file; the file is then read
 * back and the text is cached in a static field for the process, with the class lock keeping
 * concurrent first calls from racing on the file.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id created once per install and kept in a file of the app's files directory.
 */
public class SDKInstallations {

    private static final String FILE = "YZX_INSTALLATION";
    private static String sID;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), FILE);
            try {
                // Written only when the file is absent, so app updates keep the id while clearing
                // app data produces a new one.
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int n = in.read(bytes);
                    // A single read is used; Math.max guards against the -1 returned for an empty
                    // file, which then yields an empty id.
                    sID = new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // IO failure is rethrown unchecked and sID stays null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
