/*
 * Builds a request signature by concatenating the timestamp and three strings with no separators,
 * then hashing the UTF-8 text with MD5 into 32 lowercase hex characters.
 */
package com.core.sdk.utils;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signature: lower-case MD5 hex of ts + sdkverid + packetid + uuid.
 */
public class GenerateSign {

    public static String getSign(Activity activity, long ts, String sdkverid, String packetid, String uuid) {
        return md5(ts + sdkverid + packetid + uuid);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing sign-extended, and %02x
                // pads, so byte 0x0a becomes 0a and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Only rewraps the checked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
