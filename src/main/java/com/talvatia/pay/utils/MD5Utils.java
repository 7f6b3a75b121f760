/*
 * Hashes text with MD5 and hex-encodes the digest through Convert.bytesToHex. Any failure, such as
 * an unknown charset or null text, returns an empty string instead of throwing.
 */
package com.talvatia.pay.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * MD5 of the text in the given charset, as lower-case hex.
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name falls back to the platform default charset.
            byte[] bytes = (charsetname == null || charsetname.length() == 0)
                    ? origin.getBytes() : origin.getBytes(charsetname);
            return Convert.bytesToHex(md.digest(bytes));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
