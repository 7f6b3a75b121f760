/*
 * Builds random strings from one shared SecureRandom: a run of decimal digits of a chosen length,
 * and a fixed 32-character nonce drawn from upper and lower case letters and digits.
 */
package cn.jalrivia.util;

import java.security.SecureRandom;

/**
 * Random digits and nonces.
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** length random digits. */
    public static String genNum(int length) {
        StringBuilder sb = new StringBuilder();
        // A zero or negative length skips the loop and gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** 32 random letters and digits. */
    public static String getNonceStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
