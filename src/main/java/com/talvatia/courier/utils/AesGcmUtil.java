/*
 * Encrypts text with AES in GCM mode and returns the result as Base64. eccrypt turns the string
 * IV, key and data into UTF-8 bytes. It then passes them down the overloads to the four-argument
 * encrypt, which runs the cipher with an optional AAD.
 */
package com.talvatia.courier.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmUtil {

    /**
     * Returns "" when data is null or empty, because TextUtils.isEmpty treats both cases the same;
     * a null iv or key still throws from getBytes.
     */
    public static String eccrypt(String iv, String key, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return encrypt(iv.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8));
    }


    public static String encrypt(byte[] iv, byte[] key, byte[] data) {
        return encrypt(null, iv, key, data);
    }

    public static String encrypt(String iv, String key, byte[] key1, String text) {
        return encrypt(iv.getBytes(), iv.getBytes(), key1, text.getBytes());
    }

    /**
     * Uses a 128-bit tag, and Java's GCM appends the tag to the ciphertext. Base64.DEFAULT breaks
     * long output into lines. Any failure, such as a key that is not 16, 24 or 32 bytes long, is
     * printed and returns null.
     */
    public static String encrypt(byte[] aad, byte[] iv, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec);
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            byte[] cipherText = cipher.doFinal(data);
            return Base64.encodeToString(cipherText, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
