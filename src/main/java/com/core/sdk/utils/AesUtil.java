/*
 * Encrypts a string into Base64 text: its UTF-8 bytes pass through a cipher created and
 * initialised fresh on every call, and Base64Utils.encode turns the result into one unwrapped
 * line.
 */
package com.core.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies: AES/ECB/PKCS5Padding with the SDK's key, as one line of Base64.
 */
public class AesUtil {

    private static final String KEY = "yzfKhlQttZhrTye4";

    public static String encode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64Utils.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every failure leaves as an unchecked exception, a null input included, because the
            // NullPointerException from getBytes is caught here too.
            throw new IllegalStateException(e);
        }
    }
}
