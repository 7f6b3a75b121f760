/*
 * Package helper behind Md5 and SHA: it hashes the UTF-8 bytes with the named MessageDigest and
 * writes each byte as two hex digits.
 */
package cn.jalrivia.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hex digest that Md5 and SHA give.
 */
class Digests {

    static String hex(String algorithm, String plaintext) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(plaintext.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                // "ff" rather than sign-extended.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
