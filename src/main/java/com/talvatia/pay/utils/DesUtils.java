/*
 * Strings are encrypted and decrypted as UTF-8 bytes, and the Base64 used is android.util.Base64
 * without line wrapping. Failures are swallowed: encryption returns an empty string and decryption
 * returns null.
 */
package com.talvatia.pay.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; cipher text as Base64.
 */
public class DesUtils {
    public static final String ALGORITHM = "DES";
    public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static SecretKey key(String key) throws Exception {
        // Keys shorter than 8 bytes are zero-filled, and longer keys are cut to 8 bytes.
        byte[] raw = new byte[8];
        byte[] src = (key == null ? "" : key).getBytes("UTF-8");
        System.arraycopy(src, 0, raw, 0, Math.min(8, src.length));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(raw));
    }

    public static String encryptDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            // PKCS5 always pads up to the next whole 8-byte block, e.g. 5 bytes give 8 bytes (12
            // Base64 characters) and exactly 8 bytes give 16 (24 characters).
            return Base64.encodeToString(cipher.doFinal((data == null ? "" : data).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            // A wrong key, bad padding or text that is not Base64 throws here, so the method
            // returns null.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
