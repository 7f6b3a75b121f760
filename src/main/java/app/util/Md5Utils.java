/*
 * md5 hands the "MD5" algorithm name to DigestUtil; encrypt and encode are aliases that return the
 * same digest.
 */
package app.util;

/**
 * MD5 摘要（小写十六进制），由 DigestUtil 计算
 */
public class Md5Utils {

    public static final String MD5_ALGORITHM = "MD5";

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String str) {
        return DigestUtil.digest(str, MD5_ALGORITHM);
    }

    /**
     * 密码加密（MD5）
     */
    public static String encrypt(String str) {
        return md5(str);
    }

    public static String encode(String str) {
        return md5(str);
    }
}
