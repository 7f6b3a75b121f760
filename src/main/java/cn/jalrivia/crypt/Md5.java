package cn.jalrivia.crypt;

/**
 * MD5 of a string's UTF-8 bytes, in lower-case hex.
 */
public class Md5 {

    public static String MD5Encode(String plaintext) {
        return Digests.hex("MD5", plaintext);
    }

    public static String MD5Encode(char[] plaintext) {
        return MD5Encode(String.valueOf(plaintext));
    }
}
