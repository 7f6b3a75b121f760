package com.talvatia.pay.utils;

/**
 * Standard Base64 without line breaks, as the pay code's keys and ciphertexts are written.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
