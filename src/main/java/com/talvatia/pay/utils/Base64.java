package com.talvatia.pay.utils;

/**
 * Base64 text of the pay library (the members its callers use), on android.util.Base64.
 */
public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
