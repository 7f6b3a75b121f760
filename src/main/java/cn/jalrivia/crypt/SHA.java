/*
 * Each method passes a JDK MessageDigest name to Digests.hex. SHA-1, SHA-256, SHA-384 and SHA-512
 * give 40, 64, 96 and 128 hex characters; null input throws.
 */
package cn.jalrivia.crypt;

/**
 * SHA digests of a string's UTF-8 bytes, in lower-case hex.
 */
public class SHA {

    public static String shaEncrypt(String plaintext) {
        return Digests.hex("SHA-1", plaintext);
    }

    public static String sha256Encrypt(String plaintext) {
        return Digests.hex("SHA-256", plaintext);
    }

    public static String sha384Encrypt(String plaintext) {
        return Digests.hex("SHA-384", plaintext);
    }

    public static String sha512Encrypt(String plaintext) {
        return Digests.hex("SHA-512", plaintext);
    }
}
