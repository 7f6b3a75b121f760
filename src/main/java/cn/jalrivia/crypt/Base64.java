/*
 * Uses the standard Base64 alphabet with padding. Both methods throw on null, and decodeStr throws
 * IllegalArgumentException for invalid Base64.
 */
package cn.jalrivia.crypt;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes, and back.
 */
public class Base64 {

    public static String encode(String str) {
        return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeStr(String str) {
        return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
    }
}
