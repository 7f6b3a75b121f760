/*
 * Hashes strings with a MessageDigest algorithm named by its standard name and returns the digest
 * as lowercase hex. Each check method hashes its input again through digest and compares the
 * result with the supplied token.
 */
package app.util;

import java.security.MessageDigest;

public class DigestUtil {
    public static final String SHA1_ALGORITHM = "SHA-1";
    public static final String SHA256_ALGORITHM = "SHA-256";
    public static final String SHA384_ALGORITHM = "SHA-384";
    public static final String SHA512_ALGORITHM = "SHA-512";

    public static String ENCODED_KEY = "YOUR_PRIVATE_KEY";

    public static final int RSA_KEY_SIZE = 2048;

    /**
     * sha1 验证
     */
    @Deprecated
    public static boolean checkSha1(String str, String token) {
        // A null token gives false. If hashing fails, sha1 returns null and equals gives false.
        return token != null && token.equals(sha1(str));
    }

    /**
     * sha512 验证
     */
    public static boolean checkSha512(String str, String token) {
        // The comparison is case-sensitive, so a token written in uppercase hex never matches.
        return token != null && token.equals(sha512(str));
    }

    /**
     * sha256 验证
     */
    public static boolean checkSha256(String str, String token) {
        return token != null && token.equals(sha256(str));
    }

    /**
     * sha384 验证
     */
    public static boolean checkSha384(String str, String token) {
        return token != null && token.equals(sha384(str));
    }

    public static String sha384(String str) {
        return digest(str, SHA384_ALGORITHM);
    }

    /**
     * sha512签名
     */
    public static String sha512(String str) {
        return digest(str, SHA512_ALGORITHM);
    }

    public static String sha256(String str) {
        return digest(str, SHA256_ALGORITHM);
    }

    @Deprecated
    public static String sha1(String str) {
        return digest(str, SHA1_ALGORITHM);
    }

    /**
     * Every hash wrapper funnels into this method. Any exception, such as an unknown algorithm
     * name or a null str, is printed and turns into a null result.
     */
    public static String digest(String str, String alg) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(alg);
            // String.getBytes() with no argument uses the platform default charset, so the hash
            // depends on that encoding for any non-ASCII text.
            messageDigest.update(str.getBytes());
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        String temp;
        for (byte aBuf : buf) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" rather than
            // a negative value.
            temp = Integer.toHexString(aBuf & 0xFF);
            // Pads single hex digits so that each byte always takes two characters: 0x0A becomes
            // "0a".
            if (temp.length() == 1)
                sb.append("0");
            sb.append(temp);
        }
        return sb.toString();
    }
}
