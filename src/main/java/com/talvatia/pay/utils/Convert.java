/*
 * Hex helpers: bytesToHex writes two lower-case digits per byte, and MD5EncodeToHex hashes through
 * MD5Utils.
 */
package com.talvatia.pay.utils;

public class Convert {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes the byte unsigned, e.g. -1 gives "ff"; 10 gives "a", which is padded
            // to "0a".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * MD5 of the UTF-8 text as lower-case hex (form-body sign).
     */
    public static String MD5EncodeToHex(String origin) {
        return MD5Utils.MD5Encode(origin, "utf-8");
    }
}
